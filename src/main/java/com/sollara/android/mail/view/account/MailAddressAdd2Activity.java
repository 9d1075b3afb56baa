/*
 * Shows the address and name passed in the intent and lets the user edit the name. On the add
 * button it posts both to URL_FRIEND_ADDRESS_ADD from a background task, as one entry of an
 * "emailinfos" JSON array. On success it shows a toast and closes the screen; on failure it shows
 * the server's message, or the general error text if there is none. The isRequesting flag is set
 * when the request starts and cleared in onPostExecute, so a repeated tap cannot start a second
 * request.
 */
package com.sollara.android.mail.view.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollara.android.mail.R;
import com.sollara.android.mail.backgroundtask.CoroutinesAsyncTask;
import com.sollara.android.mail.data.SimpleData;
import com.sollara.android.mail.network.http.HttpParameter;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.common.activity.BaseLockActivity;
import com.sollara.android.mail.view.title.TitleViewerAddAddress;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 주소록 추가 2단계 : MailAddressAdd1Activity 가 넘긴 주소(email)와 이름(name)을 서버의 주소록에
 * 등록한다. 이름은 등록 전에 고칠 수 있다.
 */
public class MailAddressAdd2Activity extends BaseLockActivity {
	/** 주소록(address book) 등록 요청 타입 */
	private static final String TYPE_ADDRESS_BOOK = "A";

	private String email;
	private EditText nameEdit;
	private boolean isRequesting = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mail_address_add_2);

		// Before app initialization, email and nameEdit stay null. The click handler then stops at
		// its null-email check before it touches nameEdit.
		if (!AppData.INITIALIZED_APP) {
			return;
		}

		Intent intent = getIntent();
		email = intent.getStringExtra("email");
		String name = intent.getStringExtra("name");

		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		// Inserted at child index 0 so the title bar sits above the content already in mainLayout.
		mainLayout.addView(LayoutInflater.from(this).inflate(R.layout.title_add_layout_add_address_activity, null), 0);
		((TitleViewerAddAddress) mainLayout.findViewById(R.id.title)).setInfo("주소록 추가");

		((TextView) findViewById(R.id.emailView)).setText(email);
		nameEdit = (EditText) findViewById(R.id.nameEdit);
		nameEdit.setText(name);
	}

	public void onClickButton_addAddressBook(View view) {
		// The address is validated before the in-flight check, so a bad address never sets
		// isRequesting.
		if (email == null || !Util.checkEmailValidation(email)) {
			Toast.makeText(this, R.string.wrong_email_address, Toast.LENGTH_SHORT).show();
			return;
		}
		// isRequesting is reset only in onPostExecute, so taps while a request is pending are
		// ignored.
		if (isRequesting) {
			return;
		}
		isRequesting = true;
		Util.hideKeyboard(this, nameEdit);
		showLoadingDialog();

		// The name is read and trimmed once, at tap time. The final copy is what the background
		// task sends, even if the field changes afterwards.
		final String name = nameEdit.getText().toString().trim();
		CoroutinesAsyncTask<Void, Void, SimpleData> task = new CoroutinesAsyncTask<Void, Void, SimpleData>("MailAddressAdd2_AddressBook") {
			@Override
			protected SimpleData doInBackground(Void... params) {
				JSONObject jsonObject = new JSONObject();
				JSONObject emailInfo = new JSONObject();
				JSONArray emailinfos = new JSONArray();
				// Builds {"emailinfos":[{"email":…,"personal":…}],"type":"A"}. If a put throws,
				// the error is only logged and the partly built object is still sent.
				try {
					emailInfo.put("email", email);
					emailInfo.put("personal", name);
					emailinfos.put(emailInfo);
					jsonObject.put("emailinfos", emailinfos);
					jsonObject.put("type", TYPE_ADDRESS_BOOK);
				} catch (Exception e) {
					Util.debugError(e);
				}

				HttpParameter[] values = {
						new HttpParameter("reqid", AppData.getReqID()),
						new HttpParameter("d", jsonObject.toString())
				};
				// Built in the background from the request parameters and URL. onPostExecute reads
				// its success flag and messages.
				return new SimpleData(MailAddressAdd2Activity.this, values, AppData.URL_FRIEND_ADDRESS_ADD);
			}

			@Override
			protected void onPostExecute(SimpleData result) {
				// The flag and the dialog are reset before the isFinishing check, so they are
				// cleared even when the screen is closing.
				isRequesting = false;
				dismissLoadingDialog();
				if (isFinishing()) {
					return;
				}
				// A null result falls through both branches and shows nothing.
				if (result != null && result.isSuccess()) {
					Toast.makeText(getApplicationContext(), "주소록에 추가되었습니다.", Toast.LENGTH_SHORT).show();
					finish();
				} else if (result != null) {
					// 서버가 보낸 메시지가 있으면 그것을, 없으면 공통 오류 문구를 보여준다.
					String message = result.getMessage();
					if (message == null || message.length() == 0) {
						message = result.getErrorMsg();
					}
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				}
			}
		};
		task.execute();
	}

	/**
	 * Close handler for the title bar.
	 */
	public void onTitleClickFinish(View target) {
		finish();
	}
}
