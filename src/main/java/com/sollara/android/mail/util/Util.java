/*
 * Collects static helpers that screens call directly: debug-only logging, two SharedPreferences
 * stores, app and display queries, parsing and formatting of server timestamps, navigation, dialog
 * builders and the hourly open-ad gate. Per-account values are stored under keys prefixed with
 * AppData's current reqid, so setReqID must run before these reads and writes or the values land
 * under another prefix. App-wide values use a second file with unprefixed keys. Server dates pass
 * through one parser that yields null on empty or unparsable input, and every formatter then
 * returns the original text instead. Each dialog helper builds a NateMailDialog and shows it only
 * when canShow allows it.
 */
package com.sollara.android.mail.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.sollara.android.mail.BuildConfig;
import com.sollara.android.mail.R;
import com.sollara.android.mail.config.DevConfig;
import com.sollara.android.mail.excute.EntryInterface;
import com.sollara.android.mail.view.IntroActivity;
import com.sollara.android.mail.view.common.dialog.NateMailDialog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Static helpers: logging, preferences, app and screen info, dates, navigation and dialogs.
 * getSharedData/setSharedData keep values per signed-in reqid (AppData.getReqID()); the
 * NoneReqID pair keeps values for the whole app.
 */
public class Util {

	private static final String TAG = "NateMail";
	/**
	 * Logging is on when either DevConfig.DEBUG or the build's DEBUG flag is set. With both false
	 * every log helper below does nothing.
	 */
	private static final boolean LOG_ON = DevConfig.DEBUG || BuildConfig.DEBUG;

	/**
	 * Two preference files. The first holds per-account values under reqid-prefixed keys, and the
	 * second holds app-wide values under the raw key.
	 */
	private static final String SHARED_DATA = "nate_mail_shared_data";
	private static final String NONE_REQID_SHARED_DATA = "nate_mail_none_reqid_shared_data";

	// 서버 날짜 형식 (예: 20240131235959)
	private static final String SERVER_DATE_FORMAT = "yyyyMMddHHmmss";

	// 앱 오픈 광고는 한 시간에 한 번
	private static final String KEY_OPEN_AD_SHOWN = "open_ad_shown_time";
	/**
	 * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
	 */
	private static final long OPEN_AD_INTERVAL = 60 * 60 * 1000L;

	/**
	 * Accepts local@domain where the domain has at least one dot and its last label is two or more
	 * letters.
	 */
	private static final Pattern EMAIL_PATTERN = Pattern.compile(
			"^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$");

	/*
	 * 로그
	 */
	public static void debug(String tag, String message) {
		// String.valueOf makes a null message log as the text null.
		if (LOG_ON) Log.d(tag, String.valueOf(message));
	}

	public static void log(String tag, String message) {
		if (LOG_ON) Log.i(tag, String.valueOf(message));
	}

	public static void description(String tag, String message) {
		if (LOG_ON) Log.v(tag, String.valueOf(message));
	}

	public static void warnLog(String tag, String message) {
		if (LOG_ON) Log.w(tag, String.valueOf(message));
	}

	public static void debugError(Throwable e) {
		// Passing the throwable logs its stack trace along with its toString.
		if (LOG_ON) Log.e(TAG, String.valueOf(e), e);
	}

	public static void debugError(String message) {
		if (LOG_ON) Log.e(TAG, String.valueOf(message));
	}

	public static void debugError(String tag, String message) {
		if (LOG_ON) Log.e(tag, String.valueOf(message));
	}

	public static void systemPrint(String message) {
		if (LOG_ON) System.out.println(message);
	}

