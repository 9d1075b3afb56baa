package com.sollara.android.mail.view.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollara.android.mail.R;
import com.sollara.android.mail.data.CriticalNoticeData;
import com.sollara.android.mail.network.retrofit.Restful;
import com.sollara.android.mail.network.retrofit.dto.response.HeaderDto;
import com.sollara.android.mail.network.retrofit.dto.response.NoticeDto;
import com.sollara.android.mail.network.retrofit.dto.response.NoticeListDto;
import com.sollara.android.mail.send.ListenableWorkerCallback;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.common.activity.BaseLockActivity;
import com.sollara.android.mail.view.common.activity.SingleWebView;
import com.sollara.android.mail.view.common.dialog.ContextMenuAlert;
import com.sollara.android.mail.view.title.TitleViewerBackTitle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class SettingMainActivity extends BaseLockActivity implements
		ContextMenuAlert.ContextMenuCallback {

	private LinearLayout titleLayout;
	private TitleViewerBackTitle titleView;
	private LayoutInflater layoutInflater;
	private LinearLayout settingMainLayout;

	private ContextMenuAlert mailCountMenu = null;
	private RelativeLayout mailCountLayout = null;
	private String mailShowCount;
	private TextView mailCountText;
	private TextView passwordText;
	private TextView securityText;
	private TextView reqIdText;

	private TextView noticeCountText;
	private List<NoticeDto> noticeList;

	private String []mailCountOptions = new String[] {"20개의 최근 메일", "40개의 최근 메일",	"60개의 최근 메일",
			 "80개의 최근 메일", "100개의 최근 메일"};

	private int countUnreadNotices() {
		if (noticeList == null) {
			return 0;
		}
		int noticeCount = 0;
		boolean criticalNotiExist = Util.getSharedData(this, "critical_noti_exist", false);
		String criticalNoticeSeq = CriticalNoticeData.INSTANCE.getNoticeSeq();
		if (criticalNotiExist && Util.getSharedData(this, "noti_seq_" + criticalNoticeSeq, true)) {
			noticeCount++;
		}
		for (NoticeDto noticeListItemDto : noticeList) {
			if (noticeListItemDto != null && !TextUtils.isEmpty(noticeListItemDto.noticeSeq)
					&& !noticeListItemDto.noticeSeq.equals(criticalNoticeSeq)) {
				boolean isUnread = Util.getSharedData(this, "noti_seq_" + noticeListItemDto.noticeSeq, true);
				if (isUnread) {
					noticeCount++;
				}
			}
		}
		return noticeCount;
	}

	private void setupTitleBar() {
		settingMainLayout.removeView(titleLayout);
		titleLayout = (LinearLayout) layoutInflater.inflate(
				R.layout.title_back_title_activity, null);

		settingMainLayout.addView(titleLayout, 0);
		titleView = (TitleViewerBackTitle) settingMainLayout
				.findViewById(R.id.title);

		titleView.setInfo(getResources().getString(R.string.setting_title));
	}

	private void updateNoticeBadge() {
		if (noticeCountText == null) {
			return;
		}
		int noticeCount = countUnreadNotices();
		noticeCountText.setText(noticeCount + "");
		noticeCountText.setVisibility(noticeCount == 0 ? View.GONE : View.VISIBLE);
	}

	private void update() {
		JSONObject jSONObjectVal = new JSONObject();
		try {
			jSONObjectVal.put("lastseq", 0);
			jSONObjectVal.put("limit", "30");
		} catch (Exception e) {
			Util.debugError(e);
		}
		Map<String, String> queryMap = new HashMap<>();
		queryMap.put("reqid", AppData.getReqID());
		queryMap.put("d", jSONObjectVal.toString());
		Call<NoticeListDto> call = Restful.mailApi().getNoticeList(getRequestQueryMap(queryMap));
		call.enqueue(requestCallback(new ListenableWorkerCallback() {
			@Override
			public <T> void onResponse(Call<T> call, Response<T> response) {
				T result = response.body();
				if (result instanceof NoticeListDto) {
					NoticeListDto noticeListDto = (NoticeListDto) result;

					HeaderDto headerDto = noticeListDto.header;
					if (headerDto != null) {
						int rcode = headerDto.rcode;
						if (rcode == 100) {
							noticeList = noticeListDto.getNoticeList();
							updateNoticeBadge();
							return;
						} else {
							onRequestFailure(rcode, headerDto.msg);
							return;
						}
					}
				}
				onRequestFailure();
			}

			@Override
			public <T> void onFailure(Call<T> call, Response<T> response) {
				onRequestFailure(response);
			}

			@Override
			public <T> void onFailure(Call<T> call, Throwable t) {
				onRequestFailure();
			}
		}));
	}

	@Override
	public void ContextMenuCB(int groupId, Object object) {
		String numMessage =  mailCountOptions[groupId];
		if (groupId > 3)
		 numMessage = numMessage.substring(0, 3);
		else
			numMessage = numMessage.substring(0, 2);
		Util.setSharedData(SettingMainActivity.this, "mail_show_count", "" + Integer.parseInt(numMessage));
		mailCountText.setText(String.format(getResources().getString(R.string.setting_email_read_count), numMessage));
	}

	public void onClickButton_CheckVersion(View v){
		Util.startActivity(this, SettingCheckVersionActivity.class);
	}

	public void onClickButton_ErrorReport(View v){
		Util.startActivity(this, SettingErrorReportActivity.class);
	}

	public void onClickButton_MailAccountList(View v){
		Util.startActivity(this, SettingMailAccountList.class);
	}

	public void onClickButton_MailInitCount(View v){
		mailCountMenu.clear();
		int groupId = 0;
		for (String option : mailCountOptions) {
			mailCountMenu.add(groupId, 0, option);
			groupId++;
		}
		mailCountLayout.showContextMenu();
	}

	public void onClickButton_MailPassword(View v){
		Util.startActivity(this, SettingPasswordActivity.class);
	}

	public void onClickButton_MailSecurity(View v){
		Util.startActivity(this, SettingSecurityActivity.class);
	}

	public void onClickButton_MailSign(View v){
		Util.startActivity(this, SettingMailSignActivity.class);
	}

	public void onClickButton_NotiAlert(View v){
		Util.startActivity(this, SettingMailNotificationActivity.class);
	}

	public void onClickButton_NoticeScreen(View v){
		Util.startActivity(this, SettingNoticeActivity.class);
	}

	public void onClickButton_Privacy_Policy(View v) {
		Intent intent = new Intent(SettingMainActivity.this, SingleWebView.class);
		intent.putExtra("url", getString(R.string.setting_privacy_policy_url));
		intent.putExtra("title", getString(R.string.setting_privacy_policy));
		startActivity(intent);
	}

	public void onClickButton_Usage(View v){
		Util.startActivity(this, SettingUsageActivity.class);
	}

	public void onClickButton_help(View v) {
		Intent intent = new Intent(SettingMainActivity.this, SingleWebView.class);
		intent.putExtra("url", "http://help.example");
		intent.putExtra("title", getString(R.string.setting_help));
		startActivity(intent);
	}

	public void onClickButton_license(View v){
		Util.startActivity(this, SettingLicenseActivity.class);
	}

	public void onClickLoginSetting(View v) {
		Intent intent = new Intent(SettingMainActivity.this, SettingLogin.class);
		intent.putExtra("req_id", reqIdText.getText().toString());
		startActivity(intent);
	}

	public void onTitleClickFinish(View v){
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_main);

		layoutInflater = LayoutInflater.from(this);
		settingMainLayout = (LinearLayout) findViewById(R.id.mail_setting_main);
		setupTitleBar();

		mailCountText = findViewById(R.id.mail_count_textview);
		passwordText = findViewById(R.id.mail_password_textview);
		securityText = findViewById(R.id.mail_screen_security_textview);
		reqIdText = findViewById(R.id.req_id);
		noticeCountText = findViewById(R.id.notice_count_textview);
		reqIdText.setText(AppData.getDefaultAccountAddress());

		mailCountMenu = new ContextMenuAlert(this, "메일 개수");
		mailCountLayout = (RelativeLayout) findViewById(R.id.setting_mail_count_layout);
		mailCountLayout.setOnCreateContextMenuListener(mailCountMenu.getContextMenuListener());

		Intent intent = getIntent();
		if (intent != null) {
			String getNotification = intent.getStringExtra("get_notification");
			if ("true".equals(getNotification)) {
				try {
					update();
				} catch (Exception e) {
					Util.debugError(e);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		updateNoticeBadge();
		mailShowCount = Util.getSharedData(this, "mail_show_count", "40");
		mailCountText.setText(String.format(getResources().getString(R.string.setting_email_read_count), mailShowCount));

		if (Util.getNoneReqIDSharedData(this, "app_lock_mode", false)){
			passwordText.setText(getString(R.string.password_on));
		}else {
			passwordText.setText(getString(R.string.password_off));
		}

	    boolean mailSecurityMode = Util.getNoneReqIDSharedData(this,  "mail_screen_security_on_off", false);
		if ( mailSecurityMode){
			securityText.setText(getString(R.string.setting_security_on));
		}else {
			securityText.setText(getString(R.string.setting_security_off));
		}

	}
}
