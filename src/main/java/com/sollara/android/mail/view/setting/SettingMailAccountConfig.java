/*
 * Edits or deletes one external mail account, keyed by the "seq" string in the launching intent.
 * onCreate binds the form views and calls update, which fetches the account detail in a background
 * task; on success, updateEnd fills the POP3 and SMTP fields. The title-bar complete action
 * validates the POP3 fields and then the SMTP fields. If both pass, updateAccount builds a JSON
 * payload on the UI thread and sends it from the background task, and onUpdateResult closes the
 * screen on success. The delete alert's choice drives deleteAccount, and accountDeleted goes to
 * the main screen on success. The shared loadingDialog is shown before each task and dismissed in
 * its result handler or in onPause.
 */
package com.sollara.android.mail.view.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sollara.android.mail.R;
import com.sollara.android.mail.backgroundtask.CoroutinesAsyncTask;
import com.sollara.android.mail.data.ExternalAccountDetailData;
import com.sollara.android.mail.data.SimpleData;
import com.sollara.android.mail.network.http.HttpParameter;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.common.activity.BaseLockActivity;
import com.sollara.android.mail.view.common.dialog.DeleteAccountAlert;
import com.sollara.android.mail.view.common.dialog.NateMailDialog;
import com.sollara.android.mail.view.title.TitleViewerBackTitleComplete;
import com.sollara.android.sollara.infra.auth.ui.dialog.LoadingDialog;

import org.json.JSONObject;

public class SettingMailAccountConfig extends BaseLockActivity 
{
    /**
     * Account key from the intent extra "seq", sent as "seq" in the detail, update and delete
     * payloads; it stays null if the intent lacks the extra.
     */
    private String accountSeq = null;
    /**
     * Overwritten by checkFieldsConsistent with whether the SMTP user id is filled;
     * buildUpdateJson sends the chosen SSL mode only while this is true.
     */
    private boolean smtpFilled = true;

    /**
     * Index order is fixed: 0 SSL, 1 delete original, 2 in use, 3 auto get, matching the keys
     * written in buildUpdateJson and read in updateEnd.
     */
    private CheckBox[] pop3CheckBoxes = new CheckBox[4];
    /**
     * Indexes 0, 1 and 2 correspond to smtp_isssl values N, S and T.
     */
    private RadioButton[] smtpSslRadioButtons = new RadioButton[3];
    private Button deleteButton;
	private LoadingDialog loadingDialog;

    private TextView displayNameView;
    private TextView emailView;
    private TextView pop3PasswordView;
    private TextView pop3HostView;
    private TextView pop3PortView;
    private LinearLayout loginLayout;
    private LayoutInflater inflater;
    private LinearLayout  titleLayout;
    private TitleViewerBackTitleComplete titleView;
    private TextView smtpUserIdView;
    private TextView smtpPasswordView;
    private TextView smtpHostView;
    private TextView smtpPortView;

    private RadioGroup smtpSslRadioGroup;
    /**
     * Filled flags for SMTP user id, host, port and password, in that order; written by
     * validateSmtpFields and read by checkFieldsConsistent.
     */
    private boolean[] smtpFieldFilled = new boolean[4];
	/**
	 * Detail response set by updateInit in the background and read by update's onPostExecute and
	 * by updateEnd.
	 */
	private ExternalAccountDetailData ret;
	private SimpleData deleteResult;
	private SimpleData updateResult;

    /**
     * The item chosen in the alert is passed to deleteAccount; sendDeleteRequest turns item 1 into
     * isdel "Y" and any other item into "N".
     */
    private void showDeleteAlert() {
        new DeleteAccountAlert(this)
        {
            @Override
            public void onClickOkButton(final View v) {
                int selectedItem = this.getSelectedItem();
                deleteAccount(selectedItem);
            }
        }.show();
    }
    
    /**
     * Runs inside updateAccount's doInBackground with the JSON built in onPreExecute, leaving the
     * response in updateResult for onUpdateResult. Exceptions from the logging calls are swallowed
     * so they cannot abort the task.
     */
    private void sendUpdateRequest(final String d) 
    {
    	HttpParameter[] params = new HttpParameter[2];
		
		params[0] = new HttpParameter("reqid", AppData.getReqID());
		params[1] = new HttpParameter("d", d);
		
		updateResult = new SimpleData(this, params, AppData.URL_MAIL_UEM);
		
		try {
			updateResult.showLog();
			updateResult.showParam();
		} catch(Exception e) {
		}
    }

