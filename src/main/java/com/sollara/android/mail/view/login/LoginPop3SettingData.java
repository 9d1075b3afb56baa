/*
 * Collects the settings for adding an external POP3/SMTP mail account, checks them and submits
 * them to the server. The values live in TextViews held by a single shared instance. They are
 * filled either from a per-provider table by setDataFromDefaultSettingActivity or all at once by
 * syncFromPop3Setting. complete runs validatePop3 and then validateSmtp; only if both pass does
 * add build a JSON payload, send it from a background task and route on the result: open the main
 * screen, show a dialog, or show a toast. One of the two loaders must fill the flag arrays before
 * add is reached.
 */
package com.sollara.android.mail.view.login;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.sollara.android.mail.R;
import com.sollara.android.mail.backgroundtask.CoroutinesAsyncTask;
import com.sollara.android.mail.data.ExternalMailAddData;
import com.sollara.android.mail.network.http.HttpParameter;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.common.dialog.NateMailDialog;
import com.sollara.android.sollara.infra.auth.ui.dialog.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPop3SettingData
{
	/**
	 * The one shared instance: getInstance creates it lazily, initialize replaces it and destroy
	 * clears it.
	 */
	private static LoginPop3SettingData instance;
	
	private Context context;
	
	/**
	 * -1 means no provider was chosen; complete compares against this value to decide whether to
	 * reload the defaults.
	 */
	private int emailType = -1;
	
	private boolean syncFlag = false;
	/**
	 * These TextViews are created in code and never placed in a layout, so they only hold text;
	 * nick() and pw() hand two of them to callers.
	 */
	private TextView nickView;
	private TextView idView;
	private TextView pwView;
	
	private TextView hostView;
	private TextView portView;
	/**
	 * buildJson reads the indexes as 0 pop3_isssl, 1 pop3_del_org, 2 pop3_inuse and 3 auto_get.
	 */
	private Boolean[] pop3Flags;
	
	private TextView smtpIdView;
	private TextView smtpPwView;

	private TextView smtpHostView;
	private TextView smtpPortView;
	/**
	 * Index 0 means "N", 1 means "S" and 2 means "T"; buildJson uses the first one that is true.
	 */
	private Boolean[] smtpSslModes;
	
	/**
	 * One slot per SMTP field, in the order id, host, port, password; validateSmtp refreshes the
	 * slots on every call.
	 */
	private boolean[] smtpFieldFilled = new boolean[4];
	/**
	 * allSmtpFieldsMatch sets this; when it is false, buildJson sends an empty smtp_isssl.
	 */
	private boolean smtpEnabled = true;
	
	private LoadingDialog loadingDialog;
	private ExternalMailAddData addResult;
	
	public LoginPop3SettingData(Context context)
	{
		this.context = context;
		
		loadingDialog = new LoadingDialog(this.context);
		nickView = new TextView(this.context);
		idView = new TextView(this.context);
		pwView = new TextView(this.context);
		hostView = new TextView(this.context);
		portView = new TextView(this.context);
		smtpIdView = new TextView(this.context);
		smtpPwView = new TextView(this.context);
		smtpHostView = new TextView(this.context);
		smtpPortView = new TextView(this.context);
		
		pop3Flags = new Boolean[4];
		
		smtpSslModes = new Boolean[3];
	}

	
	/**
	 * Returns false and changes nothing when nick, id or pw is null. Otherwise all four POP3 flags
	 * become true and the SMTP credentials copy the POP3 ones. A known type also takes host and
	 * port from columns 0 to 3 of its table row.
	 */
	public boolean setDataFromDefaultSettingActivity(int emailType, String nick, String id, String pw)
	{
		if(nick != null && id != null && pw != null)
		{
			this.emailType = emailType;
			
			setPop3_nick(nick);
			setPop3_id(id);
			setPop3_pw(pw);
			
			pop3Flags[0] = true;
			pop3Flags[1] = true;
			pop3Flags[2] = true;
			pop3Flags[3] = true;
			
			setSMTP_id(id);
			setSMTP_pw(pw);
			
			if(emailType != -1)
			{
				setPop3_host(AppData.MAIL_AEM_SETTING[emailType][0]);
				setPop3_port(AppData.MAIL_AEM_SETTING[emailType][1]);				
				
				setSMTP_host(AppData.MAIL_AEM_SETTING[emailType][2]);
				setSMTP_port(AppData.MAIL_AEM_SETTING[emailType][3]);				
				
				// Type 0 reads its SSL code from column 4 and every other type from column 5. For
				// example, "S" gives {false, true, false}, which is sent as smtp_isssl "S". A code
				// that matches none of N, S or T leaves the array as it was.
				if(emailType == 0)
				{
					if(AppData.MAIL_AEM_SETTING[emailType][4].equals("N"))
					{
						smtpSslModes[0] = true;
						smtpSslModes[1] = false;
						smtpSslModes[2] = false;
					}
					else if(AppData.MAIL_AEM_SETTING[emailType][4].equals("S"))
					{
						smtpSslModes[0] = false;
						smtpSslModes[1] = true;
						smtpSslModes[2] = false;
					}
					else if(AppData.MAIL_AEM_SETTING[emailType][4].equals("T"))
					{
						smtpSslModes[0] = false;
						smtpSslModes[1] = false;
						smtpSslModes[2] = true;
					}
				}
				else
				{
					if(AppData.MAIL_AEM_SETTING[emailType][5].equals("N"))
					{
						smtpSslModes[0] = true;
						smtpSslModes[1] = false;
						smtpSslModes[2] = false;
					}
					else if(AppData.MAIL_AEM_SETTING[emailType][5].equals("S"))
					{
						smtpSslModes[0] = false;
						smtpSslModes[1] = true;
						smtpSslModes[2] = false;
					}
					else if(AppData.MAIL_AEM_SETTING[emailType][5].equals("T"))
					{
						smtpSslModes[0] = false;
						smtpSslModes[1] = false;
						smtpSslModes[2] = true;
					}
				}
			}
			else
			{
				// With no provider, all three modes are true, so the first-match rule in buildJson
				// picks "N".
				smtpSslModes[0] = true;
				smtpSslModes[1] = true;
				smtpSslModes[2] = true;
			}
			return true;
		}
		return false;
	}
	
	public void setPop3_nick(String nick)
	{
		nickView.setText(nick);
	}
	
	public void setPop3_id(String id)
	{
		idView.setText(id);
	}
	
	public void setPop3_pw(String pw)
	{
		pwView.setText(pw);
	}
	
	public void setPop3_host(String host)
	{
		hostView.setText(host);
	}
	
	public void setPop3_port(String port)
	{
		
		portView.setText(port);
	}
	
	public void setSMTP_id(String id)
	{
		smtpIdView.setText(id);
	}
	
	public void setSMTP_pw(String pw)
	{
		smtpPwView.setText(pw);
	}
	
	public void setSMTP_host(String host)
	{
		smtpHostView.setText(host);
	}
	
	public void setSMTP_port(String port)
	{
		
		smtpPortView.setText(port);
	}
	
	/**
	 * The first caller's context is kept for the life of the instance; contexts passed on later
	 * calls are ignored.
	 */
	public static LoginPop3SettingData getInstance(Context context)
	{
		if(instance == null) instance = new LoginPop3SettingData(context);
		
		return instance;
	}
	
	public static void initialize(Context context)
	{
		// Dropping the reference first makes getInstance build a fresh instance, with this context
		// and blank fields.
		if(instance != null) instance = null;
		
		instance = getInstance(context);
	}
	
	public static boolean isInit()
	{
		boolean isInit = false;
		
		if(instance != null) isInit = true;
		
		return isInit;
	}
	
	public static void destroy()
	{
		if(instance != null) instance = null;
	}
	
	public void sync(boolean sync)
	{
		// The flag is only stored here and reported by needSync; nothing in this class reads it.
		this.syncFlag = sync;
	}
	
	public boolean needSync()
	{
		return syncFlag;
	}

	/**
	 * Overwrites every field and flag at once, storing the flags in the same index order that
	 * buildJson reads.
	 */
	public void syncFromPop3Setting(String nick, String pop3Id, String pop3Pw, String pop3Host, String pop3Port,
			boolean pop3Flag0, boolean pop3Flag1, boolean pop3Flag2, boolean pop3Flag3,
			String smtpId, String smtpPw, String smtpHost, String smtpPort,
			boolean smtpSsl0, boolean smtpSsl1, boolean smtpSsl2)
	{
		setPop3_nick(nick);
		setPop3_id(pop3Id);
		setPop3_pw(pop3Pw);
		setPop3_host(pop3Host);
		setPop3_port(pop3Port);
		
		pop3Flags[0] = pop3Flag0;
		pop3Flags[1] = pop3Flag1;
		pop3Flags[2] = pop3Flag2;
		pop3Flags[3] = pop3Flag3;
		
		setSMTP_id(smtpId);
		setSMTP_pw(smtpPw);
		setSMTP_host(smtpHost);
		setSMTP_port(smtpPort);
		
		smtpSslModes[0] = smtpSsl0;
		smtpSslModes[1] = smtpSsl1;
		smtpSslModes[2] = smtpSsl2;
	}

	public void complete(int emailType, String id, String pw, String nick)
	{		
		// A different provider reloads all defaults. The same provider keeps host, port and flags
		// and replaces only the credentials; the nick is replaced only when its trimmed text is
		// not blank. In both branches the SMTP id and password follow the POP3 ones.
		if(this.emailType != emailType)
		{
			setDataFromDefaultSettingActivity(emailType, nick, id, pw);
			validateAndAdd();
		}
		else
		{
			if(nick != null)
				if(!nick.trim().isEmpty())
					setPop3_nick(nick.trim());
			setPop3_id(id);
			setPop3_pw(pw);
			setSMTP_id(id);
			setSMTP_pw(pw);
			
			validateAndAdd();
		}
	}
	
	public void complete()
	{		
		validateAndAdd();
	}

	
	/**
	 * The SMTP check runs only after the POP3 check passes, so one attempt raises at most one
	 * error dialog.
	 */
	private void validateAndAdd()
	{
		boolean okay;
		
		okay = validatePop3();
		if(okay)
		{
			okay = validateSmtp();
			if(okay)
			{
				add();
			}			
		}
		
	}
	
	private boolean validatePop3()
	{
		boolean okay;
		StringBuffer buffer;
		
		// The nick check decides okay first, and the later checks can only turn it false, so any
		// single empty field fails validation.
		okay = false;
		buffer = new StringBuffer();

		buffer.append("POP3 정보");
		
		// Text made only of spaces counts as empty because of the trim.
		if(nickView.getText().toString().trim().equals("") || nickView.getText() == null)
		{
			buffer.append(" 표시이름");
			okay = false;
		}
		else okay = true;
		
		if(idView.getText().toString().trim().equals("") || idView.getText() == null)
		{
			if(buffer.length() >= 1) buffer.append(",");
			buffer.append(" 아이디");
			okay = false;
		}
		
		if(pwView.getText().toString().trim().equals("") || pwView.getText() == null)
		{
			if(buffer.length() >= 1) buffer.append(",");
			buffer.append(" 비밀번호");
			okay = false;
		}
		
		if(hostView.getText().toString().trim().equals("") || hostView.getText() == null)
		{
			if(buffer.length() >= 1) buffer.append(",");
			buffer.append(" 서버주소");
			okay = false;
		}
		
		if(portView.getText().toString().trim().equals("") || portView.getText() == null)
		{
			if(buffer.length() >= 1) buffer.append(",");
			buffer.append(" 포트번호");
			okay = false;
		}
		
		if(!okay)
		{
			buffer.append(" 정보가 없습니다.");
			
			showError(buffer.toString());
		}
		
		return okay;
	}
	
	private boolean validateSmtp()
	{
		if(!smtpIdView.getText().toString().trim().equals("") && smtpIdView.getText() != null)
			smtpFieldFilled[0] = true;
		else smtpFieldFilled[0] = false;
		
		if(!smtpHostView.getText().toString().trim().equals("") && smtpHostView.getText() != null)
			smtpFieldFilled[1] = true;
		else smtpFieldFilled[1] = false;

		if(!smtpPortView.getText().toString().trim().equals("") && smtpPortView.getText() != null)
			smtpFieldFilled[2] = true;
		else smtpFieldFilled[2] = false;
		
		if(!smtpPwView.getText().toString().trim().equals("") && smtpPwView.getText() != null)
			smtpFieldFilled[3] = true;
		else smtpFieldFilled[3] = false;
		
		// For example, if id and password are filled but host is empty, the slots differ, the
		// error is shown and add is never reached.
		boolean okay = allSmtpFieldsMatch();
		
		if(!okay)
			showError(context.getResources().getString(R.string.unmatch_smtp_data));
				
		return okay;
	}
	
	// SMTP fields must be either all filled or all empty; the result also decides whether SMTP is used
	private boolean allSmtpFieldsMatch()
	{
		boolean okay = true;
		
		// The first slot is the reference value. All four filled enables SMTP; all four empty
		// disables it but still passes.
		smtpEnabled = smtpFieldFilled[0];
		
		for(int index=0; index<smtpFieldFilled.length; index++)
		{
			if(smtpEnabled != smtpFieldFilled[index])
				return false;
		}
		return okay;
	}
	
	private void showError(String message)
	{
		showDialog("[오류] 외부 계정 등록", "계정 추가에 필요한 상세 설정을 입력해 주세요.");
	}
	
	/**
	 * The button's listener is empty, so pressing it just closes the dialog.
	 */
	private void showDialog(String title, String message)
	{
		NateMailDialog dialog;
		
		dialog = new NateMailDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setPositiveButton("확인", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{}
		});
		
		dialog.show();
	}
	
	private String buildJson()
	{
		String sendMailDelete;
		String sslConnect;
		String pop3AutoReceive;
		String connectionFromInbox;
		JSONObject object;
		String pop3Password;
		String smtpPassword;
		
		// Each POP3 flag becomes "Y" when true and "N" when false.
		sendMailDelete = pop3Flags[1] ? "Y" : "N";
		sslConnect = pop3Flags[0] ? "Y" : "N";
		pop3AutoReceive = pop3Flags[3] ? "Y" : "N";
		connectionFromInbox = pop3Flags[2] ? "Y" : "N";
		
		object = new JSONObject();
		// Both passwords are trimmed; the other text fields are sent as typed.
		smtpPassword = smtpPwView.getText().toString().trim();
		pop3Password = pwView.getText().toString().trim();
		
		try
		{
			object.put("title", nickView.getText());
			object.put("pop3_port", "" + portView.getText().toString());
			object.put("pop3_host", "" + hostView.getText().toString());
			object.put("pop3_userid", idView.getText().toString());
			object.put("pop3_passwd_enc", pop3Password);
			object.put("pop3_inuse", connectionFromInbox);
			object.put("pop3_del_org", sendMailDelete);
			object.put("pop3_isssl", sslConnect);
			object.put("auto_get", pop3AutoReceive);
			object.put("smtp_userid", smtpIdView.getText().toString());
			object.put("smtp_passwd_enc", smtpPassword);
			object.put("smtp_host", smtpHostView.getText().toString());
			object.put("smtp_port", smtpPortView.getText().toString());
			object.put("ntxt", "Y");				
			
			// The SMTP id, password, host and port are added even when SMTP is disabled; in that
			// case they are all blank, because the four fields had to match.
			if(smtpEnabled)
			{
				if(smtpSslModes[0])
					object.put("smtp_isssl", "N");
				else if(smtpSslModes[1])
					object.put("smtp_isssl", "S");
				else if(smtpSslModes[2])
					object.put("smtp_isssl", "T");
				else object.put("smtp_isssl", "N");
			}
			else
			{
				object.put("smtp_isssl", "");
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		return object.toString();
	}
	
	public void add()
	{
		// The loading dialog is shown before the task starts; addEnd dismisses it.
		loadingDialog.show();

		new CoroutinesAsyncTask<Void, Integer, Long>("LoginPop3SettingData_ExternalAccountAdd_aem")
		{
			String json;
		
			protected void onPreExecute()
			{
				// Building the JSON in onPreExecute reads the view text before the background step
				// runs.
				json = buildJson();
			}

			@Override
			protected Long doInBackground(Void... params)
			{
				// The result is kept in addResult so that addEnd can read it once the task
				// finishes.
				addDataSetting(json);
				return null;
			}
			
			@Override
			protected void onPostExecute(Long result)
			{
				addEnd();
			}

		}.execute();
	}
	
	public void addDataSetting(String json)
	{		
		// Sends two parameters: reqid, taken from AppData, and d, which carries the JSON payload.
		addResult = new ExternalMailAddData(context, new HttpParameter[] { new HttpParameter("reqid", AppData.getReqID()), new HttpParameter("d", json) });
		
	}
	
	public void addEnd()
	{
		loadingDialog.dismiss();
		
		// On failure, an account exception shows the server's message in a dialog. Any other
		// failure shows a toast only when the error text is not empty; otherwise nothing is shown.
		if(addResult.isSuccess())
		{
			Util.GotoMainActivity(context);
		}
		else if(addResult.isAccountException())
		{
			showDialog("[오류] 외부 계정 등록", addResult.getMessage());
		}
		else
		{
			String error = addResult.getErrorMsg();
			
			if(!TextUtils.isEmpty(error))
			{
				StringBuffer buffer = new StringBuffer();
				
				buffer.append(error);
				
				Toast.makeText(context, buffer.toString(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	public TextView nick()
	{
		return nickView;
	}
	
	public TextView pw()
	{
		return pwView;
	}
}
