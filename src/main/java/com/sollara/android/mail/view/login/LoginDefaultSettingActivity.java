/*
 * Collects an external mail address, password and nickname, then hands them to
 * LoginPop3SettingData to finish the account or opens LoginPop3SettingActivity for detailed
 * settings. The address is entered in one of two modes: domainMode, where an id is typed in
 * emailEdit and a domain picked from a list fills domainText, or a full-address mode using
 * domainEdit. onCreate binds views and prefills them from intent extras. onResume applies an
 * intent domain, then either seeds the shared LoginPop3SettingData or copies its values back.
 * checkEmailId maps the address to a domainGroups row whose index selects the providerNames entry
 * used as the nickname.
 */
package com.sollara.android.mail.view.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sollara.android.mail.R;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.common.activity.BaseLockActivity;
import com.sollara.android.mail.view.common.dialog.ListSelectionAlert;
import com.sollara.android.mail.view.common.dialog.NateMailDialog;
import com.sollara.android.mail.view.title.TitleViewerAddAddressStep1;

import java.util.HashMap;

public class LoginDefaultSettingActivity extends BaseLockActivity {

	private CheckBox agreeCheckBox;

	private LinearLayout mainLayout;
	private LinearLayout titleLayout;
	private LayoutInflater inflater;
	private TitleViewerAddAddressStep1 titleViewer;

	private String emailText;
	private EditText emailEdit;
	private EditText domainEdit;
	private TextView domainText;
	private EditText passwordEdit;

	/**
	 * Loaded from a resource array in onCreate; its last entry is the choice that switches back to
	 * full-address mode.
	 */
	private String[] domainList;

	private String intentDomain;
	/**
	 * The "" defaults are replaced in onCreate by getStringExtra, which yields null for a missing
	 * extra.
	 */
	private String intentUserId = "";
	private String intentPassword = "";

	private ListSelectionAlert selectionAlert = null;

	// 간단설정 -> 상세설정
	private LoginPop3SettingData settingData = null;
	/**
	 * Result of setDataFromDefaultSettingActivity in onResume; onTitleClickComplete does nothing
	 * while it is false.
	 */
	private boolean dataSet = false;
	private EditText nickEdit = null;

	/**
	 * True means the address is the emailEdit id plus the chosen domain; false means domainEdit
	 * holds the whole address.
	 */
	private boolean domainMode = false;

	/**
	 * The row index is the provider group returned by checkEmailId and must stay aligned with
	 * providerNames, which is indexed by it.
	 */
	private String [][] domainGroups = {
			// nate.com domain group
			{"drabenia.com", "lycos.co.kr", "empas.com", "empal.com", "netsgo.com"},
			// naver.com domain group
			{"naver"},
			// daum domain group - hanmail
			{"hanmail.net", "daum.net"},
			// google.com is domain group
			{"gmail.com"},
			// yahoo domain group
			{"yahoo.co.kr", "yahoo.com"},
			// paran domain group - hitel, hanmair
			{"paran.com", "hitel.net", "hanmair.com"},
			// freechal domain group
			{"freechal.com"},
			// hotmail domain group
			{"hotmail.co.kr", "hotmail.com", "live.co.kr"}
	};

	// name for domain group
	private String [] providerNames = {
			"네이트",
			"네이버",
			"다음",
			"지메일",
			"야후",
			"파란",
			"프리챌",
			"핫메일",
	};

