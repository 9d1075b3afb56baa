/*
 * Lists the mail providers a user can add an account for, and opens LoginDefaultSettingActivity
 * for the chosen one. MailAddAddressListViewItem builds the rows and tags each row's clickable
 * views with its position. The click handlers read that tag back as an index into MailAddrDomain
 * and pass the domain on as the "domain" entry of the start map. A separate handler opens the same
 * login screen with no domain.
 */
package com.sollara.android.mail.view.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sollara.android.mail.R;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.common.activity.BaseLockActivity;
import com.sollara.android.mail.view.login.LoginDefaultSettingActivity;
import com.sollara.android.mail.view.title.TitleViewerAddAddress;

import java.util.HashMap;

public class MailAddAddressActivity extends BaseLockActivity {

	private LayoutInflater inflater;
	private LinearLayout mainLayout;
	private LinearLayout addressHeaderView;
	private TitleViewerAddAddress titleViewer;
	private MailAddAddressListViewItem listAdapter;
	private ListView addressListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mail_add_address_activity);

		// Before the app is initialized, nothing past the layout is set up, so the list gets no
		// adapter and no title header is added.
		if(!AppData.INITIALIZED_APP) {
			return;
		}

		inflater = LayoutInflater.from(MailAddAddressActivity.this);

		mainLayout = (LinearLayout) findViewById(R.id.mail_add_address_main);
		addressListView = (ListView) findViewById(R.id.mailbox_list_ListView);
		listAdapter = new MailAddAddressListViewItem(MailAddAddressActivity.this);
		addressListView.setAdapter(listAdapter);

		refreshTitleView();
	}

	public void onClickButton_addNewAccount(View v) { 
		Util.startActivity(MailAddAddressActivity.this, LoginDefaultSettingActivity.class);
	}

	public void onClickButton_GotoMailList(View v) {
		onClickButton_accountAdd(getDomain((Integer) v.getTag()));
	}

	private void refreshTitleView() {
		// The old header is removed first so that repeated calls do not stack headers, and index 0
		// puts the new one above the list.
		mainLayout.removeView(addressHeaderView);
		addressHeaderView = (LinearLayout) inflater.inflate(R.layout.title_add_layout_add_address_activity, null);
		mainLayout.addView(addressHeaderView, 0);

		titleViewer = (TitleViewerAddAddress) mainLayout.findViewById(R.id.title);
		titleViewer.setInfo("계정 추가");
	}

	private String getDomain(int idx) {
		return MailAddAddressListViewItem.MailAddrDomain[idx];
	}

	public void onClickButton_accountAdd(View v) {
		// The tag is the adapter position, so a tag of 1 resolves to "naver.com" here.
		int seq = (Integer) v.getTag();
		onClickButton_accountAdd(getDomain(seq));
	}

	public void onClickButton_accountAdd(String domain) {
		AppData.seq = "NULL";

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("domain", domain);
		Util.startActivity(MailAddAddressActivity.this, LoginDefaultSettingActivity.class, map); 
	}

	public void onTitleClickFinish(View target) {
		finish();
	}
}
