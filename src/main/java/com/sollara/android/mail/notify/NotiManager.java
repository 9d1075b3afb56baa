/*
 * Shows and clears status-bar notifications for newly arrived mail and for large-file uploads,
 * keeps notification state in one private SharedPreferences file, and registers the device's
 * Firebase messaging token with the mail server. A new-mail push goes through updateNoti, which
 * may ask the server for the unread count. It then adds the mail body to a stored JSON list of
 * inbox lines, posts one notification under a fixed ID and broadcasts a launcher badge count.
 * Registration starts from checkStatus or checkOSNotificationsEnabled and goes to
 * registerInBackground, which checks the default channel, fetches and saves the token, and posts
 * it with event types derived from the alarm setting. Every server call is asynchronous, and a 400
 * response whose body signals an OAuth failure invalidates the login token.
 */
package com.sollara.android.mail.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.drabenia.auth.external.util.AuthUserUtil;
import com.sollara.android.mail.NateMail;
import com.sollara.android.mail.R;
import com.sollara.android.mail.data.type.FileNotiType;
import com.sollara.android.mail.excute.EntryInterface;
import com.sollara.android.mail.file.FileConstants;
import com.sollara.android.mail.network.NateMailOpenApiBase;
import com.sollara.android.mail.network.retrofit.Restful;
import com.sollara.android.mail.network.retrofit.dto.request.RegisterNotiForm;
import com.sollara.android.mail.network.retrofit.dto.response.UnreadMailCountDto;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.StatManager;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.list.MailListActivity;
import com.sollara.android.mail.view.push.PushDummyActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every member is static, so the flags and the shared notification intent below are process-wide
 * state that all callers see.
 */
public class NotiManager {
    public static String TAG = "NotiManager";

    public static final String SENDER_ID = "YOUR_FCM_SENDER_ID";
    /**
     * Name of the single private preferences file that every helper in this class reads and writes
     * through getGCMpreference.
     */
    public static final String GCM_PREFERENCE = "gcm_preference";
    /**
     * The token is stored next to the app version it was saved under, so getRegistrationId can
     * treat a token from an older build as absent.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    public static final String PROPERTY_APP_VERSION = "app_version";

    public static String NOTI_PARAM;

    // 메일 전체 알림 설정
    public static final int MAIL_OFF = 0;
    /**
     * These values double as server event codes: registerNoti sends "6,7" for MAIL_ALL, "7" for
     * MAIL_FRIEND and "0" for MAIL_OFF.
     */
    public static final int MAIL_ALL = 6;
    public static final int MAIL_FRIEND = 7;

    /**
     * Every mail notification is posted and cancelled under this one ID, so a new mail replaces
     * the previous notification instead of adding another.
     */
    private static final int NOTI_ID_MAIL = 0;        // 메일 도착알림 노티피케이션 고유ID
    // 파일 업로드 노티피케이션 고유ID
    public static final int NOTI_ID_FILE_UPLOAD = 11;
    // 파일 업로드 결과 노티피케이션 고유ID
    public static final int NOTI_ID_FILE_UPLOAD_RESULT = 12;

    /**
     * Result codes passed to NotiUpdateCallback.onFinished by registerNoti.
     */
    public static final int NOTI_UPDATE_FAIL = 200;
    public static final int NOTI_UPDATE_SUCCESS = 100;
    /**
     * Upper bound of the upload progress bar, so the progress values passed in are percentages.
     */
    public static final int MAX_PROGRESS = 100;

    /**
     * When this is false, processRegistrationFailedStatus removes the stored token so that the
     * next checkStatus registers again.
     */
    public static boolean isInitialRegIdRegistered = true;

    /**
     * checkStatus resets this to false whenever it starts a registration.
     */
    public static boolean initSequence = false;

    private static final String PREF_ACCOUNT_ADDRESS = "noti_account_address";
    /**
     * Holds the inbox lines as a JSON array string, newest first. An empty string means there are
     * no lines.
     */
    private static final String PREF_INBOX_LINE_TEXT = "noti_inbox_line_text";
    /**
     * This key and the next one stay false until their setters run, and this class never writes
     * false back to them.
     */
    private static final String PREF_SAVED_DEFAULT_CHANNEL_ID = "noti_saved_default_channel_id";
    private static final String PREF_SAVED_FILE_UPLOAD_CHANNEL_ID = "noti_saved_file_upload_channel_id";
    /**
     * Holds the notification-enabled state seen at the last check, and reads as true when absent,
     * so checkOSNotificationsEnabled acts only on a change.
     */
    public static final String PROPERTY_NOTI_OS_ENABLED = "setting_noti_os_enabled";
    /**
     * Limits only how many lines the inbox style shows. addInboxLine does not trim the stored
     * list.
     */
    private static final int MAX_INBOX_LINES = 7;

    /**
     * prepareNotificationIntent rebuilds this before each mail notification, and showNotification
     * wraps it in a PendingIntent straight away.
     */
    private static Intent notificationIntent;


    /**
     * 노티 삭제 ( 로그아웃/탈퇴 등에 사용 )
     */
    public static void clearAllNoti(Context context) {
        // The stored lines are cleared first, so the next mail starts a fresh list and does not
        // append to lines from a session that has ended.
        clearInboxLines(context);
        cancelMailNotification(context);
        cancelFileUploadingNotification();
        cancelFileUploadResultNotification();
        // A badge count of zero passes the non-negative check in updateBadgeCount, so the
        // broadcast clears the badge.
        updateBadgeCount(context, 0);
    }

