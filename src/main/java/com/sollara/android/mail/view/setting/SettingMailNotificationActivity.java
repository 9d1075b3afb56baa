/*
 * Edits mail notification settings: an on/off checkbox, an all/friends radio pair, and, below API
 * 26, a vibrate checkbox and a ringtone picker. onCreate registers the ringtone launcher. initView
 * then binds views and listeners, initData loads stored values and copies them into the saved*
 * snapshot fields, and updateViews reconciles the screen with the OS notification permission.
 * initView must run first because initData writes soundNameView. Nothing is stored while editing:
 * the back key and both title buttons go through handleExit, which compares the current state with
 * the snapshot and offers to apply it.
 */
package com.sollara.android.mail.view.setting;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.NotificationManagerCompat;

import com.sollara.android.mail.R;
import com.sollara.android.mail.notify.NotiManager;
import com.sollara.android.mail.notify.NotiUpdateCallback;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.common.CustomSnackBar;
import com.sollara.android.mail.view.common.activity.BaseLockActivity;
import com.sollara.android.mail.view.common.dialog.NateMailDialog;
import com.sollara.android.mail.view.title.TitleViewerBackTitleComplete;

/**
 * 메일 알람 설정하는 페이지
 */
public class SettingMailNotificationActivity extends BaseLockActivity {

	/** 현재 알람상태 check */
	private boolean alarmEnabled = false;

	/** 모두 / 친구 알람 */
	private int alarmType = 7;

	/** 진동 상태 체크 */
	private boolean vibrateOn = true;

	//root Layout
	private LinearLayout rootLayout;

	//title view
	private TitleViewerBackTitleComplete titleView;
	//inflater
	private LayoutInflater inflater;
	//title layout
	private LinearLayout titleLayout;
	//alarm 받겠다 설정
	private CheckBox alarmCheck;
	//모두 받기 버튼
	private RadioButton allAlarmButton;
	//친구꺼만 받기 버튼
	private RadioButton friendAlarmButton;
	//알람 전체가 Off상태 일때
	private RadioButton allAlarmDisabledButton;
	//알람 친구꺼 Off 상태일때
	private RadioButton friendAlarmDisabledButton;

	/**
	 * Snapshots of the stored values taken in initData; isAlarmChanged and isSoundChanged compare
	 * the live controls against them.
	 */
	private boolean savedAlarmEnabled;
	private boolean savedAllAlarm;

	private LinearLayout enabledLayout = null;
	private LinearLayout disabledLayout = null;

	private CheckBox vibrateCheck;

	private RelativeLayout vibrateLayout = null;
	private RelativeLayout soundLayout = null;
	private RelativeLayout vibrateSettingLayout = null;
	private RelativeLayout soundSettingLayout = null;
	private TextView soundNameView;
	private CoordinatorLayout snackBarLayout;

	private boolean savedVibrate = false;
	private String savedSoundName = "";
	/**
	 * Holds the picked ringtone URI as text, or the silence label text when the silent entry was
	 * chosen.
	 */
	private String soundUri = null;
	private ActivityResultLauncher<Intent> ringtonePickerLauncher;

	/** 변경사항 체크 */
	private boolean hasChanges() {
		return isAlarmChanged() || isSoundChanged();
	}

	/** 알람 설정 변경 체크 */
	private boolean isAlarmChanged() {
		if (savedAlarmEnabled != alarmEnabled) {
			return true;
		}
		// The all button is compared even while alarms are off, so switching all/friends with the
		// checkbox off still counts as an alarm change.
		return savedAllAlarm != allAlarmButton.isChecked();
	}

	/** 진동/소리 설정 변경 체크 */
	private boolean isSoundChanged() {
		// The sound is compared by its displayed name, not by its URI.
		if (!savedSoundName.equals(soundNameView.getText().toString())) {
			return true;
		}
		// Vibration only counts below API 26, matching initView, which shows the vibrate and sound
		// rows only there.
		if (Build.VERSION.SDK_INT < 26 && savedVibrate != vibrateCheck.isChecked()) {
			return true;
		}
		return false;
	}

	/** 변경사항을 적용 */
	private void applyChanges() {
		if (isAlarmChanged()) {
			if (alarmCheck.isChecked()) {
				// A checked all button maps to 6 and friends to 7, the same mapping
				// saveAlarmSettings stores and initData reads back.
				int type = allAlarmButton.isChecked() ? 6 : 7;
				NotiManager.registerInBackground(getApplicationContext(), type, updateCallback);
			} else {
				// With the checkbox off, the overload without a type is used; in both branches
				// updateCallback does the saving and the finishing.
				NotiManager.registerInBackground(SettingMailNotificationActivity.this, updateCallback);
			}
		} else {
			// Without an alarm change no background call is made, so sound settings are saved here
			// and the screen closes at once.
			if (isSoundChanged()) {
				saveNotificationSettings();
			}
			finish();
		}
	}

