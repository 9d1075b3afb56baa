/*
 * Lets the user enter incoming (POP3) and outgoing (SMTP) server settings for an external mail
 * account and submit them. onCreate pre-fills the fields from intent extras, using checkEmailId to
 * match the address to a domain group and load presets from AppData.MAIL_AEM_SETTING. Tapping
 * complete runs validatePop3Input, then validateSmtpInput, then addExternalAccount, which
 * serializes the form to JSON, hands it to ExternalMailAddData and reacts to the outcome. The
 * shared smtpFilled flag is set during SMTP validation and read while building the JSON, so
 * validation must run before the JSON is built. Leaving by back, finish or destroy copies the
 * current field values into LoginPop3SettingData when it is initialized.
 */
package com.sollara.android.mail.view.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sollara.android.mail.R;
import com.sollara.android.mail.backgroundtask.CoroutinesAsyncTask;
import com.sollara.android.mail.data.ExternalMailAddData;
import com.sollara.android.mail.network.http.HttpParameter;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.common.activity.BaseLockActivity;
import com.sollara.android.mail.view.common.dialog.NateMailDialog;
import com.sollara.android.mail.view.title.TitleViewerBackTitleComplete;
import com.sollara.android.sollara.infra.auth.ui.dialog.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The public methods taking a View are click handlers; this class registers no listeners for them
 * itself.
 */
public class LoginPop3SettingActivity extends BaseLockActivity {

	private LayoutInflater layoutInflater;
	private LinearLayout rootLayout;
	private LinearLayout titleLayout;
	private TitleViewerBackTitleComplete titleBar;
	private LoadingDialog loadingDialog;

	private TextView titleView;

	private TextView pop3UserId;
	private TextView pop3Password;
	private TextView pop3Host;
	private TextView pop3Port;
	/**
	 * Index 0 is sent as pop3_isssl, 1 as pop3_del_org, 2 as pop3_inuse and 3 as auto_get.
	 */
	private CheckBox[] pop3CheckBoxes = new CheckBox[4];

	private TextView smtpUserId;
	private TextView smtpPasswd;
	private TextView smtpHost;
	private TextView smtpPort;
	private RadioGroup smtpRadioGroup;
	/**
	 * The buttons map to smtpRadioButton1..3, which buildAccountJson sends as "N", "S" and "T".
	 */
	private RadioButton[] smtpRadioButtons = new RadioButton[3];

	private ScrollView scrollView;

	// nate / naver / hanmail / gmail / yahoo / paran / freechal / hotmail
	private String[][] mailDomains = { { "drabenia.com", "lycos.co.kr",
			"empas.com", "empal.com", "netsgo.com" }, { "naver" },
			{ "hanmail.net", "daum.net" }, { "gmail.com" }, { "yahoo.co.kr",
			"yahoo.com" }, { "paran.com", "hitel.net", "hanmair.com" },
			{ "freechal.com" }, { "hotmail.co.kr", "hotmail.com", "live.co.kr" } };

	/**
	 * Default display title for a matched row, used when the nickname is shorter than two
	 * characters.
	 */
	private String[] providerNames = { "네이트", "네이버", "다음", "지메일", "야후", "파란",
			"프리챌", "핫메일" };

	/**
	 * Assigned by requestAddAccount inside the task and read by onAddAccountResult afterwards.
	 */
	private ExternalMailAddData addData;

	/**
	 * jsonBody is filled in onPreExecute and consumed in doInBackground, so the form is read from
	 * the views in the pre-execute hook, not in the background hook.
	 */
	private void addExternalAccount() {
		loadingDialog.show();
		new CoroutinesAsyncTask<Void, Integer, Long>(
				"LoginPop3SettingActivity_ExternalAccountAdd_aem") {

			String jsonBody;

			@Override
			protected Long doInBackground(Void... params) {
				requestAddAccount(jsonBody);
				// The result value is unused; onPostExecute reads the outcome from addData
				// instead.
				return null;
			}

			@Override
			protected void onPostExecute(Long result) {
				onAddAccountResult();
			}

			@Override
			protected void onPreExecute() {
				jsonBody = buildAccountJson();
			}
		}.execute();
	}

