/*
 * Mutable record for one mailbox: its numeric id and type, display name, unread count and place in
 * the order.
 */
package com.sollara.android.mail.data.type;

public class MailBoxDetailData {

	private int mboxid;
	private String mboxname;
	private int mboxtype;
	private int unseen;
	private int mboxorder;


	/**
	 * Sets all five fields at once. The no-argument constructor leaves the ints at 0 and the name
	 * null for the setters to fill.
	 */
	public MailBoxDetailData(int mboxid, String mboxname, int mboxtype, int unseen,
			int mboxorder) {
		super();
		this.mboxid = mboxid;
		this.mboxname = mboxname;
		this.mboxtype = mboxtype;
		this.unseen = unseen;
		this.mboxorder = mboxorder;
	}

	public MailBoxDetailData(){

	}

	public int getMboxid() {
		return mboxid;
	}
	public String getMboxname() {
		return mboxname;
	}
	public int getMboxorder() {
		return mboxorder;
	}
	public int getMboxtype() {
		return mboxtype;
	}
	public int getUnseen() {
		return unseen;
	}
	public void setMboxid(int mboxid) {
		this.mboxid = mboxid;
	}
	public void setMboxname(String mboxname) {
		this.mboxname = mboxname;
	}
	public void setMboxorder(int position) {
		this.mboxorder = position;
	}
	public void setMboxtype(int type) {
		this.mboxtype = type;
	}
	public void setUnseen(int unseen) {
		this.unseen = unseen;
	}

}