	/** 종료 다이얼로그 표시 */
	private void showExitDialog() {
		// Confirm applies the pending changes; cancel closes and discards them, since nothing was
		// stored while editing.
		new NateMailDialog(this)
				.setTitle(R.string.setting_change_notification_state)
				.setMessage(R.string.setting_change_notification_state_detail)
				.setPositiveButton(R.string.is_ok, (dialog, which) -> applyChanges())
				.setNegativeButton(R.string.is_cancel, (dialog, which) -> finish())
				.show();
	}

	private ActivityResultLauncher<Intent> registerRingtonePickerLauncher() {
		return registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			result -> {
				Intent intent = result.getData();
				// No result data, as with a cancelled picker, leaves the current sound untouched.
				if (intent == null) return;
				Uri ringToneUri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				if (ringToneUri != null) {
					String ringToneTitle;
					// The default notification URI is shown with the app's default label instead
					// of a looked-up title.
					if (ringToneUri.equals(Settings.System.DEFAULT_NOTIFICATION_URI)) {
						ringToneTitle = getString(R.string.setting_notification_default);
					} else {
						Ringtone ringTone = RingtoneManager.getRingtone(getApplicationContext(), ringToneUri);
						ringToneTitle = ringTone.getTitle(getApplicationContext());
					}
					soundNameView.setText(ringToneTitle);
					soundUri = ringToneUri.toString();
				} else {
					// A null picked URI means the silent entry was chosen; the silence label also
					// becomes soundUri, so onClickSoundSetting can recognise it.
					soundNameView.setText(R.string.setting_notification_silence);
					soundUri = getString(R.string.setting_notification_silence);
				}
			}
		);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_mail_notification);
		// Registered before the initialization check, because androidx requires result launchers
		// to be registered before the activity is started.
		ringtonePickerLauncher = registerRingtonePickerLauncher();

		if (AppData.INITIALIZED_APP == false) {
			return;
		}

		initView();
		initData();
		updateViews();
	}

	/**
	 * Alarm settings are stored, and sendAlarmIdentify is called, only on NOTI_UPDATE_SUCCESS;
	 * pending sound changes are saved and the screen closes whatever the result.
	 */
	NotiUpdateCallback updateCallback = resultCode -> {
		boolean isSuccess = resultCode == NotiManager.NOTI_UPDATE_SUCCESS;
		if (isSuccess) {
			saveAlarmSettings(true);
			NotiManager.sendAlarmIdentify(SettingMailNotificationActivity.this);
		}
		if (isSoundChanged()) {
			saveNotificationSettings();
		}
		finish();
	};

	private void saveAlarmSettings(boolean isSuccess) {
		// A false argument writes nothing, leaving the previously stored alarm values in place.
		if (isSuccess == true) {
			Util.setSharedData(SettingMailNotificationActivity.this, "mail_alarm_on_off", alarmCheck.isChecked());
			Util.setSharedData(SettingMailNotificationActivity.this, "noti_alarm_type", allAlarmButton.isChecked() ? 6 : 7);
		}
	}

	private void saveNotificationSettings() {
		Util.setSharedData(SettingMailNotificationActivity.this, "noti_vibe", vibrateCheck.isChecked());
		Util.setSharedData(SettingMailNotificationActivity.this, "noti_sound_name", soundNameView.getText().toString());
		// Stores the sound both as its display name and as URI text; initData and isSoundChanged
		// use the name, and initView reloads the URI into soundUri.
		Util.setSharedData(SettingMailNotificationActivity.this, "noti_sound_file", soundUri);
	}

	/**
	 * Sharedpreference 에 저장되어 있는 값들을 불러옴
	 */
	private void initData() {
		//값 불러오기 (default값 : true로 설정)
		alarmEnabled = Util.getSharedData(getApplicationContext(), "mail_alarm_on_off", true);

		//알람 전체 받기 설정
		alarmType = Util.getSharedData(getApplicationContext(), "noti_alarm_type", 7);

		//알람 can-receive flag 값 저장
		if(alarmEnabled){
			savedAlarmEnabled = true;
		}else{
			savedAlarmEnabled = false;
		}

		//save 값 저장
		if(alarmType == 6){
			// Only 6 counts as all; any other stored type, including the default 7, snapshots as
			// friends.
			savedAllAlarm = true;
		}else{
			savedAllAlarm = false;
		}

		String defaultRingtoneName = getString(R.string.setting_notification_default);
		String ringtoneName = Util.getSharedData(getApplicationContext(), "noti_sound_name", defaultRingtoneName);
		soundNameView.setText(ringtoneName);
		// The name snapshot is the same value just shown, so an untouched screen compares equal in
		// isSoundChanged.
		savedSoundName = ringtoneName;

		//진동 설정 값
		vibrateOn = Util.getSharedData(getApplicationContext(), "noti_vibe", true);

		savedVibrate = vibrateOn;
	}

	public void initView() {
		inflater = LayoutInflater.from(this);

		rootLayout = (LinearLayout) findViewById(R.id.lay_setting_mail_noti);
		//title setting
		setupTitle();

		enabledLayout = (LinearLayout) findViewById(R.id.enable_view);
		disabledLayout = (LinearLayout) findViewById(R.id.disable_view);

		//알람 받기  Checkbox
		alarmCheck = (CheckBox) findViewById(R.id.cb_mail_recive_alarm_setup);

		alarmCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
			// Turning alarms on is refused while the OS blocks notifications: a snackbar points to
			// the system settings and the box is forced back to unchecked.
			if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
				showNotificationDisabledSnackBar();
				alarmCheck.setChecked(false);
				return;
			}
			if (alarmCheck.isChecked()) {
				enabledLayout.setVisibility(View.VISIBLE);
				disabledLayout.setVisibility(View.GONE);
				alarmEnabled = true;
			} else {
				enabledLayout.setVisibility(View.GONE);
				disabledLayout.setVisibility(View.VISIBLE);
				// The off state shows a read-only layout, whose sound label is refreshed from the
				// current sound name.
				setDisableView();
				alarmEnabled = false;
			}
		});

		//모두 : RadioButton
		allAlarmButton = (RadioButton) findViewById(R.id.rb_all_alarm);
		//친구 : RadioButton
		friendAlarmButton = (RadioButton) findViewById(R.id.rb_friend_alarm);

		// The two all/friends listeners keep the buttons opposite. Setting one fires the other's
		// listener, which sets the first to the value it already has, so the chain stops after one
		// round. For example, checking all unchecks friends, whose listener sets all to true again
		// with no further change.
		allAlarmButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (allAlarmButton.isChecked() == true) {
				friendAlarmButton.setChecked(false);
			} else {
				friendAlarmButton.setChecked(true);
			}
		});

		friendAlarmButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (friendAlarmButton.isChecked() == true) {
				allAlarmButton.setChecked(false);
			} else {
				allAlarmButton.setChecked(true);
			}
		});

		//진동 Layout
		vibrateLayout = (RelativeLayout) findViewById(R.id.vibrate_layout);
		//사운드 Layout
		soundLayout = (RelativeLayout) findViewById(R.id.sound_layout);
		//진동 설정 Layout
		vibrateSettingLayout = (RelativeLayout) findViewById(R.id.setting_vibe_layout);
		//사운드 설정 Layout
		soundSettingLayout = (RelativeLayout) findViewById(R.id.setting_sound_layout);

		// From API 26 the vibrate and sound rows are hidden, so only the alarm checkbox and the
		// type remain editable there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			vibrateLayout.setVisibility(View.GONE);
			soundLayout.setVisibility(View.GONE);
			vibrateSettingLayout.setVisibility(View.GONE);
			soundSettingLayout.setVisibility(View.GONE);
		} else {
			vibrateLayout.setVisibility(View.VISIBLE);
			soundLayout.setVisibility(View.VISIBLE);
			vibrateSettingLayout.setVisibility(View.VISIBLE);
			soundSettingLayout.setVisibility(View.VISIBLE);
		}

		vibrateCheck = (CheckBox) findViewById(R.id.cb_mail_noti_vibration);

		vibrateCheck.setOnCheckedChangeListener((v, isChecked) -> {
			// While alarms are off, the vibrate box snaps back to the last accepted value, so
			// vibrateOn only changes when alarms are on.
			if (alarmCheck.isChecked()) {
				vibrateOn = isChecked;
				v.setChecked(isChecked);
			} else {
				v.setChecked(vibrateOn);
			}
		});

		soundNameView = (TextView) findViewById(R.id.cb_mail_noti_sound);
		soundUri = Util.getSharedData(getApplicationContext(), "noti_sound_file", android.provider.Settings.System.DEFAULT_NOTIFICATION_URI.toString());

		allAlarmDisabledButton = (RadioButton) findViewById(R.id.rb_all_alarm_disable);
		friendAlarmDisabledButton = (RadioButton) findViewById(R.id.rb_friend_alarm_disable);
		// The disabled-layout copies of the type buttons are display-only.
		allAlarmDisabledButton.setEnabled(false);
		friendAlarmDisabledButton.setEnabled(false);

		snackBarLayout = (CoordinatorLayout) findViewById(R.id.snackBarLayout);
	}

	/** 소리선택 버튼 클릭 */
	public void onClickSoundSetting(View view) {
		// The picker is offered only while alarms are on; otherwise a toast is shown instead.
		if (alarmCheck.isChecked()) {
			Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "알림음 선택");
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, Settings.System.DEFAULT_NOTIFICATION_URI);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
			
			// The silence sentinel is not a URI, so no existing URI is passed for it.
			if (!getString(R.string.setting_notification_silence).equals(soundUri)) {
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(soundUri));
			}
			ringtonePickerLauncher.launch(intent);
		} else {
			Toast.makeText(getApplicationContext(), R.string.setting_change_noti_alarm_receive_state, Toast.LENGTH_SHORT).show();
		}
	}

	/** 알람 OFF일 때 비활성 화면에 소리 이름 표시 */
	public void setDisableView() {
		((TextView) findViewById(R.id.cb_mail_noti_sound_disable)).setText(soundNameView.getText());
	}

	/** 뒤로가기 버튼 처리 */
	private void handleExit() {
		// OS 알림 권한이 없으면 변경사항 확인 없이 즉시 종료
		if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
			finish();
			return;
		}
		
		// 변경사항 있으면 확인 다이얼로그 표시
		if (hasChanges()) {
			showExitDialog();
		} else {
			// 변경사항 없으면 즉시 종료
			finish();
		}
	}

	/** title이 닫기로 되었을때 */
	public void onTitleClickFinish(View view) {
		handleExit();
	}

	/** title 완료버튼 클릭 */
	public void onTitleClickComplete(View view) {
		// The complete button saves nothing directly; it follows the same confirm path as the
		// close button.
		handleExit();
	}

	/** title setting */
	private void setupTitle() {
		// Replaces any earlier title view with a fresh one at index 0, above the settings content.
		rootLayout.removeView(titleLayout);
		titleLayout = (LinearLayout) inflater.inflate(R.layout.title_back_title_complete_activity,null);
		rootLayout.addView(titleLayout, 0);

		titleView = (TitleViewerBackTitleComplete) rootLayout.findViewById(R.id.title);
		titleView.setInfo(getString(R.string.setting_notification_titile));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void updateViews() {
		ImageView alarmGuideDot = (ImageView) findViewById(R.id.setting_notification_message_alarm_guide_dot);
		TextView alarmGuideText = (TextView) findViewById(R.id.setting_notification_message_alarm_guide_text);
		boolean isOSSetting = NotificationManagerCompat.from(this).areNotificationsEnabled();
		// Compares the live permission with the value that NotiManager.isOSNotificationsEnabled
		// reports.
		boolean isStateChanged = isOSSetting != NotiManager.isOSNotificationsEnabled(this);
		if (!isOSSetting) {
			alarmEnabled = false;
			alarmGuideDot.setVisibility(View.VISIBLE);
			alarmGuideText.setVisibility(View.VISIBLE);
		} else {
			if (isStateChanged) {
				// When the permission differs from NotiManager's value, the switch state falls
				// back to the stored snapshot.
				alarmEnabled = savedAlarmEnabled;
			}
			alarmGuideDot.setVisibility(View.GONE);
			alarmGuideText.setVisibility(View.GONE);
		}
		if (alarmEnabled) {
			// Changing the checkbox here fires its listener, which also updates the layouts. The
			// explicit layout block below covers the case where the state did not change and the
			// listener does not fire.
			alarmCheck.setChecked(true);
		} else {
			alarmCheck.setChecked(false);
		}
		if (alarmCheck.isChecked()) {
			enabledLayout.setVisibility(View.VISIBLE);
			disabledLayout.setVisibility(View.GONE);
		} else {
			enabledLayout.setVisibility(View.GONE);
			disabledLayout.setVisibility(View.VISIBLE);
			setDisableView();
		}
		// The type buttons follow the stored type: 6 selects all, and anything else selects
		// friends.
		if (alarmType == 6) {
			allAlarmButton.setChecked(true);
			friendAlarmButton.setChecked(false);
		} else {
			allAlarmButton.setChecked(false);
			friendAlarmButton.setChecked(true);
		}
		vibrateCheck.setChecked(vibrateOn);
	}

	/** 키 이벤트 처리 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed, so it always goes through the change check instead of the default
			// finish.
			handleExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** OS 설정 변경 안내 스낵바 표시 */
	private void showNotificationDisabledSnackBar() {
		CustomSnackBar customSnackBar = new CustomSnackBar(snackBarLayout);
		customSnackBar.setText(R.string.notification_snackbar_message);
		customSnackBar.setActionText(R.string.setting_title);
		customSnackBar.setDuration(-1);
		// The snackbar's action opens the system notification settings through
		// Util.goToNotificationSetting.
		customSnackBar.setActionListener(() -> Util.goToNotificationSetting(this));
		customSnackBar.show();
	}
}
