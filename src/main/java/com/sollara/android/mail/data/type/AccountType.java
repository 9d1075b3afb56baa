/*
 * Plain mutable record for one mail account, combining identity, mailbox counters, quota figures
 * and two view references for the row that shows it.
 */
package com.sollara.android.mail.data.type;

import android.widget.TextView;

/**
* 계정정보 VO
*/
public class AccountType {
	public String title;
	public String emailaddr;

	public String pop3host;
	public String seq         = "";

	public String paccount;

	public boolean isDefault = false;//default 계정
	public boolean external = false; //외부계정 - false : 내부계정, true : 외부계정

	public int unseen;
	public String reqid;
	public String mboxtype;
	public int usn;

	
	public int icon_default;
	public int icon_default_pressed;
	
	//QUOTA
	public boolean isnolimit;
	public double quota_size;
	public double usage_size;
	public double percent;

	public TextView emailAddressTextView;
	public TextView textView1;
	
	private boolean smtpUse;
	public boolean getSMTPuse(){
		return smtpUse;
	}
	/**
	 * Only a value that reads Y after trimming and upper-casing, such as " y ", turns SMTP use on;
	 * nothing here sets it back to false.
	 */
	public void setSMTPuse(String accountUseType){
		if(accountUseType != null) {
			accountUseType = accountUseType.toUpperCase().trim();
			if(accountUseType.equals("Y")){
				smtpUse = true;
			}
		}
	}
}
