/*
 * Shows the login settings screen with the request ID passed in the "req_id" intent extra, and
 * handles logout. The logout button shows a loading dialog and clears notifications, account data
 * and the four contact caches. After one second it calls AppUtil.logout with a LogoutCallback,
 * which returns to the main activity whether logout succeeds or fails. onDestroy dismisses the
 * dialog if it is still showing.
 */
package com.sollara.android.mail.view.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollara.android.mail.R;
import com.sollara.android.mail.data.type.ContactAddressBookList;
import com.sollara.android.mail.data.type.ContactBuddyList;
import com.sollara.android.mail.data.type.ContactGoupAddressList;
import com.sollara.android.mail.data.type.ContactLastestEMailList;
import com.sollara.android.mail.notify.NotiManager;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.AppUtil;
import com.sollara.android.mail.view.common.activity.BaseLockActivity;
import com.sollara.android.mail.view.title.TitleViewerBackTitle;
import com.sollara.android.sollara.infra.auth.ui.dialog.LoadingDialog;

public class SettingLogin extends BaseLockActivity
{
	private LoadingDialog loadingDialog ;	
	/**
	 * Stays null when the intent carries no "req_id" extra.
	 */
	private String requestId = null;
	
	private LinearLayout container;
	private LinearLayout titleLayout;	
	private LayoutInflater inflater;
	private TitleViewerBackTitle titleView;
	
	private TextView requestIdText = null;
	
	/**
	 * Empties each of the four contact list singletons, so lists cached for the signed-out account
	 * are not kept.
	 */
	private void clearContactCaches(){
		ContactBuddyList.getInstance().clear();
		ContactGoupAddressList.getInstance().clear();
		ContactLastestEMailList.getInstance().clear();
		ContactAddressBookList.getInstance().clear();
	}
	
	private void setupTitleBar() {
		container.removeView(titleLayout);		
		titleLayout = (LinearLayout) inflater.inflate(R.layout.title_back_title_activity, null);
		container.addView(titleLayout, 0);
		
		titleView = (TitleViewerBackTitle) container.findViewById(R.id.title);		
		titleView.setInfo("로그인 설정");
	}
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_login);

		// If the app is not initialized, the views are not looked up and no request ID is shown.
		if(!AppData.INITIALIZED_APP){
			return;
		}

		inflater = LayoutInflater.from(this);
		container = (LinearLayout) findViewById(R.id.mail_setting_login_main);
		requestIdText = (TextView) findViewById(R.id.req_id);
		
		setupTitleBar();

		Intent intent = getIntent();
		if (intent != null) {
			requestId = intent.getStringExtra("req_id");
		}

		// Without the extra, the label keeps the text from the layout.
		if (requestId != null) {
			requestIdText.setText(requestId);
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a showing dialog from staying attached to a destroyed activity.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss(); 
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public void onClickButton_Logout(View v) {
		loadingDialog = new LoadingDialog(this, false);
		loadingDialog.show();
		NotiManager.clearAllNoti(this);
		NotiManager.registerInBackground(this);
		// Account info is dropped before the logout call, so nothing reads it after this point.
		AppData.accountInfoData = null;
		clearContactCaches();
		
		// The logout call runs 1000 ms later on the main thread while the loading dialog stays
		// visible. The lambda holds this activity until the call runs.
		int interval = 1000;
		new Handler(Looper.getMainLooper()).postDelayed(()->{
			AppUtil.logout(this, new LogoutCallback(this));
		}, interval);
		
	}	
	
	public void onTitleClickFinish(View v) {
		finish();
	}
}
