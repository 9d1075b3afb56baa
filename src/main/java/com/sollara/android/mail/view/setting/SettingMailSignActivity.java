/*
 * Edits the mail signature. onCreate loads "sign_text" into the edit box, defaulting to the
 * signature string resource. The complete and button_02 title actions write the box's text back
 * under the same key, hide the keyboard and close. The close action hides the keyboard and
 * finishes without saving, so edits are discarded.
 */
package com.sollara.android.mail.view.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sollara.android.mail.R;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.common.activity.BaseLockActivity;
import com.sollara.android.mail.view.title.TitleViewerBackTitleComplete;

/**
 * 메일 서명 설정
 */
public class SettingMailSignActivity extends BaseLockActivity{
	// 메인 Layout
	private LinearLayout mainLayout;

	// title view
	private TitleViewerBackTitleComplete titleView;
	// 설정한 signature
	EditText signEdit;
	// 확인 버튼
	Button confirmButton;

	private LayoutInflater inflater;

	private LinearLayout titleLayout;

	/**
	 * 서명을 SharedPreferences 에 저장
	 */
	private void saveSignText() {
		String signText = signEdit.getText().toString();
		// The text is stored exactly as typed; an empty box stores an empty string.
		Util.setSharedData(getApplicationContext(), "sign_text", signText);
	}

	/**
	 * title setting
	 */
	private void setupTitle() {
		mainLayout.removeView(titleLayout);
		titleLayout = (LinearLayout) inflater.inflate(R.layout.title_back_title_complete_activity, null);
		mainLayout.addView(titleLayout, 0);

		titleView = (TitleViewerBackTitleComplete) mainLayout.findViewById(R.id.title);
		titleView.setInfo(getResources().getString(R.string.setting_sign_title));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_mail_sign);
		// If the app is not initialized, the method returns before binding, leaving signEdit null.
		if (AppData.INITIALIZED_APP == false) {
			return;
		}

		inflater = LayoutInflater.from(this);

		mainLayout = (LinearLayout) findViewById(R.id.mail_sign_main);
		setupTitle();
		
		signEdit = (EditText) findViewById(R.id.tv_sign_text);

		String defaultSign = getString(R.string.signature);
		String signText = Util.getSharedData(getApplicationContext(), "sign_text", defaultSign);
		signEdit.setText(signText);
	}

	/**
	 * 확인클릭
	 * SharedPreferences 에 set
	 * @param view
	 */
	public void onTitleClickButton_02(View view) {
		// Same steps as onTitleClickComplete: save, hide the keyboard, then close.
		saveSignText();
		Util.hideKeyboard(this, signEdit);
		finish();
	}

	/**
	 * finish 클릭시...
	 * @param view
	 */
	public void onTitleClickFinish(View view) {
		// signEdit is null when onCreate returned early, so the keyboard is hidden only when the
		// box exists.
		if(signEdit != null){
			Util.hideKeyboard(this, signEdit);
		}
		finish();
	}
	
	/** title 완료버튼 클릭 */
	public void onTitleClickComplete(View view) {
		saveSignText();
		Util.hideKeyboard(this, signEdit);
		finish();
	}
}