    /**
     * The loading dialog is shown here and dismissed by accountDeleted, which runs on completion
     * and reads deleteResult, the field set by sendDeleteRequest.
     */
    private void deleteAccount(final int selectedItem) {
		
		loadingDialog.show();
		
		new CoroutinesAsyncTask<String, Integer, Long>("SettingAccount_ExternalAccountDelete_dem") {
			@Override
			protected Long doInBackground(String... arg0) {
				sendDeleteRequest(selectedItem);
				return null;
			}
			
			@Override
			protected void onPostExecute(final Long result) {
				accountDeleted();
			}
		}.execute("");
    }

    /**
     * Each of display name, id, host and port that is blank after trimming adds its label,
     * comma-separated after the first. One dialog then lists them all. For example, an empty name
     * and port yield the name label, a comma, the port label and the closing phrase.
     */
    private boolean validatePop3Fields() {
        StringBuffer sb = new StringBuffer();
        boolean isValid = true;

        if (this.displayNameView.getText().toString().trim().equals("") || this.displayNameView.getText() == null) {
            isValid = false;
			sb.append(" 표시이름");
        }

		if (this.emailView.getText().toString().trim().equals("") || this.emailView.getText() == null) {
			isValid = false;
			if(sb.length() >= 1) {
				sb.append(",");
			}
			sb.append(" 아이디");
		}

		if (this.pop3HostView.getText().toString().trim().equals("") || this.pop3HostView.getText() == null) {
			isValid = false;
			if(sb.length() >= 1) {
				sb.append(",");
			}
			sb.append(" 서버주소");
		}

		if (this.pop3PortView.getText().toString().trim().equals("") || this.pop3PortView.getText() == null) {
			isValid = false;
			if(sb.length() >= 1) {
				sb.append(",");
			}
			sb.append(" 포트번호");
		}

		if(!isValid) {
			sb.append(" 정보가 없습니다.");
			showError(sb.toString());
		}
        return isValid;
    }

    /**
     * Records which of the four SMTP fields are non-blank, then lets checkFieldsConsistent decide
     * whether the combination is allowed.
     */
    private boolean validateSmtpFields() {
        if (!this.smtpUserIdView.getText().toString().trim().equals("") && this.smtpUserIdView.getText() != null) {
            smtpFieldFilled[0] = true;
        } else {
            smtpFieldFilled[0] = false;
        }

        if (!this.smtpHostView.getText().toString().trim().equals("") && this.smtpHostView.getText() != null) {
            smtpFieldFilled[1] = true;
        } else {
            smtpFieldFilled[1] = false;
        }

        if (!this.smtpPortView.getText().toString().trim().equals("") && this.smtpPortView.getText() != null) {
            smtpFieldFilled[2] = true;
        } else {
            smtpFieldFilled[2] = false;
        }

        if (!this.smtpPasswordView.getText().toString().trim().equals("") && this.smtpPasswordView.getText() != null) {
            smtpFieldFilled[3] = true;
        } else {
            smtpFieldFilled[3] = false;
        }
        final boolean consistent = checkFieldsConsistent();

        if (!consistent) 
        {
        	showError(getResources().getString(R.string.unmatch_smtp_data));
        }
        
        return consistent;
    }
    
    private void gotoMain() {
        Util.GotoMainActivity(this);
    }
    
    /**
     * Runs on the background thread. JSON errors are ignored, so the payload may lack keys rather
     * than fail. The response is kept in deleteResult for accountDeleted.
     */
    private void sendDeleteRequest(int selectedItem) 
    {
    	JSONObject jsonObject = new JSONObject();
    	
        try {
        	jsonObject.put("seq", accountSeq);
        	jsonObject.put("isdel", (selectedItem == 1 ? "Y" : "N"));
        } catch (final Exception e2) {}
        
        HttpParameter[] parameterArr = new HttpParameter[2];
        
        parameterArr[0] = new HttpParameter("reqid", AppData.getReqID());
        parameterArr[1] = new HttpParameter("d", jsonObject.toString());
        
        deleteResult = new SimpleData(this, parameterArr, AppData.URL_MAIL_DEM);    	
    }
    