	/*
	 * 공유 저장소: reqid 별
	 */
	private static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(SHARED_DATA, Context.MODE_PRIVATE);
	}

	private static String reqIDKey(String key) {
		// Example: reqid abc and key push give the stored key abc_push, so each signed-in account
		// keeps its own value under the same key.
		return AppData.getReqID() + "_" + key;
	}

	public static String getSharedData(Context context, String key, String defaultValue) {
		return getSharedPreferences(context).getString(reqIDKey(key), defaultValue);
	}

	public static boolean getSharedData(Context context, String key, boolean defaultValue) {
		return getSharedPreferences(context).getBoolean(reqIDKey(key), defaultValue);
	}

	public static int getSharedData(Context context, String key, int defaultValue) {
		return getSharedPreferences(context).getInt(reqIDKey(key), defaultValue);
	}

	public static void setSharedData(Context context, String key, String value) {
		// apply() writes to disk in the background, but the next get already sees the new value.
		getSharedPreferences(context).edit().putString(reqIDKey(key), value).apply();
	}

	public static void setSharedData(Context context, String key, boolean value) {
		getSharedPreferences(context).edit().putBoolean(reqIDKey(key), value).apply();
	}

	public static void setSharedData(Context context, String key, int value) {
		getSharedPreferences(context).edit().putInt(reqIDKey(key), value).apply();
	}

	/*
	 * 공유 저장소: 앱 전체
	 */
	private static SharedPreferences getNoneReqIDSharedPreferences(Context context) {
		return context.getSharedPreferences(NONE_REQID_SHARED_DATA, Context.MODE_PRIVATE);
	}

	public static boolean getNoneReqIDSharedData(Context context, String key, boolean defaultValue) {
		return getNoneReqIDSharedPreferences(context).getBoolean(key, defaultValue);
	}

	public static String getNoneReqIDSharedData(Context context, String key, String defaultValue) {
		return getNoneReqIDSharedPreferences(context).getString(key, defaultValue);
	}

	public static void setNoneReqIDSharedData(Context context, String key, boolean value) {
		getNoneReqIDSharedPreferences(context).edit().putBoolean(key, value).apply();
	}

	public static void setNoneReqIDSharedData(Context context, String key, String value) {
		getNoneReqIDSharedPreferences(context).edit().putString(key, value).apply();
	}

	/*
	 * 앱, 화면 정보
	 */
	public static String getApplicationVersion(Context context) {
		try {
			// Falls back to the build's version name when the lookup throws or the package reports
			// no version name.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (info.versionName != null) {
				return info.versionName;
			}
		} catch (Exception e) {
			debugError(e);
		}
		return BuildConfig.VERSION_NAME;
	}

	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	/** 설치마다 한 번 만든 키. */
	public static String getAppUniqKey(Context context) {
		String key = getNoneReqIDSharedData(context, "app_uniq_key", "");
		// An empty stored value counts as missing. So the first call creates a random UUID and
		// saves it app-wide, and later calls return that same string.
		if (isNull(key)) {
			key = UUID.randomUUID().toString();
			setNoneReqIDSharedData(context, "app_uniq_key", key);
		}
		return key;
	}

	public static String getProcessName(Context context) {
		// API 28 and later give the name directly, and older versions search the running processes
		// for this pid.
		if (Build.VERSION.SDK_INT >= 28) {
			return Application.getProcessName();
		}
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (manager != null && manager.getRunningAppProcesses() != null) {
			int pid = android.os.Process.myPid();
			for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		// Used when the pid is not found or the process list is unavailable.
		return context.getPackageName();
	}

	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDisplayHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getStatusBarHeight(Context context) {
		// Looks up the platform's status_bar_height dimension by name and returns 0 when that
		// resource does not exist.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
	}

	public static int dpToPixel(Context context, float dp) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Truncates. At density 1.5, 3 dp is 4.5 px and becomes 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
	}

	public static int dpToPx(Context context, float dp) {
		// Rounds instead. At density 1.5, 3 dp gives Math.round(4.5) = 5, one pixel more than
		// dpToPixel.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static boolean isPortrait(Context context) {
		// Any orientation other than landscape, including an undefined one, counts as portrait.
		return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
	}

	/** 외장 저장소(SD 카드 등) 마운트 경로. */
	public static HashSet<String> getExternalMounts() {
		HashSet<String> mounts = new HashSet<String>();
		try (BufferedReader reader = new BufferedReader(new FileReader("/proc/mounts"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// Each /proc/mounts line is space-separated with the mount point second and the
				// filesystem type third. Shorter lines are skipped.
				String[] parts = line.split(" ");
				if (parts.length < 3) continue;
				String path = parts[1];
				String type = parts[2];
				// Keeps paths under /storage/ or /mnt/ whose type matches one of the listed
				// filesystems, and drops emulated, asec and obb paths.
				if ((path.startsWith("/storage/") || path.startsWith("/mnt/"))
						&& (type.contains("vfat") || type.contains("exfat") || type.contains("sdcardfs") || type.contains("fuse"))
						&& !path.contains("emulated") && !path.contains("asec") && !path.contains("obb")) {
					mounts.add(path);
				}
			}
		} catch (Exception e) {
			// A read failure ends the scan, and the paths gathered up to then are still returned.
			debugError(e);
		}
		return mounts;
	}

	public static boolean isNull(String value) {
		// Treats null and empty alike, while whitespace-only text counts as not empty.
		return value == null || value.length() == 0;
	}

	public static boolean isNotNull(String value) {
		return !isNull(value);
	}

	/*
	 * 날짜
	 */
	private static Date parseServerDate(String date) {
		if (isNull(date)) return null;
		try {
			// A new formatter is made for each call because SimpleDateFormat keeps internal state
			// between uses. The text is read in the device's default time zone.
			return new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.KOREA).parse(date);
		} catch (ParseException e) {
			debugError(e);
			// Null tells each caller to fall back to the raw input.
			return null;
		}
	}

	private static boolean isSameDay(Calendar a, Calendar b) {
		// Compares year and day of year, so the same calendar date in different years does not
		// match.
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/** 메일 목록: 오늘은 시각, 올해는 월.일, 그 전은 연.월.일 */
	public static String getDateString(String date) {
		Date parsed = parseServerDate(date);
		// Unparsable text is shown as received, and null becomes an empty string.
		if (parsed == null) return date == null ? "" : date;
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(parsed);
		String format;
		// Picks the shortest form. Today shows only hour and minute, other days of the current
		// year show month.day, and older years add a two-digit year.
		if (isSameDay(now, then)) {
			format = "HH:mm";
		} else if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			format = "MM.dd";
		} else {
			format = "yy.MM.dd";
		}
		return new SimpleDateFormat(format, Locale.KOREA).format(parsed);
	}

	/** 수신 확인 목록: 오늘은 시각, 그 밖에는 월.일 시각 */
	public static String getReceiptDateString(String date) {
		Date parsed = parseServerDate(date);
		if (parsed == null) return date == null ? "" : date;
		Calendar then = Calendar.getInstance();
		then.setTime(parsed);
		// Unlike getDateString, any day other than today keeps the time as well as the month and
		// day.
		String format = isSameDay(Calendar.getInstance(), then) ? "HH:mm" : "MM.dd HH:mm";
		return new SimpleDateFormat(format, Locale.KOREA).format(parsed);
	}

	/** 메일 읽기: 연.월.일 (요일) 시:분 */
	public static String getDateFullString(String date) {
		Date parsed = parseServerDate(date);
		if (parsed == null) return date == null ? "" : date;
		// E prints the weekday name in Korean because of Locale.KOREA.
		return new SimpleDateFormat("yyyy.MM.dd (E) HH:mm", Locale.KOREA).format(parsed);
	}

	/** 수신 확인 상세: 연.월.일 시:분:초 */
	public static String getReceiptDetailDateString(String date) {
		Date parsed = parseServerDate(date);
		if (parsed == null) return date == null ? "" : date;
		return new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.KOREA).format(parsed);
	}

	public static String getDateWithFormat(long time, String format) {
		return new SimpleDateFormat(format, Locale.KOREA).format(new Date(time));
	}

	public static String getDateWithFormatUTC(long time, String format) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.KOREA);
		// Formats in UTC, while the other formatters here use the device's default zone.
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return dateFormat.format(new Date(time));
	}

	/** 오늘이 date (yyyy-MM-dd) 이후이면 true */
	public static boolean isSinceAfter(String date) throws ParseException {
		// Throws ParseException for text not in yyyy-MM-dd form. The parsed value is local
		// midnight of that date, so the result is true from the start of that day onward.
		Date since = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA).parse(date);
		return new Date().after(since);
	}

	/** 지금이 startDate 와 endDate (서버 날짜 형식) 사이이면 true */
	public static boolean calculateValidTerm(String startDate, String endDate) {
		Date start = parseServerDate(startDate);
		Date end = parseServerDate(endDate);
		if (start == null || end == null) {
			return false;
		}
		Date now = new Date();
		// Both ends are inclusive, and a missing or unparsable start or end gives false.
		return !now.before(start) && !now.after(end);
	}

	public static boolean checkEmailValidation(String email) {
		return email != null && EMAIL_PATTERN.matcher(email.trim()).matches();
	}

	/*
	 * 화면 이동
	 */
	public static void setStatusBarColor(Activity activity) {
		Window window = activity.getWindow();
		// The window must draw system bar backgrounds and not be translucent for setStatusBarColor
		// to take effect.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.WHITE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decorView = window.getDecorView();
			// On API 23 and later the light status bar flag makes the status icons dark so they
			// stay visible on white. It is ORed in to keep the other UI flags.
			decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}

	public static void hideKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view is needed only for its window token, and nothing happens if either the service
		// or the view is null.
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void startActivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	public static void startActivity(Context context, Class<?> cls, HashMap<String, String> extras) {
		Intent intent = new Intent(context, cls);
		// Only String extras are carried, and a null map starts the activity with none.
		if (extras != null) {
			for (Map.Entry<String, String> entry : extras.entrySet()) {
				intent.putExtra(entry.getKey(), entry.getValue());
			}
		}
		context.startActivity(intent);
	}

	/** animationStyle: android:windowEnterAnimation / windowExitAnimation 을 가진 스타일 */
	public static void startActivity(Activity activity, Class<?> cls, int animationStyle) {
		activity.startActivity(new Intent(activity, cls));
		// Reads the enter and exit animation ids from the given style. A missing attribute yields
		// 0, meaning no animation for that side.
		TypedArray array = activity.obtainStyledAttributes(animationStyle,
				new int[] { android.R.attr.windowEnterAnimation, android.R.attr.windowExitAnimation });
		int enter = array.getResourceId(0, 0);
		int exit = array.getResourceId(1, 0);
		// The TypedArray must be recycled once its values are read.
		array.recycle();
		// Called right after startActivity so the transition applies to this launch.
		activity.overridePendingTransition(enter, exit);
	}

	/** 앱을 처음(런처 화면)부터 다시 시작 */
	public static void RestartApplication(Activity activity) {
		Intent intent = new Intent(activity, IntroActivity.class);
		// NEW_TASK with CLEAR_TASK empties the task, leaving IntroActivity as its only activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	/** 계정 정보를 다시 읽고 메일 목록으로 (EntryInterface) */
	public static void GotoMainActivity(Context context) {
		Intent intent = new Intent(context, EntryInterface.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
		// Finishes the caller only when it is an activity, and other contexts just start the entry
		// screen.
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	public static void ApplicationExit(Activity activity) {
		// Finishes this activity and every activity below it in the task that shares its affinity.
		activity.finishAffinity();
	}

	public static void gotoGooglePlay(Context context) {
		String packageName = context.getPackageName();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Tries the store app's market link first, and falls back to the store web page when no
		// app can handle it.
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Intent web = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
			web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(web);
		}
	}

	public static void goToPermissionSetting(Context context) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.parse("package:" + context.getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void goToNotificationSetting(Context context) {
		Intent intent;
		// API 26 and later open the app's notification page, and older versions only have the app
		// details page.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
			intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
		} else {
			intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
					Uri.parse("package:" + context.getPackageName()));
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/*
	 * 다이얼로그
	 */
	private static boolean canShow(Context context) {
		// Non-activity contexts always pass. A finishing activity is skipped because a dialog
		// shown in its closing window can fail to attach.
		return !(context instanceof Activity) || !((Activity) context).isFinishing();
	}

	/** 계속할 수 없는 오류: 확인을 누르면 화면을 닫는다 */
	public static void showCriticalError(final Activity activity, String message) {
		NateMailDialog dialog = new NateMailDialog(activity);
		dialog.setTitle(R.string.yesno_alert_info_textview);
		dialog.setMessage(message);
		// Not cancelable, so back or outside taps cannot dismiss it, and the only exit is the
		// button that finishes the activity.
		dialog.setCancelable(false);
		dialog.setPositiveButton(R.string.is_ok, (d, which) -> activity.finish());
		if (canShow(activity)) {
			dialog.show();
		}
	}

	/** 확인 버튼만 있는 안내 */
	public static void setConfirmDialog(Context context, String title, String message) {
		NateMailDialog dialog = new NateMailDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		// The button only dismisses, and the dialog stays cancelable.
		dialog.setPositiveButton(R.string.is_ok, (d, which) -> d.dismiss());
		if (canShow(context)) {
			dialog.show();
		}
	}

	/** 버튼 하나로 listener 를 실행한다 */
	public static void setExcuteDialog(Context context, String title, String message, String buttonText,
			DialogInterface.OnClickListener listener) {
		NateMailDialog dialog = new NateMailDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		// Not cancelable, so the single button is the only way to close it.
		dialog.setCancelable(false);
		dialog.setPositiveButton(buttonText, listener);
		if (canShow(context)) {
			dialog.show();
		}
	}

	/** 두 버튼 중 하나를 고른다 */
	public static void setSelectDialog(Context context, String title, String message, String positiveText,
			String negativeText, DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		NateMailDialog dialog = new NateMailDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		// This dialog does not call setCancelable(false), unlike setExcuteDialog.
		dialog.setPositiveButton(positiveText, positiveListener);
		dialog.setNegativeButton(negativeText, negativeListener);
		if (canShow(context)) {
			dialog.show();
		}
	}

	/*
	 * 앱 오픈 광고
	 */
	public static boolean isAvailableOpenAD(Context context) {
		// The last show time is kept as a millisecond string. A missing value defaults to 0, so
		// the first check passes, and unparsable text is also treated as 0.
		String shown = getNoneReqIDSharedData(context, KEY_OPEN_AD_SHOWN, "0");
		long shownTime;
		try {
			shownTime = Long.parseLong(shown);
		} catch (NumberFormatException e) {
			shownTime = 0L;
		}
		// Example: shown at T and checked at T + 59 minutes gives 3,540,000 ms, under 3,600,000,
		// so false. At T + 60 minutes it is true.
		return System.currentTimeMillis() - shownTime >= OPEN_AD_INTERVAL;
	}

	public static void setOpenADAvailable(Context context) {
		// Stores the current time as the last show time, which starts a new one-hour wait.
		setNoneReqIDSharedData(context, KEY_OPEN_AD_SHOWN, String.valueOf(System.currentTimeMillis()));
	}
}