	/**
	 * In either mode an unchecked box shows the agreement dialog and returns false; a missing
	 * checkbox passes.
	 */
	private boolean checkAgreement() {
		if (domainMode) {
			if (agreeCheckBox != null) {
				if(!agreeCheckBox.isChecked()) {
					showAgreementError();
					return false;
				}
			}
		} else {
			if (agreeCheckBox != null) {
				if (!agreeCheckBox.isChecked()) {
					showAgreementError();
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Checks run in order: empty id or address field, empty password, then format of the assembled
	 * address; the first failure shows its message and stops.
	 */
	private boolean validateInput() {
		String password = passwordEdit.getText().toString();
		String email = emailEdit.getText().toString();
		String domain = domainEdit.getText().toString();
		if (domainMode) {
			if (email == null || "".equals(email)) {
				showEmailRequired();
				return false;
			}

			if (password == null || password.equals("")) {
				showPasswordRequired();
				return false;
			}

			if (!Util.checkEmailValidation(getEmailAddress())) {
				Toast.makeText(getApplicationContext(), R.string.wrong_email_address, Toast.LENGTH_SHORT).show();
				return false;
			}

		} else {
			if (domain == null || "".equals(domain)) {
				showEmailRequired();
				return false;
			}
			if (password == null || password.equals("")) {
				showPasswordRequired();
				return false;
			}
			if (!Util.checkEmailValidation(getEmailAddress())) {
				Toast.makeText(getApplicationContext(), R.string.wrong_email_address, Toast.LENGTH_SHORT).show();
				return false;
			}

		}
		return true;
	}

	private String getEmailAddress() {
		String emailAddress = "";

		if (domainMode) {
			if (emailEdit != null) {
				if (!TextUtils.isEmpty(emailEdit.getText())) {
					emailAddress = emailEdit.getText().toString();
				}
			}

			if (domainText != null) {
				if (!TextUtils.isEmpty(domainText.getText())) {
					emailAddress += domainText.getText().toString();
				}
			}
		} else {
			if (domainEdit != null) {
				if (!TextUtils.isEmpty(domainEdit.getText())) {
					emailAddress = domainEdit.getText().toString();
				}
			}
		}

		return emailAddress;
	}

	private void showAgreementError() {
		showMessageDialog("정보 이용 동의", "정보 이용에 동의해 주세요.");
	}

	private void showEmailRequired() {
		showMessageDialog("외부 계정 등록", "이메일을 입력해 주세요.");
	}

	private void showPasswordRequired() {
		showMessageDialog("외부 계정 등록", "비밀번호를 입력해 주세요.");
	}

	/**
	 * Moves text between the two fields so the user keeps what was typed when the mode changes.
	 */
	private void setDomainMode(boolean showDomain) {
		if(showDomain) {
			domainEdit.setVisibility(View.GONE);
			emailEdit.setVisibility(View.VISIBLE);
			domainText.setVisibility(View.VISIBLE);

			// carry the typed address over to the id field, without its domain part
			emailText = domainEdit.getText().toString();
			if (emailText.equals("") | emailText != null) {
				String tmp[] = emailText.split("\\@", -1);
				emailEdit.setText(tmp[0]);
				emailText = "";
			}
		}
		else {
			// The copy runs only when domainEdit is hidden, i.e. only when actually leaving domain
			// mode; the chosen domain is not appended.
			if(!domainEdit.isShown()) {
				domainEdit.setVisibility(View.VISIBLE);
				emailEdit.setVisibility(View.GONE);
				domainText.setVisibility(View.GONE);

				// carry the typed id over to the full address field
				emailText = emailEdit.getText().toString();
				if (emailText.equals("") | emailText != null) {
					domainEdit.setText(emailText);
					emailText = "";
				}
			}
		}
	}

	private void showMessageDialog(String title, String content) {
		NateMailDialog dialog = new NateMailDialog(this);
		dialog.setTitle(title);
		dialog.setMessage(content);
		dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// nop
			}
		});
		dialog.show();
	}

	/**
	 * Same visibility as setDomainMode(true) but without copying text, so the id prefilled in
	 * emailEdit by onCreate stays intact.
	 */
	private void showDomainFields() {
		domainEdit.setVisibility(View.GONE);
		emailEdit.setVisibility(View.VISIBLE);
		domainText.setVisibility(View.VISIBLE);
	}

	/**
	 * Pulls nickname and password back from the shared LoginPop3SettingData, skipping either view
	 * that is null.
	 */
	private void loadSavedAccount() {
		TextView nick = LoginPop3SettingData.getInstance(this).nick();
		TextView pw = LoginPop3SettingData.getInstance(this).pw();

		if (nick != null) {
			nickEdit.setText(nick.getText());
		}

		if (pw != null) {
			passwordEdit.setText(pw.getText());
		}
	}

	/**
	 * Puts a freshly inflated title at index 0 of mainLayout, replacing any earlier one.
	 */
	private void initTitle() {
		mainLayout.removeView(titleLayout);
		titleLayout = (LinearLayout) inflater.inflate(R.layout.title_add_layout_add_address_activity_step1, null);
		mainLayout.addView(titleLayout, 0);
		titleViewer = (TitleViewerAddAddressStep1) mainLayout.findViewById(R.id.title);
		titleViewer.setInfo("계정 추가");
	}

	/**
	 * domainText must be set before getEmailAddress runs, since the address is built from it; when
	 * a group matches, the nickname is overwritten with its provider name.
	 */
	private void applyDomain(String domainText) {
		this.domainText.setText("@" + domainText);

		int res = checkEmailId(getEmailAddress());
		// update provider name in nick
		if(res != -1) {
			nickEdit.setText(providerNames[res]);
		}
	}

	/**
	 * Substring match over rows in array order, so the first matching row wins even if a later row
	 * also matches; returns -1 when no entry appears anywhere in the text, including the id part.
	 */
	public int checkEmailId (String _emailId) {
		boolean found = false;
		int groupId = 0;
		for (int i = 0; i < domainGroups.length; i++) {
			for (int j = 0; j < domainGroups[i].length; j++) {
				if (_emailId.indexOf(domainGroups[i][j]) != -1) {
					found = true;
					groupId = i;
					break;
				}
			}
			if (found) {
				break;
			}
		}
		if (found) {
			return groupId;
		} else {
			return -1;
		}
	}

	/**
	 * The tag carries the domain string set in onClickFaverEmailList; the last list entry returns
	 * to full-address mode and clears the nickname.
	 */
	public void onCheckedChanged(View view) {
		String domain = view.getTag().toString();

		if (domain.equals(domainList[domainList.length - 1])) {
			domainMode = false;
			setDomainMode(domainMode);
			if(nickEdit != null) {
				nickEdit.setText("");
			}
		} else {
			// Entering domain mode first copies the id over via setDomainMode, then applies the
			// domain.
			if (domainMode) {
				applyDomain(domain);
			} else {
				domainMode = true;
				setDomainMode(domainMode);
				applyDomain(domain);
			}
		}


		// Always dismisses the alert, so this must only be called while selectionAlert exists.
		selectionAlert.dismiss();
	}

	/**
	 * Validation runs before the agreement check; the address, password and nickname go out as the
	 * "user_id", "user_pass" and "nick" extras.
	 */
	public void onClickDetailSetting(View v) {
		if (validateInput()) {
			if (checkAgreement()) {
				String password = passwordEdit.getText().toString();
				String domain = emailEdit.getText().toString();
				HashMap<String, String> extras = new HashMap<String, String>();
				extras.put("user_id", getEmailAddress());
				extras.put("user_pass", password);
				extras.put("nick", nickEdit.getText().toString());
				Util.startActivity(this, LoginPop3SettingActivity.class, extras);
			}
		}
	}

	public void onClickFaverEmailList(View v) {
		// A new alert is built on every click; radio selections are routed into onCheckedChanged.
		selectionAlert = new ListSelectionAlert(this,getString(R.string.list_selection_alert_title)) {
			@Override
			public void onChangedValue(RadioButton button) {
				LoginDefaultSettingActivity.this.onCheckedChanged(button);
			}
		};

		final int count = domainList.length;

		String _domainText = null;

		if(domainText != null) {
			_domainText = domainText.getText().toString();
			// The "@" is stripped so the value can be compared with the bare list entries.
			_domainText = _domainText.replaceAll("@", "");
		}

		String curDomain = "";
		if(domainMode) {
			curDomain = _domainText;
		}



		for (int i = 0; i < count; i++) {
			RadioButton button;
			LinearLayout buttonLayout;
			buttonLayout = selectionAlert.createRadioButtonType1();
			button = (RadioButton) buttonLayout.findViewById(R.id.listSelectionAlertRadioButton);
			// Each id is the list index and each tag the domain text that onCheckedChanged reads
			// back.
			button.setId(i);
			button.setText(domainList[i]);
			button.setTag(domainList[i]);

			// Preselects the current domain in domain mode, or, in full-address mode, the entry
			// equal to the literal compared here.
			if(curDomain.equals(domainList[i]))
				button.setChecked(true);
			else if(!domainMode && domainList[i].equals("기타"))
				button.setChecked(true);
			else
				button.setChecked(false);

			selectionAlert.addRadioButton(buttonLayout);
		}

		selectionAlert.show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// The alert is dismissed before the configuration change is handled, so it is not left
		// showing afterwards.
		if (selectionAlert != null && selectionAlert.showing())
			selectionAlert.dismiss();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE blocks screenshots and hides the window content in the recent-apps view.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.login_default_setting);

		// Returning here leaves every view field null, so later handlers that use them would fail.
		if (!AppData.INITIALIZED_APP) {
			return;
		}

		inflater = LayoutInflater.from(this);

		mainLayout = (LinearLayout) findViewById(R.id.mail_add_address_step1_main);
		initTitle();

		Intent intent = getIntent();
		if(intent != null) {
			this.intentDomain = intent.getStringExtra("domain");
			this.intentUserId = intent.getStringExtra("user_id");
			this.intentPassword = intent.getStringExtra("user_pass");
		}

		emailEdit = (EditText) findViewById(R.id.et_email);
		domainEdit = (EditText) findViewById(R.id.et_email_domain);
		domainText = (TextView) findViewById(R.id.et_domain);

		domainList = getResources().getStringArray(R.array.mail_domain_list);

		passwordEdit = (EditText) findViewById(R.id.d1_editText2);

		// The user id goes into both fields so either mode starts with it.
		if (intentUserId != null && intentPassword != null) {
			domainEdit.setText(intentUserId);
			emailEdit.setText(intentUserId);
			passwordEdit.setText(intentPassword);
		}
		else {
			if (intentUserId != null) {
				domainEdit.setText(intentUserId);
				emailEdit.setText(intentUserId);
			}
			if (intentPassword != null) {
				passwordEdit.setText(intentPassword);
			}
			else {
				// With no password extra the field is explicitly cleared.
				passwordEdit.setText("");
			}
		}

		agreeCheckBox = (CheckBox)findViewById(R.id.externalMailAgreeCheckBox);
		nickEdit = (EditText) findViewById(R.id.TextView04);
	}