    /**
     * Reads the form views, so it must run on the UI thread; updateAccount calls it from
     * onPreExecute. Check boxes become "Y" or "N", and passwords are trimmed while host, port and
     * ids are sent as typed.
     */
    private String buildUpdateJson() 
    {
		final JSONObject jsonObject = new JSONObject();
        final String smtpPassword = this.smtpPasswordView.getText().toString().trim();
        final String pop3Password = this.pop3PasswordView.getText().toString().trim();
        
        final String pop3IsSslStr = this.pop3CheckBoxes[0].isChecked() ? "Y" : "N";
        final String pop3DelOrgStr = this.pop3CheckBoxes[1].isChecked() ? "Y" : "N";
        final String pop3InUseStr = this.pop3CheckBoxes[2].isChecked() ? "Y" : "N";
        final String autoGetStr = this.pop3CheckBoxes[3].isChecked() ? "Y" : "N";
        
        try {
            jsonObject.put("seq", accountSeq);
            jsonObject.put("title", this.displayNameView.getText());
            jsonObject.put("pop3_host", this.pop3HostView.getText().toString());
            jsonObject.put("pop3_port", this.pop3PortView.getText().toString());
            jsonObject.put("pop3_userid", this.emailView.getText().toString());
            jsonObject.put("pop3_passwd_enc", pop3Password);
            jsonObject.put("pop3_inuse", pop3InUseStr);
            jsonObject.put("pop3_del_org", pop3DelOrgStr);
            jsonObject.put("pop3_isssl", pop3IsSslStr);
            jsonObject.put("auto_get", autoGetStr);
            
            jsonObject.put("smtp_host", this.smtpHostView.getText().toString());
            jsonObject.put("smtp_port", this.smtpPortView.getText().toString());
            jsonObject.put("smtp_userid", this.smtpUserIdView.getText().toString());
            jsonObject.put("smtp_passwd_enc", smtpPassword);
            
            jsonObject.put("ntxt", "Y");
            
            // Radio buttons 1, 2 and 3 map to N, S and T. An empty string is sent when nothing is
            // checked or when smtpFilled is false.
            if (smtpFilled) { //smtp 정보가 모두 입력된 경우만 해당
				if (smtpSslRadioGroup.getCheckedRadioButtonId() == R.id.smtpRadioButton1) {
					jsonObject.put("smtp_isssl", "N");
				} else if (smtpSslRadioGroup.getCheckedRadioButtonId() == R.id.smtpRadioButton2) {
					jsonObject.put("smtp_isssl", "S");
				} else if (smtpSslRadioGroup.getCheckedRadioButtonId() == R.id.smtpRadioButton3) {
					jsonObject.put("smtp_isssl", "T");
				} else {
					jsonObject.put("smtp_isssl", "");
				}
			} else {
				jsonObject.put("smtp_isssl", "");
			}
            
        } catch (final Exception ex) {}

        return jsonObject.toString();
    }
    
    /**
     * h is assigned in onPreExecute on the UI thread before doInBackground reads it, which keeps
     * all view access off the background thread.
     */
    private void updateAccount() 
    {
    	loadingDialog.show();
    	
		new CoroutinesAsyncTask<Void, Void, Long>("SettingAccount_ExternalAccountUpdate_uem") {
			String h;

			@Override
			protected Long doInBackground(Void... unused)
			{
				sendUpdateRequest(h);
				return null;
			}
			
			@Override
			protected void onPostExecute(final Long result) {
				onUpdateResult();
			}

			@Override
			protected void onPreExecute() {
				h = buildUpdateJson();
			}
		}.execute();
    }
    
