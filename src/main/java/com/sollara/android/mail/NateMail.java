package com.sollara.android.mail;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.multidex.MultiDexApplication;

import com.drabenia.auth.MainAuthClient;
import com.sollara.android.mail.network.retrofit.Restful;
import com.sollara.android.mail.notify.ChannelManager;
import com.sollara.android.mail.notify.NotiManager;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.CrashManager;
import com.sollara.android.mail.util.ForegroundDetector;
import com.sollara.android.mail.util.Util;

import java.util.Objects;

/**
 * Application entry point. instance is set only in onCreate, so getInstance returns null before
 * that runs.
 */
public class NateMail extends MultiDexApplication {

	/** Instance of this class */
	protected static NateMail instance = null;

	public static NateMail getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		// The lifecycle callbacks are registered first, so they are in place before any activity
		// is created.
		applyEdgeToEdgeInsets();

		// 다크모드 비활성
		AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

		// 알림 채널 생성
		createNotificationChannels();

		// 잠금 해제 여부 변수 초기화
		resetAppLockPass();

		// SERVER_TYPE 초기화
		initServerType();

		// Must run after initServerType, because it passes AppData.SERVER_TYPE. Running it earlier
		// would pass whatever value was there before.
		initAuthClient();

		setUpCrashReporting();

		startForegroundDetector();

		Restful.initialize();
	}

	private void startForegroundDetector() {
		new ForegroundDetector(this);
	}

	private void initAuthClient() {
		MainAuthClient authClient = MainAuthClient.INSTANCE;
		authClient.initialize(this);
		authClient.set(
				getResources().getString(R.string.sklogin_consumer_key),
				getResources().getString(R.string.sklogin_consumer_key_secret),
				AppData.SERVER_TYPE, 1003);
	}

	private void setUpCrashReporting() {
		CrashManager crashManager = new CrashManager();

		// 오류시 크래시 리포트 보냄 설정 값, 기본 true
		boolean isSendToServer = Util.getNoneReqIDSharedData(getApplicationContext(), "crash_report", true);

		// "crash_report" reads as true when it has never been saved.
		if (isSendToServer) {
			crashManager.enableCrash(this);
		} else {
			crashManager.disableCrash(this);
		}
	}

	// @TargetSDK 35에 대한
	// Edge-to-edge 시스템 바 및 창 삽입에 대한 대응
	// - 기기의 하단 네비게이션 바 / IME 영역 겹치는 입력란 버튼 버튼 안보이는 현상 해결
	private void applyEdgeToEdgeInsets() {
		// Below API 35 no insets listener is installed, and window insets are left to the
		// platform.
		if (Build.VERSION.SDK_INT >= 35) {
			registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
				@Override
				public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
					View rootView = activity.getWindow().getDecorView();
					rootView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
						@NonNull
						@Override
						public WindowInsets onApplyWindowInsets(@NonNull View view, @NonNull WindowInsets windowInsets) {
							try {
								WindowInsetsCompat compat = WindowInsetsCompat.toWindowInsetsCompat(windowInsets);

								// Top padding comes only from the status bar. Left and right
								// padding are kept unchanged.
								Insets systemBars = compat.getInsets(WindowInsetsCompat.Type.statusBars());
								Insets navBars = compat.getInsets(WindowInsetsCompat.Type.navigationBars());
								Insets ime = compat.getInsets(WindowInsetsCompat.Type.ime());
								// 화면 하단에는 Navigation 및 Keyboard 가 올라 올 수 있으니
								// 두 곳에 대한 insets 적용을 보장하기 위해 Math.max 처리
								int bottom = Math.max(navBars.bottom, ime.bottom);

								// Example: with a 48px navigation bar and an 800px keyboard,
								// bottom padding is 800, not 848.
								view.setPadding(view.getPaddingLeft(), systemBars.top, view.getPaddingRight(), bottom);

								// 적용이 끝난 후 다시 consume 된 windowInsets를 반환한다
								return Objects.requireNonNull(WindowInsetsCompat.CONSUMED.toWindowInsets());
							} catch (Exception e) {
								Util.debugError(e);
								// Exception이 발생할 경우 기존 windowInsets를 그대로 사용하게 한다
								return windowInsets;
							}
						}
					});
				}

				// Required Callbacks
				@Override
				public void onActivityStarted(@NonNull Activity activity) {
				}

				@Override
				public void onActivityResumed(@NonNull Activity activity) {
				}

				@Override
				public void onActivityPaused(@NonNull Activity activity) {
				}

				@Override
				public void onActivityStopped(@NonNull Activity activity) {
				}

				@Override
				public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
				}

				@Override
				public void onActivityDestroyed(@NonNull Activity activity) {
				}
			});
		}
	}

	// 잠금 풀어주는 변수 초기화
	private void resetAppLockPass() {
		// 잠금 설정 유무 확인
		boolean isRunningAppLock = Util.getNoneReqIDSharedData(NateMail.this, "app_lock_mode", false);
		// While app lock is on, the pass flag is cleared on every process start, so the app asks
		// for unlock again.
		if (isRunningAppLock) {
			Util.setNoneReqIDSharedData(NateMail.this, "app_lock_is_pass", false);
		}
	}


	private void initServerType() {
		try {
			// If the string lookup throws, SERVER_TYPE falls back to "0". AppData.initialize runs
			// in both cases, always after SERVER_TYPE is set.
			AppData.SERVER_TYPE = getString(R.string.OPENAPI_SERVER_IS_LIVE);
		} catch (Exception localException) {
			AppData.SERVER_TYPE = "0";
		}
		AppData.initialize();
	}

	private void createNotificationChannels() {
		// Notification channels exist only from Android O.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			try {
				// Each channel has its own try block, so a failure on the default channel (type 0)
				// does not skip the upload channel (type 1).
				if (!NotiManager.isSavedDefaultChannelId(this))
				{
					ChannelManager.getInstance().makeNotificationChannel(this, ChannelManager.NOTIFICATION_CHANNEL_TYPE_DEFAULT);
					// 기본 알림 채널 생성 이후 저장 & 처음만 한다
					NotiManager.setNotiDefaultChannelId(this);
				}
			} catch (Exception ex) {
				Util.debugError(ex);
			}

			// 첨부파일 업로드 알림채널
			try {
				if (!NotiManager.isSavedFileUploadChannelId(this))
				{
					ChannelManager.getInstance().makeNotificationChannel(this, ChannelManager.NOTIFICATION_CHANNEL_TYPE_FILE_UPLOAD);
					// 첨부파일 알림 채널 생성 이후 저장 & 처음만 한다
					NotiManager.setNotiFileUploadChannelId(this);
				}
			} catch (Exception ex) {
				Util.debugError(ex);
			}
		}

	}



}