    /**
     * 노티 삭제 ( 수신확인 처리 등에 사용 )
     */
    public static void clearMailNoti(Context context) {
        // Unlike clearAllNoti, this leaves the upload progress and result notifications in place.
        clearInboxLines(context);
        cancelMailNotification(context);
        updateBadgeCount(context, 0);
    }

    /**
     * 알림창에 있는 노티 삭제
     */
    private static void cancelMailNotification(Context context) {
        // Any failure from the system service is only logged, so clearing never throws to the
        // caller.
        try {
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(NOTI_ID_MAIL);
            }
        } catch (Exception e) {
            Util.debugError(e);
        }
    }

    /**
     * 저장된 Inbox Line 삭제
     */
    private static void clearInboxLines(Context context) {
        SharedPreferences prefs = getGCMpreference(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Writes an empty string instead of removing the key. getInboxLines reads that as an empty
        // list, and commit writes synchronously so the next read sees it.
        editor.putString(PREF_INBOX_LINE_TEXT, "");
        editor.commit();
    }

    /**
     * 앱 알림 설정 활성화 상태 리턴
     *
     * @param context
     * @param channelId 채널 ID
     * @return
     */
    private static boolean isChannelEnabled(Context context, String channelId) {
        // The app-level switch is the answer before Oreo, when the channel ID is empty, or when
        // the channel has not been created yet.
        boolean areNotificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        if (areNotificationsEnabled // 알림 설정이 활성화 상태인 경우
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O // 안드로이드 Oreo 이상
                && channelId != null && !channelId.isEmpty()
        ) {
            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                NotificationChannel channel = nm.getNotificationChannel(channelId);
                if (channel != null) {
                    // A channel the user set to IMPORTANCE_NONE counts as disabled even when app
                    // notifications are on. With app notifications off, the result is false and
                    // the channel is not consulted.
                    return channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
                }
            }
        }
        return areNotificationsEnabled;
    }

    /**
     * 파일 업로드 채널의 알림 활성화 상태 리턴
     *
     * @return
     */
    public static boolean areFileNotificationEnabled() {
        // Uses the application context, so it can be called without a Context.
        Context appContext = NateMail.getInstance().getApplicationContext();
        return isChannelEnabled(appContext,
                appContext.getResources().getString(R.string.notification_channel_id_file_upload));
    }

    /**
     * 대용량 첨부파일 업로드 진행상황 Notification Builder 리턴
     *
     * @param context
     * @return
     */
    public static NotificationCompat.Builder getFileNotificationBuilder(Context context) {
        // Channel type 1 is the file-upload channel, according to the type mapping documented on
        // showNotification.
        String channelId = ChannelManager.getNotificationChannelId(context,
                1);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        try {
            // A failure while setting the colour, icons or initial progress is only logged, and
            // the builder is still returned with its priority set. Callers override the zero
            // progress.
            builder.setColor(0xff3c1e);
            builder.setLargeIcon(BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.notification_large));
            builder.setSmallIcon(R.drawable.mail_noti_small_lollipop_icon_send);
            builder.setProgress(MAX_PROGRESS, 0, false);
        } catch (Exception e) {
            Util.debugError(e);
        }
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        return builder;
    }

    /**
     * 대용량 첨부파일 업로드 진행상황 Notification 리턴
     *
     * @param progress 진행상황 No.
     * @return notification
     */
    public static Notification getFileUploadingNotification(int progress) {
        Context appContext = NateMail.getInstance().getApplicationContext();
        // The Cancel action opens PushDummyActivity with type CANCEL, using a new request code on
        // each rebuild.
        PendingIntent pi = createFileNotiPendingIntent(appContext, FileNotiType.CANCEL);
        String title = appContext.getString(R.string.notification_large_file_content_title);
        // The percentage is formatted into the resource string and a "%" sign is appended, so a
        // progress of 42 gives text ending in "42%".
        String content = String.format(appContext.getString(R.string.notification_large_file_uploading_content_text), progress) + "%";
        NotificationCompat.Builder notiBuilder = getFileNotificationBuilder(appContext);
        notiBuilder.setContentTitle(title);
        notiBuilder.setContentText(content);
        // Auto-cancel is off here and FLAG_NO_CLEAR is added after build, so the user cannot swipe
        // the progress away. It stays until cancelFileUploadingNotification cancels
        // NOTI_ID_FILE_UPLOAD.
        notiBuilder.setAutoCancel(false);
        notiBuilder.setProgress(MAX_PROGRESS, progress, false);
        notiBuilder.addAction(0, appContext.getString(R.string.is_cancel), pi);
        notiBuilder.setFullScreenIntent(null, true);

        Notification notification = notiBuilder.build();
        notification.flags |= Notification.FLAG_NO_CLEAR;
        return notification;
    }


    /**
     * 대용량 첨부파일 업로드 중 알림 표시
     *
     * @param progress 진행상황 (%)
     */
    public static void showFileUploadingNotification(int progress) {
        Context appContext = NateMail.getInstance().getApplicationContext();
        Notification notification = getFileUploadingNotification(progress);
        NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under the same ID each time updates the progress in place instead of stacking
        // notifications.
        notificationManager.notify(NOTI_ID_FILE_UPLOAD, notification);
    }


    /**
     * 대용량 첨부파일 업로드 중 알림 제거
     */
    public static void cancelFileUploadingNotification() {
        NotificationManager notificationManager = (NotificationManager) NateMail.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTI_ID_FILE_UPLOAD);
    }


    /**
     * 대용량 첨부파일 업로드 성공 알림 표시
     */
    public static void showFileUploadSuccessNotification() {
        Context appContext = NateMail.getInstance().getApplicationContext();

        Intent intent = new Intent();
        PendingIntent pi = PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        String title = appContext.getString(R.string.notification_large_file_content_title);
        String content = appContext.getString(R.string.file_upload_success);
        // Success and failure both post under NOTI_ID_FILE_UPLOAD_RESULT, so a later result
        // replaces an earlier one.
        NotificationCompat.Builder notiBuilder = getFileNotificationBuilder(appContext);
        notiBuilder.setContentTitle(title);
        notiBuilder.setContentText(content);
        notiBuilder.setAutoCancel(true);
        // Zero values remove the progress bar that getFileNotificationBuilder put on the shared
        // builder.
        notiBuilder.setProgress(0, 0, false);
        notiBuilder.setContentIntent(pi);
        notiBuilder.setFullScreenIntent(pi, true);

        Notification notification = notiBuilder.build();

        NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTI_ID_FILE_UPLOAD_RESULT, notification);
    }


    /**
     * 대용량 첨부파일 업로드 실패 알림 표시
     */
    public static void showFileUploadFailNotification() {
        Context appContext = NateMail.getInstance().getApplicationContext();

        // Tapping the failure notification opens PushDummyActivity with type FAIL.
        PendingIntent pi = createFileNotiPendingIntent(appContext, FileNotiType.FAIL);

        String title = appContext.getString(R.string.notification_large_file_content_title);
        String content = appContext.getString(R.string.file_upload_fail);
        NotificationCompat.Builder notiBuilder = getFileNotificationBuilder(appContext);
        notiBuilder.setContentTitle(title);
        notiBuilder.setContentText(content);
        notiBuilder.setAutoCancel(true);
        notiBuilder.setProgress(0, 0, false);
        notiBuilder.setContentIntent(pi);
        notiBuilder.setFullScreenIntent(pi, true);

        Notification notification = notiBuilder.build();

        NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTI_ID_FILE_UPLOAD_RESULT, notification);
    }


    /**
     * 대용량 첨부파일 업로드 결과 알림 제거
     */
    public static void cancelFileUploadResultNotification() {
        NotificationManager notificationManager = (NotificationManager) NateMail.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTI_ID_FILE_UPLOAD_RESULT);
    }

    /**
     * FILE UPLOAD noti용 PendingIntent 생성
     *
     * @param context appContext
     * @param pushType 파일 노티 타입
     * @return PendingIntent
     */
    private static PendingIntent createFileNotiPendingIntent(Context context, int pushType) {
        // Masking the current time to its low 28 bits gives a non-negative request code below
        // 268435456 that changes between calls. FLAG_CANCEL_CURRENT then replaces any matching
        // earlier PendingIntent instead of reusing its extras.
        int requestCode = (int) (System.currentTimeMillis() & 0xFFFFFFF);
        Intent dummyIntent = new Intent(context, PushDummyActivity.class);
        dummyIntent.setAction(FileConstants.INTENT_FILTER_ACTION_FILE_NOTI);
        dummyIntent.putExtra(FileConstants.EXTRA_KEY_FILE_NOTI_TYPE, pushType);
        return PendingIntent.getActivity(context, requestCode, dummyIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 노티 설정을 위한 GCM preference.
     *
     * @param context
     * @return
     */
    public static SharedPreferences getGCMpreference(Context context) {
        // Every read and write of notification state goes through this one private file.
        return context.getSharedPreferences(GCM_PREFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * 기본 채널 ID 저장 여부 리턴
     */
    public static boolean isSavedDefaultChannelId(Context context) {
        // Reads false until setNotiDefaultChannelId has run once on this install.
        return getGCMpreference(context).getBoolean(PREF_SAVED_DEFAULT_CHANNEL_ID, false);
    }

    /**
     * 파일 업로드 채널 ID 저장 여부 리턴
     */
    public static boolean isSavedFileUploadChannelId(Context context) {
        return getGCMpreference(context).getBoolean(PREF_SAVED_FILE_UPLOAD_CHANNEL_ID, false);
    }

    /**
     * 기본 채널 ID 저장 여부를 기록
     */
    public static void setNotiDefaultChannelId(Context context) {
        // Both setters write only true and use commit, so the flag is on disk when the call
        // returns.
        SharedPreferences.Editor editor = getGCMpreference(context).edit();
        editor.putBoolean(PREF_SAVED_DEFAULT_CHANNEL_ID, true);
        editor.commit();
    }

    /**
     * 파일 업로드 채널 ID 저장 여부를 기록
     */
    public static void setNotiFileUploadChannelId(Context context) {
        SharedPreferences.Editor editor = getGCMpreference(context).edit();
        editor.putBoolean(PREF_SAVED_FILE_UPLOAD_CHANNEL_ID, true);
        editor.commit();
    }

    /**
     * Badge Count 처리를 위한 LauncherClassName 리턴
     *
     * @param context
     * @return
     */
    public static String getLauncherClassName(Context context) {
        // Asks the package manager for launcher activities and returns the first one whose package
        // name matches this app, ignoring case. Returns null if the app has no launcher activity,
        // and updateBadgeCount then skips its broadcast.
        PackageManager pm = context.getPackageManager();

        // create intent to filter for application
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // queries for applications that handle all specified intents.
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);

        for (ResolveInfo info : list) {
            if (info.activityInfo.applicationInfo.packageName
                    .equalsIgnoreCase(context.getPackageName())) {
                return info.activityInfo.name;
            }
        }

        return null;
    }


    /**
     * 저장된 regId 를 가져옴. 앱 버전이 바뀌었으면 빈 문자열을 리턴
     *
     * @param context
     * @return registration ID or ""
     */
    public static String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMpreference(context);
        // When Util.isNull reports the stored value, the token is treated as missing and "" is
        // returned.
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (Util.isNull(registrationId)) {
            Util.debug(TAG, "NotiManager Registration not found.");
            return "";
        }

        String registeredVersion = prefs.getString(PROPERTY_APP_VERSION, "");
        String currentVersion = Util.getApplicationVersion(context);
        Util.debug(TAG, ">> NotiManager "
                + "registeredVersion : " + registeredVersion
                + "\n" + "currentVersion : " + currentVersion);
        // A token saved under another version is treated as absent, so checkStatus registers again
        // after an app update. For example, saved "1.2" against current "1.3" returns "".
        if (!registeredVersion.equals(currentVersion)) {
            Util.debug(TAG, "NotiManager App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * 공유 저장소에 저장된 데이터를 로그인 정보에 따라 알맞게 수정해서 가져오기 위한 메소드
     *
     * @param context
     * @param _key
     * @param _defaultData
     * @return
     */
    public static int getSharedAlarmTypeData(Context context, String _key, int _defaultData) {
        // When logged out, this returns 0, which equals MAIL_OFF, whatever value is stored.
        if (!AuthUserUtil.getInstance(context).isLogined()) {
            return 0;
        }
        return Util.getSharedData(context, _key, _defaultData);
    }

    /**
     * Used only before Oreo. In silent mode it returns 0, so there is no vibration even with
     * "noti_vibe" on. In normal or vibrate mode it returns DEFAULT_VIBRATE when "noti_vibe" is
     * true, which is its default.
     */
    private static int getNotificationDefaults(Context context) {
        boolean useVibrate = Util.getSharedData(context, "noti_vibe", true);

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL &&
                audioManager.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE) {
            return 0;
        }
        if (useVibrate) {
            return Notification.DEFAULT_VIBRATE;
        }

        return 0;
    }

    /**
     * Returns a sound only in normal ringer mode and only when the stored path is not the silence
     * resource string. The stored value defaults to the system default notification URI, and null
     * means no sound.
     */
    private static Uri getNotificationSoundUri(Context context) {
        String path;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        path = Util.getSharedData(context, "noti_sound_file", Settings.System.DEFAULT_NOTIFICATION_URI.toString());
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL
                && !context.getString(R.string.setting_notification_silence).equals(path)) {
            return Uri.parse(path);
        } else {
            return null;
        }
    }

    /**
     * Never returns null. Malformed JSON makes the JSONArray constructor throw before anything is
     * added, so the error is logged and an empty list is returned.
     */
    private static ArrayList<String> getInboxLines(Context context) {
        ArrayList<String> inboxLineText = new ArrayList<>();
        SharedPreferences pref = getGCMpreference(context);
        String data = pref.getString(PREF_INBOX_LINE_TEXT, "");
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONArray array = new JSONArray(data);
                for (int i = 0; i < array.length(); i++) {
                    String value = array.optString(i);
                    inboxLineText.add(value);
                }
            } catch (Exception e) {
                Util.debugError(e);
            }
        }
        return inboxLineText;
    }

    /**
     * Reads the whole stored list, puts the new body first and rewrites the entire array, so index
     * 0 is always the newest mail.
     */
    private static void addInboxLine(Context context, String content) {
        ArrayList<String> inboxLines = getInboxLines(context);
        if (inboxLines == null) {
            inboxLines = new ArrayList<>();
        }
        inboxLines.add(0, content);
        JSONArray array = new JSONArray();
        for (String temp : inboxLines) {
            array.put(temp);
        }
        SharedPreferences preferences = getGCMpreference(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_INBOX_LINE_TEXT, array.toString());
        editor.commit();
    }

    /**
     * Returns "" when no account has been saved. updateNoti then skips the server lookup.
     */
    private static String getSavedAccountAddress(Context context) {
        SharedPreferences preferences = getGCMpreference(context);
        return preferences.getString(PREF_ACCOUNT_ADDRESS, "");
    }

    public static void saveAccountAddress(Context context, String accountAddress) {
        SharedPreferences preferences = getGCMpreference(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_ACCOUNT_ADDRESS, accountAddress);
        editor.commit();
    }

    /**
     * Called on every successful token fetch, so the stored token and version always match the
     * last fetch.
     */
    private static void saveRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMpreference(context);
        String appVersion = Util.getApplicationVersion(context);
        Util.description(TAG, "Saving regId on app version "
                + appVersion + ", " + regId);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putString(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }


    /**
     * 메일 도착 알림 supplementary updateNoti method
     *
     * @param context
     * @param notiInfo
     */
    public static void updateNoti(final Context context, final NotiInfo notiInfo) {
        // When logged out, the push is dropped: no inbox line is stored and no notification or
        // badge update happens.
        if (!AuthUserUtil.getInstance(context).isLogined()) {
            Util.debug(TAG, "getUnreadCount(): is not logined!!! return!!! ");
            return;
        }

        final String accountAddr = getSavedAccountAddress(context);
        if (TextUtils.isEmpty(accountAddr)) {
            // Without a saved account, the notification shows a count of 1 and no summary text.
            notifyNewMail(context, notiInfo, "", 1);
            return;
        }

        // Otherwise the count comes from the server, and the notification is posted later from the
        // Retrofit callback.
        fetchUnreadCountAndNotify(context, notiInfo, accountAddr);
    }

    /** Adds the mail to the inbox lines and shows the mail notification and the badge with the unread count. */
    private static void notifyNewMail(Context context, NotiInfo notiInfo, String accountAddr, int unreadCount) {
        // The line is stored before showNotification reads the list, so the new mail is part of
        // the count. A second stored line switches the notification to inbox style.
        addInboxLine(context, notiInfo.getBody());
        showNotification(context, 0, notiInfo, accountAddr, unreadCount);
        updateBadgeCount(context, unreadCount);
    }

    private static void fetchUnreadCountAndNotify(final Context context, final NotiInfo notiInfo, final String accountAddr) {
        // The request ID is the saved account address followed by a fixed suffix.
        String reqId = accountAddr + "|||";
        Map<String, String> optionMap = new HashMap<>();
        optionMap.put("reqid", reqId);
        optionMap.put("c","gusc");
        optionMap.put("ndrbn", Util.getApplicationVersion(context));
        optionMap.put("ndruk", StatManager.getDeviceID(context));
        optionMap.put("st_param", StatManager.getStParamValue(context, true));

        Call<UnreadMailCountDto> call = Restful.mailApi().getUnreadMailCount(
                optionMap);
        call.enqueue(new Callback<UnreadMailCountDto>() {
            @Override
            public void onResponse(Call<UnreadMailCountDto> call, Response<UnreadMailCountDto> response) {
                if (response.isSuccessful()) {
                    UnreadMailCountDto unreadMailCnt = response.body();
                    // The count falls back to 1 when the body, header or data is missing or rcode
                    // is not the success code. For example, a successful rcode with unseen 5 gives
                    // a notification number and badge of 5.
                    int unreadMailCount = 1;
                    if (unreadMailCnt != null && unreadMailCnt.header != null && unreadMailCnt.data != null &&
                            unreadMailCnt.header.rcode == NateMailOpenApiBase.REQUEST_SUCCESS_CODE) {
                        unreadMailCount = unreadMailCnt.data.unseen;
                    }
                    notifyNewMail(context, notiInfo, accountAddr, unreadMailCount);
                } else {
                    // A 400 whose body signals an OAuth failure invalidates the token and returns
                    // without notifying. Any other error, including a failure to read the body,
                    // still notifies with a count of 1.
                    if (response.code() == 400) {
                        try {
                            String message = response.errorBody().string();  // json형식
                            if (NateMailOpenApiBase.isOAuthFail(message)) {
                                NateMailOpenApiBase.invalidToken();
                                return;
                            }
                        } catch (Exception e) {
                            Util.debugError(e);
                        }

                    }
                    notifyNewMail(context, notiInfo, accountAddr, 1);
                }
            }

            @Override
            public void onFailure(Call<UnreadMailCountDto> call, Throwable t) {
                // A network failure still shows the mail, using a count of 1.
                notifyNewMail(context, notiInfo, accountAddr, 1);
            }
        });
    }


    /**
     * If MailListActivity has no live instance, the entry activity starts as a new task with lower
     * activities cleared. Otherwise it is only marked after_login. The usn, mboxid and msgid
     * extras identify the mail to open.
     */
    private static void prepareNotificationIntent(Context context, NotiInfo notiInfo) {
        notificationIntent = new Intent(context,
                EntryInterface.class);
        if (MailListActivity.getInstance() == null) {
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            notificationIntent.putExtra("after_login", true);
        }
        notificationIntent.putExtra("notification", true);
        notificationIntent.putExtra("usn", notiInfo.getUsn());
        notificationIntent.putExtra("mboxid", notiInfo.getMboxId());
        notificationIntent.putExtra("msgid", notiInfo.getMsgId());
    }

    /**
     * 메일 도착 알림 표시. OREO 이상에서는 채널 타입별 채널 ID 를 사용
     * ChannelManager.getNotificationChannelId(Context context, int chType)
     *
     * @param context
     * @param channelType 채널 타입 (0:default, 1:File upload)
     * @param notiInfo    NotiInfo 데이터
     * @param showNumber
     */
    public static void showNotification(Context context, int channelType,
                                        NotiInfo notiInfo, String accountAddress, int showNumber) {
        // Any exception while building or posting is logged, and no notification appears for this
        // mail.
        try {
            String recentMsgBody;
            String bigContentTitle;
            String groupContentTitle;

            Util.debug(TAG, "showNotification() " + notiInfo.toString());
            recentMsgBody = notiInfo.getBody();
            bigContentTitle = context.getString(R.string.nate_mail_app);
            prepareNotificationIntent(context, notiInfo);
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.Builder notiBuilder = null;
            // From Oreo on, sound and vibration come from the channel. Older versions apply the
            // user's stored vibration and sound settings by hand.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)  // OREO이상 이면 Notification channel별 각각 기능지정
            {
                String channelId = ChannelManager.getNotificationChannelId(context,
                        channelType);
                notiBuilder = new NotificationCompat.Builder(context, channelId);
            } else {
                notiBuilder = new NotificationCompat.Builder(context);  // Deprecated!!!

                // NotiChannels가 지원되지 않는경우, OREO 미만이면
                notiBuilder.setDefaults(getNotificationDefaults(context));
                notiBuilder.setSound(getNotificationSoundUri(context));
            }
            notiBuilder.setLargeIcon(BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.notification_large));
            notiBuilder.setSmallIcon(R.drawable.mail_noti_small_lollipop_icon);
            notiBuilder.setColor(0xff3c1e);
            // The number is the unread count worked out by the caller, not the count of inbox
            // lines.
            notiBuilder.setNumber(showNumber);
            notiBuilder.setContentText(recentMsgBody);
            notiBuilder.setWhen(System.currentTimeMillis());
            notiBuilder.setAutoCancel(true);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras, so a tap always opens the most recently notified mail.
            notiBuilder
                    .setContentIntent(
                            PendingIntent.getActivity(context,
                                    0, notificationIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            ArrayList<String> inboxLines = getInboxLines(context);
            int size = inboxLines.size();
            // With two or more stored lines, the inbox style shows up to MAX_INBOX_LINES of them,
            // newest first, and the title uses the full stored count. For example, 9 stored lines
            // show 7 with the count "9". A single line uses big-text style titled with the app
            // name.
            if (size > 1) {
                NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                int max = (size > MAX_INBOX_LINES ? MAX_INBOX_LINES : size);
                for (int i = 0; i < max && i < size; i++) {
                    inboxStyle.addLine(inboxLines.get(i));
                }
                groupContentTitle = context.getResources().getString(R.string.notification_content_title, String.valueOf(inboxLines.size()));
                inboxStyle.setBigContentTitle(groupContentTitle);

                // The account address becomes the summary only when it is known, which is the case
                // when updateNoti had a saved account.
                if (!TextUtils.isEmpty(accountAddress)) {
                    inboxStyle.setSummaryText(accountAddress);
                }
                notiBuilder.setStyle(inboxStyle);
                bigContentTitle = groupContentTitle;
            } else {
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(recentMsgBody);
                if (!TextUtils.isEmpty(accountAddress)) {
                    bigTextStyle.setSummaryText(accountAddress);
                }
                notiBuilder.setStyle(bigTextStyle);
            }

            notiBuilder.setContentTitle(bigContentTitle);
            Notification notification = notiBuilder.build();
            notificationManager.notify(NOTI_ID_MAIL, notification);
        } catch (Exception e) {
            Util.debugError(e);
        }
    }

    /**
     * 알림 유형 0 으로 서버에 등록
     *
     * @param context
     */
    public static void registerInBackground(final Context context) {
        // Registers with MAIL_OFF, so the server receives event type "0".
        registerInBackground(context, MAIL_OFF, null);
    }

    /**
     * 알림 채널이 활성화된 경우 토큰을 받아 서버에 등록
     *
     * @param context
     * @param onOff     알림 유형 (MAIL_OFF, MAIL_ALL, MAIL_FRIEND)
     * @param updateCallback
     */
    public static void registerInBackground(final Context context, final int onOff, final NotiUpdateCallback updateCallback) {
        // If the default channel is disabled, nothing is sent and updateCallback is never called.
        if (!isChannelEnabled(context,
                context.getResources().getString(
                        R.string.notification_channel_id_default))) {
            return;
        }
        fetchRegistrationId(context, new FcmTokenCallback() {
            @Override
            public void onSuccess(String regId) {
                // Registration happens only for a non-empty token. A failed fetch leaves the
                // callback uncalled.
                if (!TextUtils.isEmpty(regId))
                    registerNoti(context, regId, onOff, updateCallback);
            }
        });
    }

    /**
     * NOTI 서버에 등록
     *
     * @param context
     * @param regId
     * @param mailOn
     * @param updateCallback
     */
    public static void registerNoti(final Context context, final String regId,
                                    final int mailOn, final NotiUpdateCallback updateCallback) {
        String usn = Util.getAppUniqKey(context);
        String appVer = Util.getApplicationVersion(context);
        String osVer = Util.getOSVersion();
        String deviceModel = Build.MODEL;
        String eventTypes = "";
        // Any mailOn value other than the three constants sends an empty event type string.
        if (mailOn == MAIL_OFF) {
            eventTypes = "0";
        } else if (mailOn == MAIL_ALL) {
            eventTypes = "6" + ","
                    + "7";
        } else if (mailOn == MAIL_FRIEND) {
            eventTypes = "7";
        }

        Map<String, String> optionMap = new HashMap<>();
        optionMap.put("ndrbn", Util.getApplicationVersion(context));
        optionMap.put("ndruk", StatManager.getDeviceID(context));
        optionMap.put("st_param", StatManager.getStParamValue(context, true));

        RegisterNotiForm form = new RegisterNotiForm(usn, "NATEMAIL", appVer, "1", osVer, regId, eventTypes, deviceModel);
        Call<Void> call = Restful.mailApi().registerNoti(
                form, optionMap);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Util.debugError(TAG, "registerNoti, onResponse() : " + response.isSuccessful());

                String message = null;
                // Only a successful response reports NOTI_UPDATE_SUCCESS, and only onFailure
                // reports NOTI_UPDATE_FAIL. An HTTP error response calls no callback.
                if (response.isSuccessful()) {
                    if (updateCallback != null) {
                        updateCallback.onFinished(NOTI_UPDATE_SUCCESS);
                    }
                } else {
                    if (response.code() == 400) {
                        try {
                            message = response.errorBody().string();  // json형식
                            if (NateMailOpenApiBase.isOAuthFail(message)) {
                                NateMailOpenApiBase.invalidToken();
                            }
                        } catch (Exception e) {
                            Util.debugError(e);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Util.debugError(TAG, "registerNoti, onFailure() : " + t.getMessage());
                if (updateCallback != null) {
                    updateCallback.onFinished(NOTI_UPDATE_FAIL);
                }
            }
        });
    }


    /**
     * 활성화된 OS Notifications 설정 정보를 preference 에 저장
     *
     * @param context
     */
    private static void saveOsNotificationsEnabled(Context context, boolean isNotificationEnabled) {
        // Stores the state seen by checkOSNotificationsEnabled so that a later check can detect a
        // change.
        SharedPreferences prefs = getGCMpreference(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PROPERTY_NOTI_OS_ENABLED, isNotificationEnabled);
        editor.commit();
    }

    /**
     * 앱의 OS Notifications(푸시 알림) 활성화 설정 정보를 리턴
     *
     * @param context
     * @return
     */
    public static boolean isOSNotificationsEnabled(Context context) {
        final SharedPreferences prefs = getGCMpreference(context);
        // Defaults to true, so on a first check with notifications on, nothing is done.
        boolean isOSNotificationsEnabled = prefs.getBoolean(PROPERTY_NOTI_OS_ENABLED, true);
        return isOSNotificationsEnabled;
    }

    /**
     * 앱의 OS 알림 설정을 점검 후 변경되었으면 그 사항을 업데이트한다
     *
     * @param context
     */
    public static void checkOSNotificationsEnabled(Context context) {
        boolean isEnabled = isChannelEnabled(context,
                context.getResources().getString(
                        R.string.notification_channel_id_default));
        // Acts only when the current channel state differs from the stored one. A newly disabled
        // state unregisters the token. A newly enabled state registers again with the stored alarm
        // type, which reads 0 when logged out.
        if (isEnabled != isOSNotificationsEnabled(context)) {
            if (!isEnabled) {
                unRegisterInBackground(context);
            } else {
                int alarmOnOff = getSharedAlarmTypeData(context,
                        "noti_alarm_type", NotiManager.MAIL_ALL);
                registerInBackground(context, alarmOnOff, new NotiUpdateCallback() {
                    @Override
                    public void onFinished(int resultCode) {
                        if (resultCode == NOTI_UPDATE_SUCCESS) {
                            // A MAIL_OFF registration does not save the alarm type or send the
                            // identify call.
                            if (alarmOnOff != NotiManager.MAIL_OFF) {
                                Util.setSharedData(context,
                                        "noti_alarm_type", alarmOnOff);
                                NotiManager.sendAlarmIdentify(context);
                            }
                        }
                    }
                });
            }
            // The new state is saved straight away, before the asynchronous register or unregister
            // completes, so a failed call is not retried on the next check.
            saveOsNotificationsEnabled(context, isEnabled);
        }
    }

    /**
     * 등록 상태 점검 및 미등록시(또는 로그인 직후) 서버에 등록 수행.
     * 알림 유형 기본값은 MAIL_ALL
     *
     * @param context
     * @param after_login 로그인 직후 호출 여부
     */
    public static void checkStatus(final Context context, boolean after_login) {
        Util.debug(TAG, ">> NotiManager.checkStatus() << ");
        String regId = getRegistrationId(context);
        // Registers when there is no valid token for this version, or straight after login, even
        // if a token exists.
        if (TextUtils.isEmpty(regId) || after_login) {
            Util.debug(TAG, "> NotiManager checkStatus() regId is null");
            initSequence = false;
            boolean alarmSetupOnOff = Util.getSharedData(context,
                    "mail_alarm_on_off", true);
            // With alarms on, the stored type (default MAIL_ALL) is sent and saved back after
            // success. With alarms off, MAIL_OFF is registered and no callback is used.
            if (alarmSetupOnOff) {
                final int alarmOnOff = Util.getSharedData(context,
                        "noti_alarm_type", MAIL_ALL);
                registerInBackground(context, alarmOnOff, new NotiUpdateCallback() {
                    @Override
                    public void onFinished(int resultCode) {
                        if (resultCode == NOTI_UPDATE_SUCCESS) {
                            Util.setSharedData(context,
                                    "noti_alarm_type", alarmOnOff);
                            sendAlarmIdentify(context);
                        }
                    }
                });
            } else {
                registerInBackground(context);
            }
        }
    }

    public static void sendAlarmIdentify(final Context context) {
        // Sends the default account address as reqid with a JSON flag of isuse "Y". A network
        // failure is ignored, and only an OAuth failure in a 400 response has an effect.
        String address = AppData.getDefaultAccountAddress();
        JSONObject json = new JSONObject();
        try {
            json.put("isuse", "Y");
        } catch (Exception e) {
            Util.debugError(e);
        }

        Map<String, String> optionMap = new HashMap<>();
        optionMap.put("reqid", address);
        optionMap.put("c","snr");
        optionMap.put("d", json.toString());
        optionMap.put("ndrbn", Util.getApplicationVersion(context));
        optionMap.put("ndruk", StatManager.getDeviceID(context));
        optionMap.put("st_param", StatManager.getStParamValue(context, true));

        Call<Void> call = Restful.mailApi().sendAlarmIdentify(
                optionMap);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (!response.isSuccessful()) {
                    if (response.code() == 400) {
                        try {
                            String message = response.errorBody().string();  // json형식
                            if (NateMailOpenApiBase.isOAuthFail(message)) {
                                NateMailOpenApiBase.invalidToken();
                            }
                        } catch (Exception e) {
                            Util.debugError(e);
                        }
                    }
                }
            }


            @Override
            public void onFailure(Call<Void> call, Throwable t) {

            }
        });

    }


    /**
     * 등록 응답이 없었으면 (isInitialRegIdRegistered false) 저장된 regId 를 지워 다음 checkStatus 에서
     * 다시 등록하게 한다
     *
     * @param context
     */
    public static void processRegistrationFailedStatus(Context context) {
        // The token is removed with commit, so getRegistrationId returns "" and the next
        // checkStatus registers again.
        if (!isInitialRegIdRegistered) {
            getGCMpreference(context).edit().remove(PROPERTY_REG_ID).commit();
        }
    }

    /**
     * 알림 유형 0 으로 백그라운드에서 서버에 등록
     *
     * @param context
     * @param updateCallback
     */
    public static void registerInBackground(final Context context, final NotiUpdateCallback updateCallback) {
        // Same as the single-argument overload, but the caller gets the result through
        // updateCallback.
        registerInBackground(context, MAIL_OFF, updateCallback);
    }

    /**
     * 서버에 기록된 Registration Token 을 삭제하기 위해 서버 API 를 호출
     *
     * @param context
     * @param registrationId
     */
    private static void unRegisterNotiOnServer(final Context context, String registrationId) {
        Map<String, String> optionMap = new HashMap<>();
        optionMap.put("ndrbn", Util.getApplicationVersion(context));
        optionMap.put("ndruk", StatManager.getDeviceID(context));
        optionMap.put("st_param", StatManager.getStParamValue(context, true));

        // Asks the server to delete this token. An error response only matters when it is a 400
        // OAuth failure, which invalidates the login token. Other errors are logged.
        Call<Void> call = Restful.mailApi().unRegisterNoti(
                registrationId, optionMap);
        call.enqueue(new Callback<Void>() {

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Util.debugError(TAG, "unRegisterNoti, onResponse() : " + response.isSuccessful());
                if (!response.isSuccessful()) {
                    if (response.code() == 400) {
                        try {
                            String message = response.errorBody().string();  // json형식
                            if (NateMailOpenApiBase.isOAuthFail(message)) {
                                NateMailOpenApiBase.invalidToken();
                            }
                        } catch (Exception e) {
                            Util.debugError(e);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Util.debugError(TAG, "unRegisterNoti, onFailure() : " + t.getMessage());

            }

        });
    }

    /**
     * 미사용 regId를 삭제하기 위해 서버를 호출한다
     *
     * @param context
     */
    public static void unRegisterInBackground(final Context context) {
        // Fetching the token also saves it again through fetchRegistrationId before the server is
        // asked to delete it.
        NotiManager.fetchRegistrationId(context, new FcmTokenCallback() {
            @Override
            public void onSuccess(String regId) {
                if (!TextUtils.isEmpty(regId)) {
                    unRegisterNotiOnServer(context, regId);
                }
            }

        });

    }

    /**
     * Badge Count를 업데이트한다
     *
     * @param context
     * @param number  0 ~ Integer.Max
     */
    public static void updateBadgeCount(Context context, int number) {
        // Negative counts are ignored and 0 clears the badge. The broadcast only has an effect on
        // launchers that listen for this action.
        if (number < 0) {
            return;
        }
        String launcherClassName = getLauncherClassName(context);
        if (launcherClassName == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", number);
        intent.putExtra("badge_count_package_name",
                context.getPackageName());
        intent.putExtra("badge_count_class_name", launcherClassName);
        context.sendBroadcast(intent);
    }

    /**
     * FCM 토큰을 받아 저장한 뒤 callback 으로 전달
     */
    public static void fetchRegistrationId(final Context context, final FcmTokenCallback callback) {
        // The token is saved only when a callback is given. An unsuccessful or null result is
        // dropped without notice, and an exception thrown while requesting the token is logged.
        try {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful() && task.getResult() != null) {
                            String token = task.getResult();
                            if (callback != null) {
                                saveRegistrationId(context, token);
                                callback.onSuccess(token);
                            }
                        }
                    });
        } catch (Exception e) {
            Util.debugError("NateMail", e.getMessage());
        }
    }

} // end class