    /**
     * On success the screen closes. An account exception shows its message in a dialog, and any
     * other failure shows a toast only if an error message exists.
     */
    private void onUpdateResult() 
    {
		if(loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
    	
    	if(updateResult.isSuccess()) 
    	{
    		finish();
    	}
    	else if(updateResult.isAccountException())
		{
			showErrorDialog("[오류] 외부 계정 수정", updateResult.getMessage());
		}
		else
		{
			String errorMsg = updateResult.getErrorMsg();
			
			if (!TextUtils.isEmpty(errorMsg))
			{
				Toast.makeText(getApplicationContext(), new StringBuffer().append(errorMsg).toString(), Toast.LENGTH_SHORT).show();
			}
		}
    }
    
    private void showErrorDialog(final String title, final String message)
	{
    	NateMailDialog dialog = new NateMailDialog(this);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setPositiveButton("확인", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
		dialog.show();
	}

    private void showError(final String message)
	{
    	showErrorDialog("[오류] 외부 계정 수정", message);
	}

    /**
     * With the user id filled, the loop checks indexes 0 to 2, so host and port must be filled but
     * the password may be blank. With the id empty, all four must be empty. Example: id empty and
     * password filled fails at i=3.
     */
    private boolean checkFieldsConsistent() {
        boolean smtpUserIdFilled = this.smtpFieldFilled[0];
        this.smtpFilled = smtpUserIdFilled;

        final int fieldsToCheck = smtpUserIdFilled ? 3 : 4;
        for (int i = 0; i < fieldsToCheck; ++i) {
            if (smtpUserIdFilled != this.smtpFieldFilled[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces the title layout at position 0 of loginLayout with a freshly inflated one and then
     * sets its heading.
     */
    private void setupTitleBar() {
        this.loginLayout.removeView(this.titleLayout);
        this.titleLayout = (LinearLayout)this.inflater.inflate(R.layout.title_back_title_complete_activity, null);
        this.loginLayout.addView(this.titleLayout, 0);
        (this.titleView = (TitleViewerBackTitleComplete)this.loginLayout.findViewById(R.id.title)).setInfo("계정 설정");
    }
    
    /**
     * The dialog is not shown if the activity is already finishing. The fetch runs in updateInit
     * off the UI thread.
     */
    private void update() 
	{
    	if(loadingDialog != null && !this.isFinishing())
    	{
    		loadingDialog.show();
    	}
    	
		new CoroutinesAsyncTask<Void, Integer, Long>("SettingAccount_ExternalAccountDetailData_gem")
		{
			
			@Override
			protected Long doInBackground(Void... arg0)
			{
				updateInit();
				return null;
			}

			@Override
			protected void onPostExecute(final Long result)
			{
				// On failure the form keeps its layout defaults; a toast appears only when the
				// response carries a message.
				if(ret.isSucess()) {
					updateEnd();
				} else {
					if(loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					String errorMsg = ret.getErrorMSG();					
					if(!TextUtils.isEmpty(errorMsg))
					{
						StringBuffer messageBuffer = new StringBuffer();
						messageBuffer.append(errorMsg);
						Toast.makeText(getApplicationContext(), messageBuffer.toString(), Toast.LENGTH_SHORT).show();
					}
					
				}
			}
		}.execute();
    }
    
    /**
     * Runs on the UI thread after a successful fetch. Check boxes are only ever set to checked, so
     * a "N" value leaves the layout default. Password fields are not filled. Any exception, such
     * as a missing key, stops the remaining assignments and is logged.
     */
    private void updateEnd() 
    {
		if(loadingDialog != null && loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
		}
		
		try 
    	{
            this.displayNameView.setText(ret.get("title"));
            this.pop3HostView.setText(ret.get("pop3_host"));
            this.pop3PortView.setText(ret.get("pop3_port"));
            this.emailView.setText(ret.get("pop3_userid"));
            
            if (ret.get("pop3_isssl").equals("Y")) {
                this.pop3CheckBoxes[0].setChecked(true);
            }
            
            if (ret.get("pop3_del_org").equals("Y")) {
                this.pop3CheckBoxes[1].setChecked(true);
            }
            
            if (ret.get("pop3_inuse").equals("Y")) {
                this.pop3CheckBoxes[2].setChecked(true);
            }
            
            if (ret.get("auto_get").equals("Y")) {
                this.pop3CheckBoxes[3].setChecked(true);
            }
            
            this.smtpUserIdView.setText(ret.get("smtp_userid"));
            this.smtpHostView.setText(ret.get("smtp_host"));
            this.smtpPortView.setText(ret.get("smtp_port"));

			// An smtp_isssl value other than N, S or T leaves the radio group unchanged.
			if (ret.get("smtp_isssl").equals("N"))
			{
				smtpSslRadioButtons[0].setChecked(true);
			} else if (ret.get("smtp_isssl").equals("S")) {
				smtpSslRadioButtons[1].setChecked(true);
			} else if (ret.get("smtp_isssl").equals("T")) {
				smtpSslRadioButtons[2].setChecked(true);
			}
            
        } catch (final Exception ex) {
            Util.debugError(ex);
        }
    }
    
    /**
     * Called from update's doInBackground; sends only the seq and stores the response in ret.
     */
    private void updateInit() 
    {
    	JSONObject jSONObject = new JSONObject();

		try {
			jSONObject.put("seq", this.accountSeq);
		} catch (final Exception e) {
		}

		HttpParameter[] params = new HttpParameter[2];
		
		params[0] = new HttpParameter("reqid", AppData.getReqID());
		params[1] = new HttpParameter("d", jSONObject.toString());

		ret = new ExternalAccountDetailData(this, params);
    }

    /**
     * Called from deleteAccount's onPostExecute; a successful delete returns to the main activity
     * instead of just finishing.
     */
    public void accountDeleted() 
    {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		
		if(deleteResult.isSuccess()) 
		{
			gotoMain();
		}
		else if(deleteResult.isAccountException())
		{
			showErrorDialog("[오류] 외부 계정 수정", deleteResult.getMessage());
		}
		else
		{
			String errorMsg = deleteResult.getErrorMsg();
			
			if (!TextUtils.isEmpty(errorMsg))
			{
				Toast.makeText(getApplicationContext(), new StringBuffer().append(errorMsg).toString(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void onClickButton_delete_addr(final View v) 
	{
		showDeleteAlert();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.login_pop3_setting);
        
        // When the app is not initialized, the method returns before the views are bound, the seq
        // is read or the fetch starts.
        if(!AppData.INITIALIZED_APP) 
		{
        	return;
		}
        
        this.inflater = LayoutInflater.from(this);
        this.loginLayout = (LinearLayout)this.findViewById(R.id.lay_login_pop3);
        
        this.setupTitleBar();
        
        if(this.loadingDialog == null) 
        {
        	this.loadingDialog = new LoadingDialog(this);
        }
        
        this.displayNameView = (TextView)this.findViewById(R.id.d1_01_editText1);
        this.emailView = (TextView)this.findViewById(R.id.d1_01_editText2);
        this.pop3PasswordView = (TextView)this.findViewById(R.id.d1_01_editText3);
        this.pop3HostView = (TextView)this.findViewById(R.id.d1_01_editText4);
        this.pop3PortView = (TextView)this.findViewById(R.id.d1_01_editText5);
        this.pop3CheckBoxes[0] = (CheckBox)this.findViewById(R.id.d1_01_checkBox1);
        this.pop3CheckBoxes[1] = (CheckBox)this.findViewById(R.id.d1_01_checkBox2);
        this.pop3CheckBoxes[2] = (CheckBox)this.findViewById(R.id.d1_01_checkBox3);
        this.pop3CheckBoxes[3] = (CheckBox)this.findViewById(R.id.d1_01_checkBox4);
        // The POP3 user id is shown but cannot be edited, though it is still sent back in the
        // update payload.
        this.emailView.setEnabled(false);
        this.deleteButton = (Button)this.findViewById(R.id.d1_01_delete_button1);
        this.deleteButton.setVisibility(View.VISIBLE);
        this.smtpUserIdView = (TextView)this.findViewById(R.id.d1_01_smtpEditText1);
        this.smtpPasswordView = (TextView)this.findViewById(R.id.d1_01_smtpEditText2);
        this.smtpHostView = (TextView)this.findViewById(R.id.d1_01_smtpEditText3);
        this.smtpPortView = (TextView)this.findViewById(R.id.d1_01_smtpEditText4);
        this.smtpSslRadioGroup = (RadioGroup)this.findViewById(R.id.d1_01_smtpRadioGroup1);
        this.smtpSslRadioButtons[0] = (RadioButton)this.findViewById(R.id.smtpRadioButton1);
        this.smtpSslRadioButtons[1] = (RadioButton)this.findViewById(R.id.smtpRadioButton2);
    	this.smtpSslRadioButtons[2] = (RadioButton) this.findViewById(R.id.smtpRadioButton3);

        final Intent intent = this.getIntent();
        if (intent != null) {
            this.accountSeq = intent.getStringExtra("seq");
        }

        try {
        	// A failure while starting the fetch is printed and leaves the form empty instead of
        	// closing the screen.
        	this.update();
        } catch (final Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Dismisses a still-visible loading dialog; the background task itself keeps running.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }
    
    public void onTitleClickComplete(final View v) {
        // && short-circuits, so SMTP checks and their error run only when the POP3 fields pass.
        // They also set smtpFilled, which updateAccount reads.
        if (this.validatePop3Fields() && this.validateSmtpFields()) {
        	updateAccount();
        }
    }

    /**
     * Hides the soft keyboard from the focused view before closing without saving.
     */
    public void onTitleClickFinish(final View v) {
        final View currentFocus = this.getCurrentFocus();
        if (currentFocus != null) {
            ((InputMethodManager)this.getSystemService("input_method")).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
        this.finish();
    }
}
