/*
 * Activity that shows one web page under a title bar after running the app-to-web login. onCreate
 * reads the address, title and preview flag from the intent, installs the title bar and hands a
 * LoginCallback to AuthUserUtil. That callback fills webView and loads the page, so webView is
 * null until then. Back walks the web history, and goToLoginActivity logs out and starts the login
 * screen, whose result either restarts the app at EntryInterface or ends the process.
 */
package com.sollara.android.mail.view.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ZoomButtonsController;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.drabenia.auth.external.util.AuthUserUtil;
import com.drabenia.auth.presentation.view.LoginActivity;
import com.sollara.android.mail.R;
import com.sollara.android.mail.excute.EntryInterface;
import com.sollara.android.mail.notify.NotiManager;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.AppUtil;
import com.sollara.android.mail.view.login.LoginMainActivity;
import com.sollara.android.mail.view.title.TitleViewerBackTitle;
import com.sollara.android.sollara.infra.auth.ui.dialog.LoadingDialog;

public class SingleWebView extends BaseLockActivity{
	/**
	 * Package-visible so that LoginCallback can assign it and PageViewClient can use it. It is
	 * null until login succeeds.
	 */
	WebView webView;
	/**
	 * Set to this activity in onCreate; PageViewClient casts it to Activity.
	 */
	Context context;
	private LoadingDialog loadingDialog2 = null;
	private ZoomButtonsController controller = null;

	private boolean openPreview;

	private LinearLayout mainLayout;
	private LinearLayout titleLayout;
	private LayoutInflater inflater;
	private TitleViewerBackTitle titleView;

	private void setTitleFromId(int resourceId) {
		String titleText = getResources().getString(resourceId);
		if (titleText != null)
		{
			titleView.setInfo(titleText);
		}
	}

	private void setTitleText(String title) {
				titleView.setInfo(title);
	}

	/**
	 * Puts the back-title layout at the top of mainLayout and rebinds titleView from it. It must
	 * run before setTitleText, because titleView is null until then.
	 */
	private void replaceTitleLayout() {
		mainLayout.removeView(titleLayout);
		titleLayout = (LinearLayout)inflater.inflate(R.layout.title_back_title_activity, null);
		mainLayout.addView(titleLayout, 0);
		titleView = (TitleViewerBackTitle)mainLayout.findViewById(R.id.title);

	}

	/**
	 * Registered in a field initializer, so it exists before the activity starts, as the result
	 * API requires. On RESULT_OK with the complete-login code, the app restarts at EntryInterface
	 * in a new, cleared task. On cancel, every activity of the app closes and the process exits.
	 */
	private  ActivityResultLauncher<Intent> loginLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), it->{
		if(it.getResultCode() == Activity.RESULT_OK) {
			int logintype = it.getData().getIntExtra(LoginActivity.RESPONSE_DATA, -1);
			if(logintype == LoginActivity.RESPONSE_COMPLETE_LOGIN){
				Intent intent = new Intent(SingleWebView.this, EntryInterface.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK //새 태스크로 시작한다.
						| Intent.FLAG_ACTIVITY_CLEAR_TASK); //기존 태스크의 액티비티를 모두 정리한다.
				startActivity(intent);
				overridePendingTransition(0, 0);
				this.finish();
			}
		}else if(it.getResultCode() == Activity.RESULT_CANCELED) {
			finishAffinity(); //해당 앱의 루트 액티비티를 종료시킨다.(액티비티 전체 종료)
			System.runFinalization();
			System.exit(0); //프로세스 종료
		}
	});

	/**
	 * Clears notifications, registers again in the background, logs out and drops the cached
	 * account info before launching login. The launcher result above decides what happens next.
	 */
	public void goToLoginActivity() {
		NotiManager.clearAllNoti(context);
		NotiManager.registerInBackground(context);
		AppUtil.logout(context, null);
		AppData.accountInfoData = null;

		loginLauncher.launch(new Intent(context, LoginMainActivity.class));
	}
	
	@Override
	public void onBackPressed() {
		
	
		// Back does nothing until login has created the web view.
		if(webView==null){
			return;
		}
		
		if(openPreview)finish();

		final WebBackForwardList webList = webView.copyBackForwardList();
		// When the previous history entry is on xo.drabenia.com, the activity closes instead of
		// landing back on that page.
		if (webList.getSize() > 1) {
			if( webList.getCurrentIndex() > 0) {
				final WebHistoryItem item = webList.getItemAtIndex(webList.getCurrentIndex()-1);
				if(item.getUrl().contains("xo.drabenia.com")) {
					finish();
				}
			}
		}
		
		// Otherwise steps back through the web history. At the first page it falls back to the
		// default back handling.
		if(webView.canGoBack())
		{
			webView.goBack();
		}
		else
		{
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context= SingleWebView.this;
		setContentView(R.layout.single_web_view);

		// If the app is not initialized, only the layout is set. No title or login runs, and
		// webView stays null.
		if(!AppData.INITIALIZED_APP){
			return;
		}
		Intent intent=new Intent(getIntent());
		String uri = intent.getStringExtra("url");
		String title = intent.getStringExtra("title");
		// When true, back closes the activity directly.
		openPreview =  intent.getBooleanExtra("isOpenPreview", false);
		inflater = LayoutInflater.from(this);
		mainLayout = (LinearLayout)findViewById(R.id.single_webview_main);

		replaceTitleLayout();
		setTitleText(title);

		// Login finishes asynchronously through LoginCallback, which then loads uri.
		AuthUserUtil.getInstance(this).appAppToWebLogin(new LoginCallback(this, title, uri));
	}

	/**
	 * Takes a View so it can act as a click handler; PageViewClient calls it with null.
	 */
	public void onTitleClickFinish(View view) {
		finish();
	}

	/**
	 * Hides the zoom buttons if a controller exists and always reports the touch as consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);


		if(controller != null)
		{
			controller.setVisible(false);
		}

		return true;
	}
}
