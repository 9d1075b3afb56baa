/*
 * Lists the external mail accounts belonging to the current primary account and lets the user open
 * one for editing or add a new one. onCreate takes the account data from AppData.accountInfoData,
 * and buildAccountList inflates one row per matching account, followed by a final row for adding
 * an account. Tapping a row calls selectedAccount, which opens SettingMailAccountConfig with that
 * row's seq.
 */
package com.sollara.android.mail.view.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollara.android.mail.R;
import com.sollara.android.mail.data.AccountInfoData;
import com.sollara.android.mail.data.type.AccountType;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.account.MailAddAddressActivity;
import com.sollara.android.mail.view.common.activity.BaseLockActivity;
import com.sollara.android.mail.view.title.TitleViewerBackTitle;

public class SettingMailAccountList extends BaseLockActivity 
{
	private LinearLayout accountListLayout;
	private LinearLayout emptyLayout;
	private AccountInfoData accountInfo;
	/**
	 * Counters reset on each build: matchedCount holds the total number of matching accounts, and
	 * currentIndex counts them again in the second pass.
	 */
	private int currentIndex = 0;
	private int matchedCount = 0;
	private View currentView;
	private boolean loaded = true;

	private LinearLayout mainLayout;
	private LinearLayout  titleLayout;
	private LayoutInflater inflater;
	private TitleViewerBackTitle titleView;
	
	/**
	 * The owner key is the part after the first "|" in the request id, or the whole id when there
	 * is no "|". For example, "a|b" gives "b". The first pass counts matching accounts and the
	 * second adds their rows, passing true only for the last match.
	 */
	private void buildAccountList() 
	{
		currentIndex = 0;
		matchedCount = 0;
		
		final int size = accountInfo.getAllExternalAccountsSize();
		String[] reqIdParts = AppData.getReqID().split("\\|");
		String paccount;
		
		if (reqIdParts.length >= 2)
			paccount = reqIdParts[1];
		else
			paccount = reqIdParts[0];

		for(int i=0; i<size; i++) 
		{
			AccountType accountType = accountInfo.getAllExternalAccountInfo(i);
			
			if(paccount.equals(accountType.paccount)==true)
			{
				matchedCount++;			
			}
		}
		
		for(int i=0; i<size; i++)
		{	
			AccountType accountType = accountInfo.getAllExternalAccountInfo(i);
			
			if(paccount.equals(accountType.paccount)==true)
			{
				currentIndex++;
				if(matchedCount == currentIndex)
				{
					addAccountItem(accountType.emailaddr, accountType.seq, true);
				}
				else
				{
					addAccountItem(accountType.emailaddr, accountType.seq, false);					
				}
			}
		}
		// The empty-state layout is hidden even when no account matched, and the add-account row
		// is always appended last.
		emptyLayout.setVisibility(View.GONE);
		currentView = inflater.inflate(R.layout.setting_mail_new_account_list_item, null);
		accountListLayout.addView(currentView);
	}

	/**
	 * Inflates one row, tags its background with the account seq for selectedAccount, and picks a
	 * provider logo from the start of the domain part.
	 */
	private void addAccountItem(final String id, final String seq, final boolean useExpand) 
	{
		currentView = inflater.inflate(R.layout.setting_mail_account_list_item, null);
		
		RelativeLayout relativeLayout = (RelativeLayout)currentView.findViewById(R.id.img_mail_account_list_bg);
		relativeLayout.setTag(seq);
		
		ImageView provider = (ImageView)currentView.findViewById(R.id.img_mail_provider_logo);
		TextView email = (TextView)currentView.findViewById(R.id.tv_email_account);

		String[] atAddress = id.split("@");
		
		try 
		{
			final String mail = atAddress[1];
			
			if(mail.startsWith("nate")||mail.startsWith("empal")||mail.startsWith("netsgo")||mail.startsWith("empas")||mail.startsWith("lycos"))
			{
				provider.setBackgroundResource(R.drawable.icon_nate_9050);
			}
			else if(mail.startsWith("naver"))
			{
				provider.setBackgroundResource(R.drawable.icon_naver_9050);
			}
			else if(mail.startsWith("daum")||mail.startsWith("hanmail"))
			{
				provider.setBackgroundResource(R.drawable.icon_daum_9050);
			}
			else if(mail.startsWith("gmail"))
			{
				provider.setBackgroundResource(R.drawable.icon_google_9050);
			}
			else if(mail.startsWith("cyworld"))
			{
				provider.setBackgroundResource(R.drawable.icon_cyworld_9050);
			}
			else if(mail.startsWith("freechal"))
			{
				provider.setBackgroundResource(R.drawable.icon_freechal_9050);
			}
			else if(mail.startsWith("hanafos"))
			{
				provider.setBackgroundResource(R.drawable.icon_hanafos_9050);
			}
			else if(mail.startsWith("hotmail"))
			{
				provider.setBackgroundResource(R.drawable.icon_hotmail_9050);
			} 
			else if(mail.startsWith("paran"))
			{
				provider.setBackgroundResource(R.drawable.icon_paran_9050);
			}
			else if(mail.startsWith("yahoo"))
			{
				provider.setBackgroundResource(R.drawable.icon_yahoo_9050);
			} 
			else 
			{
				provider.setBackgroundResource(R.drawable.icon_nate_90);
			}
		} 
		catch (final Exception e) 
		{	
		}
		email.setText(id);
		accountListLayout.addView(currentView);
	}

	private void setupTitleBar()
	{
		mainLayout.removeView(titleLayout);
		titleLayout = (LinearLayout)inflater.inflate(R.layout.title_back_title_activity, null);
		mainLayout.addView(titleLayout, 0);
		
		titleView = (TitleViewerBackTitle)mainLayout.findViewById(R.id.title); 
		titleView.setInfo("계정 설정");
	}

	/**
	 * As in the config screen, an uninitialized app returns right after the content view is set,
	 * leaving the list unbuilt.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setting_mail_account_list);
		if(!AppData.INITIALIZED_APP) 
		{
        	return;
		}
		
		inflater = LayoutInflater.from(this);
		mainLayout = (LinearLayout)findViewById(R.id.mail_mail_account_main);
		setupTitleBar();
		
		emptyLayout = (LinearLayout) findViewById(R.id.lay_account_is_null);
		accountInfo = AppData.accountInfoData;
		
		loaded = true;
		
		accountListLayout = (LinearLayout)findViewById(R.id.lay_mail_account_list);
		
		buildAccountList();
	}

	public void onTitleClickFinish(final View v) {
		finish();
	}
	
	/**
	 * Expects the clicked view to carry the account seq as its tag, as addAccountItem sets on each
	 * row background, and passes it as the "seq" extra the config screen reads.
	 */
	public void selectedAccount(View view){

		String seq = (String)view.getTag();

        Intent i = new Intent(SettingMailAccountList.this, SettingMailAccountConfig.class);
		
		i.putExtra("seq", seq);
		i.putExtra("backhome", false);
		
		i.setAction("com.sollara.android.AccountConfig");

		startActivity(i);
	}
	
	/**
	 * Opens the add-account screen for the new-account row appended at the end of the list.
	 */
	public void selectedNewAccount(View view) {
		Util.startActivity(this, MailAddAddressActivity.class);
	}
}