	/**
	 * The JSON travels as the "d" parameter next to the request id; the constructed object is kept
	 * so the outcome can be queried later.
	 */
	private void requestAddAccount(String jsonBody) {
		final HttpParameter[] parameter = {
				new HttpParameter("reqid", AppData.getReqID()),
				new HttpParameter("d", jsonBody) };
		addData = new ExternalMailAddData(LoginPop3SettingActivity.this,
				parameter);
	}

	/**
	 * There are three outcomes. Success opens the main activity, an account exception shows a
	 * dialog with getMessage, and anything else shows getErrorMsg as a toast. If that error text
	 * is empty, only the loading dialog is dismissed.
	 */
	private void onAddAccountResult() {
		loadingDialog.dismiss();
		if (addData.isSuccess()) {
			Util.GotoMainActivity(LoginPop3SettingActivity.this);
		} else if (addData.isAccountException()) {
			showMessageDialog("[오류] 외부 계정 등록", addData.getMessage());
		} else {
			final String message = addData.getErrorMsg();
			if (!TextUtils.isEmpty(message)) {
				StringBuffer log = new StringBuffer().append(message);
				Toast.makeText(getApplicationContext(), log.toString(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Collects every missing field into one message. Example: with title and port empty the result
	 * is "POP3 정보 표시이름, 포트번호 정보가 없습니다.". Trimming means whitespace-only input counts as empty.
	 */
	private boolean validatePop3Input() {
		boolean isInputSuccess = true;
		StringBuffer errMessage = new StringBuffer();
		errMessage.append("POP3 정보");

		// The title is tested first, so it never needs a leading comma.
		if (titleView.getText().toString().trim().equals("")
				|| titleView.getText() == null) {
			isInputSuccess = false;
			errMessage.append(" 표시이름");
		}
		if (pop3UserId.getText().toString().trim().equals("")
				|| pop3UserId.getText() == null) {
			isInputSuccess = false;
			// A buffer longer than the prefix means an earlier field is already listed and needs a
			// separator.
			if (errMessage.length() > "POP3 정보".length()) {
				errMessage.append(",");
			}
			errMessage.append(" 아이디");
		}
		if (pop3Password.getText().toString().trim().equals("")
				|| pop3Password.getText() == null) {
			isInputSuccess = false;
			if (errMessage.length() > "POP3 정보".length()) {
				errMessage.append(",");
			}
			errMessage.append(" 비밀번호");
		}
		if (pop3Host.getText().toString().trim().equals("")
				|| pop3Host.getText() == null) {
			isInputSuccess = false;
			if (errMessage.length() > "POP3 정보".length()) {
				errMessage.append(",");
			}
			errMessage.append(" 서버주소");
		}
		if (pop3Port.getText().toString().trim().equals("")
				|| pop3Port.getText() == null) {
			isInputSuccess = false;
			if (errMessage.length() > "POP3 정보".length()) {
				errMessage.append(",");
			}
			errMessage.append(" 포트번호");
		}
		if (!isInputSuccess) {
			errMessage.append(" 정보가 없습니다.");
			showErrorMessage(errMessage.toString());
		}
		return isInputSuccess;
	}

	/**
	 * Index 0 is the SMTP user id, 1 the host, 2 the port and 3 the password, which differs from
	 * the layout's field order.
	 */
	private boolean[] smtpFlags = new boolean[4];
	/**
	 * Starts true and is overwritten by checkSmtpFlagsMatch with whether the SMTP user id is
	 * filled.
	 */
	private boolean smtpFilled = true;

	/**
	 * Example: host and port filled with user id and password empty gives flags {false, true,
	 * true, false}. That mismatch shows the unmatch_smtp_data error and returns false.
	 */
	private boolean validateSmtpInput() {
		boolean isCheckFine = true;
		boolean matchFlag = true;

		if (smtpUserId.getText().toString().trim().equals("")
				|| smtpUserId.getText() == null) {
			smtpFlags[0] = false;
		} else {
			smtpFlags[0] = true;
		}

		if (smtpHost.getText().toString().trim().equals("")
				|| smtpHost.getText() == null) {
			smtpFlags[1] = false;
		} else {
			smtpFlags[1] = true;
		}

		if (smtpPort.getText().toString().trim().equals("")
				|| smtpPort.getText() == null) {
			smtpFlags[2] = false;
		} else {
			smtpFlags[2] = true;
		}

		if (smtpPasswd.getText().toString().trim().equals("")
				|| smtpPasswd.getText() == null) {
			smtpFlags[3] = false;
		} else {
			smtpFlags[3] = true;
		}

		// Besides comparing, this call updates smtpFilled, which buildAccountJson relies on.
		matchFlag = checkSmtpFlagsMatch();

		if (!matchFlag) {
			showErrorMessage(getResources().getString(
					R.string.unmatch_smtp_data));
			isCheckFine = false;
		}
		return isCheckFine;
	}

	/**
	 * Checkboxes become "Y" or "N". Only the two passwords are trimmed; the other text fields are
	 * sent as typed.
	 */
	private String buildAccountJson() {

		String pop3_isssl = pop3CheckBoxes[0].isChecked() == true ? "Y" : "N";
		String pop3_del_org = pop3CheckBoxes[1].isChecked() == true ? "Y" : "N";
		String pop3_inuse = pop3CheckBoxes[2].isChecked() == true ? "Y" : "N";
		String auto_get = pop3CheckBoxes[3].isChecked() == true ? "Y" : "N";

		JSONObject json = new JSONObject();
		String smtp_isssl = null;

		String smtp_passwd_enc = smtpPasswd.getText().toString().trim();
		String pop3_passwd_enc = pop3Password.getText().toString().trim();

		try {
			json.put("title", titleView.getText());
			json.put("pop3_port", "" + pop3Port.getText().toString());
			json.put("pop3_host", "" + pop3Host.getText().toString());
			json.put("pop3_userid", pop3UserId.getText().toString());
			json.put("pop3_passwd_enc", pop3_passwd_enc);
			json.put("pop3_inuse", pop3_inuse);
			json.put("pop3_del_org", pop3_del_org);
			json.put("pop3_isssl", pop3_isssl);
			json.put("auto_get", auto_get);
			json.put("smtp_userid", smtpUserId.getText().toString());
			json.put("smtp_passwd_enc", smtp_passwd_enc);
			json.put("smtp_host", smtpHost.getText().toString());
			json.put("smtp_port", smtpPort.getText().toString());
			json.put("ntxt", "Y");

			// Example: SMTP filled with smtpRadioButton2 checked sends "S", and with no button
			// checked it falls back to "N". With SMTP left empty, an empty string is sent.
			if (smtpFilled) {
				if (smtpRadioGroup.getCheckedRadioButtonId() == R.id.smtpRadioButton1) {
					smtp_isssl = "N";
					json.put("smtp_isssl", smtp_isssl);
				} else if (smtpRadioGroup.getCheckedRadioButtonId() == R.id.smtpRadioButton2) {
					smtp_isssl = "S";
					json.put("smtp_isssl", smtp_isssl);
				} else if (smtpRadioGroup.getCheckedRadioButtonId() == R.id.smtpRadioButton3) {
					smtp_isssl = "T";
					json.put("smtp_isssl", smtp_isssl);
				} else
					json.put("smtp_isssl", "N");
			} else {
				json.put("smtp_isssl", "");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Saves a snapshot of the form when LoginPop3SettingData is initialized, then closes.
	 * onDestroy repeats the same save as the activity is torn down.
	 */
	public void onTitleClickFinish(View v) {
		if (LoginPop3SettingData.isInit()) {
			// The sync(true) call followed by syncFromPop3Setting is repeated verbatim in
			// onBackPressed and onDestroy, so the argument list must change in all three places
			// together.
			LoginPop3SettingData.getInstance(this).sync(true);
			LoginPop3SettingData.getInstance(this).syncFromPop3Setting(
					titleView.getText().toString(),
					pop3UserId.getText().toString(),
					pop3Password.getText().toString(),
					pop3Host.getText().toString(),
					pop3Port.getText().toString(), pop3CheckBoxes[0].isChecked(),
					pop3CheckBoxes[1].isChecked(), pop3CheckBoxes[2].isChecked(),
					pop3CheckBoxes[3].isChecked(), smtpUserId.getText().toString(),
					smtpPasswd.getText().toString(), smtpHost.getText().toString(),
					smtpPort.getText().toString(), smtpRadioButtons[0].isChecked(),
					smtpRadioButtons[1].isChecked(), smtpRadioButtons[2].isChecked());
		}
		LoginPop3SettingActivity.this.finish();
	}

	/**
	 * The positive button's listener does nothing itself; the dialog only shows the text.
	 */
	private void showMessageDialog(String title, String message) {
		NateMailDialog dialog = new NateMailDialog(LoginPop3SettingActivity.this);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setPositiveButton("확인",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		dialog.show();
	}

	/**
	 * Uses the same title as the account-exception dialog in onAddAccountResult.
	 */
	private void showErrorMessage(String errMessage) {
		String title = "[오류] 외부 계정 등록";
		showMessageDialog(title, errMessage);
	}

	/**
	 * The defaults are replaced in onCreate by getStringExtra, which returns null for absent
	 * extras; the later null checks exist for that case.
	 */
	private String userId = "";
	private String userPass = "";
	private String placeholder = "";
	private String nickName = "";

	/**
	 * All view setup runs only when AppData.INITIALIZED_APP is true; otherwise the layout is shown
	 * but no view fields are assigned.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_pop3_smtp_setting);

		if (AppData.INITIALIZED_APP) {
			layoutInflater = LayoutInflater.from(this);

			rootLayout = (LinearLayout) findViewById(R.id.login_setting_pop3_smtp_main);

			// Needs rootLayout and layoutInflater assigned first.
			setupTitleBar();

			loadingDialog = new LoadingDialog(this);

			titleView = (TextView) findViewById(R.id.d1_01_editText1);

			pop3UserId = (TextView) findViewById(R.id.d1_01_editText2);
			pop3Password = (TextView) findViewById(R.id.d1_01_editText3);
	
			pop3Host = (TextView) findViewById(R.id.d1_01_editText4);
			pop3Port = (TextView) findViewById(R.id.d1_01_editText5);

			pop3CheckBoxes[0] = (CheckBox) findViewById(R.id.d1_01_checkBox1);
			pop3CheckBoxes[1] = (CheckBox) findViewById(R.id.d1_01_checkBox2);
			pop3CheckBoxes[2] = (CheckBox) findViewById(R.id.d1_01_checkBox3);
			pop3CheckBoxes[3] = (CheckBox) findViewById(R.id.d1_01_checkBox4);

			// The POP3 id can't be edited; it comes from the user_id extra.
			pop3UserId.setEnabled(false);

			smtpUserId = (TextView) findViewById(R.id.d1_01_smtpEditText1);
			smtpPasswd = (TextView) findViewById(R.id.d1_01_smtpEditText2);
			smtpHost = (TextView) findViewById(R.id.d1_01_smtpEditText3);
			smtpPort = (TextView) findViewById(R.id.d1_01_smtpEditText4);
			smtpRadioGroup = (RadioGroup) findViewById(R.id.d1_01_smtpRadioGroup1);
			smtpRadioButtons[0] = (RadioButton) findViewById(R.id.smtpRadioButton1);
			smtpRadioButtons[1] = (RadioButton) findViewById(R.id.smtpRadioButton2);
			smtpRadioButtons[2] = (RadioButton) findViewById(R.id.smtpRadioButton3);

			scrollView = (ScrollView) findViewById(R.id.scrollView1);

			Intent intent = getIntent();
			// With no intent the form is hidden until onClickButton_01, and userId stays "", so
			// checkEmailId("") returns -1.
			if (intent != null) {
				userId = intent.getStringExtra("user_id");
				userPass = intent.getStringExtra("user_pass");
				nickName = intent.getStringExtra("nick");
			} else {
				scrollView.setVisibility(View.GONE);
			}

			int position = checkEmailId(userId);

			// For an unknown domain only the id, password and title are copied. Host, port and
			// SMTP keep the layout's values, and SSL starts unchecked while the other three
			// options start checked.
			if (position == -1) {
				if (userId != null) {
					pop3UserId.setText(userId);
				}
				if (userPass != null) {
					pop3Password.setText(userPass);
				}
				if (nickName != null) {
					titleView.setText(nickName);
				}

				pop3CheckBoxes[0].setChecked(false);
				pop3CheckBoxes[1].setChecked(true);
				pop3CheckBoxes[2].setChecked(true);
				pop3CheckBoxes[3].setChecked(true);

			} else {
				// The nickname wins only when it is longer than one character.
				if( nickName != null && nickName.length () > 1 )
					titleView.setText( nickName );
				else
					titleView.setText(providerNames[position]);

				// Columns 0 to 3 of the preset row are POP3 host, POP3 port, SMTP host and SMTP
				// port.
				pop3Host.setText(AppData.MAIL_AEM_SETTING[position][0]);
				pop3Port.setText(AppData.MAIL_AEM_SETTING[position][1]);
				pop3UserId.setText(userId);
				pop3Password.setText(userPass);

				pop3CheckBoxes[0].setChecked(true);
				pop3CheckBoxes[1].setChecked(true);
				pop3CheckBoxes[2].setChecked(true);
				pop3CheckBoxes[3].setChecked(true);

				smtpUserId.setText(userId);
				smtpPasswd.setText(userPass);
				smtpHost.setText(AppData.MAIL_AEM_SETTING[position][2]);
				smtpPort.setText(AppData.MAIL_AEM_SETTING[position][3]);

				// The SMTP security letter comes from column 5 for every matched row except row 0,
				// which uses column 4. A letter other than N, S or T makes this code check no
				// button.
				if (position != 0) {

					if (AppData.MAIL_AEM_SETTING[position][5].equals("N"))
						smtpRadioButtons[0].setChecked(true);
					else if (AppData.MAIL_AEM_SETTING[position][5].equals("S"))
						smtpRadioButtons[1].setChecked(true);
					else if (AppData.MAIL_AEM_SETTING[position][5].equals("T"))
						smtpRadioButtons[2].setChecked(true);

				} else {

					if (AppData.MAIL_AEM_SETTING[position][4].equals("N"))
						smtpRadioButtons[0].setChecked(true);
					else if (AppData.MAIL_AEM_SETTING[position][4].equals("S"))
						smtpRadioButtons[1].setChecked(true);
					else if (AppData.MAIL_AEM_SETTING[position][4].equals("T"))
						smtpRadioButtons[2].setChecked(true);
				}
			}
		}
	}

	/**
	 * The title layout is inserted at index 0 so it sits above the content, and the title bar is
	 * looked up inside rootLayout by R.id.title.
	 */
	private void setupTitleBar() {
		rootLayout.removeView(titleLayout);
		titleLayout = (LinearLayout) layoutInflater.inflate(
				R.layout.title_back_title_complete_activity, null);
		rootLayout.addView(titleLayout, 0);
		titleBar = ((TitleViewerBackTitleComplete) rootLayout
				.findViewById(R.id.title));
		titleBar.setInfo("상세설정");
	}

	/**
	 * Returns the first row whose entry occurs anywhere in the address, or -1 when none does.
	 */
	public int checkEmailId(String _emailId) {

		int r = -1;

		for (int i = 0; i < mailDomains.length; i++) {
			for (int j = 0; j < mailDomains[i].length; j++) {
				if (_emailId.indexOf(mailDomains[i][j]) != -1)
					return i;
			}
		}

		return r;
	}

	/**
	 * The SMTP check runs only after the POP3 check passes, so one tap shows at most one error
	 * dialog.
	 */
	public void onTitleClickComplete(View v) {
		boolean isInputSuccess = validatePop3Input();
		if (isInputSuccess) {
			boolean isSmtpMatch = validateSmtpInput();
			if (isSmtpMatch) {
				addExternalAccount();
			}
		}
	}

	/**
	 * Reveals the form that onCreate hides when no intent is present.
	 */
	public void onClickButton_01(View v) {
		scrollView.setVisibility(View.VISIBLE);
	}

	/**
	 * The snapshot is saved before super.onBackPressed closes the screen.
	 */
	@Override
	public void onBackPressed() {
		if (LoginPop3SettingData.isInit()) {
			LoginPop3SettingData.getInstance(this).sync(true);
			LoginPop3SettingData.getInstance(this).syncFromPop3Setting(
					titleView.getText().toString(),
					pop3UserId.getText().toString(),
					pop3Password.getText().toString(),
					pop3Host.getText().toString(),
					pop3Port.getText().toString(), pop3CheckBoxes[0].isChecked(),
					pop3CheckBoxes[1].isChecked(), pop3CheckBoxes[2].isChecked(),
					pop3CheckBoxes[3].isChecked(), smtpUserId.getText().toString(),
					smtpPasswd.getText().toString(), smtpHost.getText().toString(),
					smtpPort.getText().toString(), smtpRadioButtons[0].isChecked(),
					smtpRadioButtons[1].isChecked(), smtpRadioButtons[2].isChecked());
		}
		super.onBackPressed();
	}

	/**
	 * Saves before super.onDestroy, while the views are still reachable.
	 */
	@Override
	protected void onDestroy() {
		if (LoginPop3SettingData.isInit()) {
			LoginPop3SettingData.getInstance(this).sync(true);
			LoginPop3SettingData.getInstance(this).syncFromPop3Setting(
					titleView.getText().toString(),
					pop3UserId.getText().toString(),
					pop3Password.getText().toString(),
					pop3Host.getText().toString(),
					pop3Port.getText().toString(), pop3CheckBoxes[0].isChecked(),
					pop3CheckBoxes[1].isChecked(), pop3CheckBoxes[2].isChecked(),
					pop3CheckBoxes[3].isChecked(), smtpUserId.getText().toString(),
					smtpPasswd.getText().toString(), smtpHost.getText().toString(),
					smtpPort.getText().toString(), smtpRadioButtons[0].isChecked(),
					smtpRadioButtons[1].isChecked(), smtpRadioButtons[2].isChecked());
		}
		super.onDestroy();
	}

	// SMTP fields must be all filled or all empty; the SMTP security
	// option is only sent when they are filled.
	private boolean checkSmtpFlagsMatch() {
		// The user id flag is the reference value. Example: all four true gives true with
		// smtpFilled true, and all four false gives true with smtpFilled false. smtpFilled is
		// updated even when the method returns false.
		boolean flag = smtpFlags[0];
		smtpFilled = smtpFlags[0];
		for (int i = 0; i < smtpFlags.length; i++) {
			if (flag != smtpFlags[i]) {
				return false;
			}
		}
		return true;
	}
}