	@Override
	protected void onDestroy() {
		// Tears down the shared LoginPop3SettingData before this screen goes away, so a later
		// visit does not reuse its state.
		LoginPop3SettingData.destroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A null or "none" domain is skipped; clearing it afterwards keeps later resumes from
		// reapplying it and overwriting an edited nickname.
		if(this.intentDomain != null && !this.intentDomain.equals("none")) {
			this.domainMode = true;
			showDomainFields();
			applyDomain(this.intentDomain);
			this.intentDomain = null;
		}

		// The domain is applied above first, so the seeded address and group already include it; a
		// later resume that needs a sync copies the stored values back and clears the flag with
		// sync(false).
		if (!LoginPop3SettingData.isInit()) {

			int providerGroup = checkEmailId(getEmailAddress());

			dataSet = LoginPop3SettingData.getInstance(this).setDataFromDefaultSettingActivity(
					providerGroup,
					nickEdit.getText().toString(),
					getEmailAddress(),
					passwordEdit.getText().toString()
			);
		} else {
			if (LoginPop3SettingData.getInstance(this).needSync()) {
				loadSavedAccount();
				LoginPop3SettingData.getInstance(this).sync(false);
			}
		}
	}

	/**
	 * With pending synced data, complete() uses the stored values; otherwise the current fields
	 * and their provider group are passed in.
	 */
	public void onTitleClickComplete(View v) {
		if (dataSet) {
			if (validateInput()) {
				if (checkAgreement()) {
					if (LoginPop3SettingData.getInstance(this).needSync()) {
						LoginPop3SettingData.getInstance(this).complete();
					} else {
						int providerGroup = checkEmailId(getEmailAddress());

						final String nick = nickEdit.getText().toString();

						LoginPop3SettingData.getInstance(this).complete(
								providerGroup,
								getEmailAddress(),
								passwordEdit.getText().toString(),
								nick
						);
					}
				}
			}
		}
	}

	public void onTitleClickFinish(View v) {
		// The keyboard is hidden for the full-address field before the screen closes.
		Util.hideKeyboard(this, ((EditText)findViewById(R.id.et_email_domain)));
		finish();
	}
}
