/*
 * Drives app start-up. After a connectivity check it chooses between the login screen, a forced
 * logout, or a timed app-open ad, and every path that continues past login ends in
 * handleLaunchIntent. That method reads notification, mailto and share details from the launch
 * intent. It then loads account data in the background, or reuses the cached AppData copy after an
 * update, which leads to the version check, then the critical-notice fetch, and finally
 * launchNextActivity, which opens the mail list or compose screen and finishes this activity.
 * Steps hand results on through this activity's fields and the static AppData and ShareDataManager
 * state, so each step relies on the earlier ones having run.
 */
package com.sollara.android.mail.excute;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drabenia.auth.IResultCallback;
import com.drabenia.auth.external.preference.AuthPreference;
import com.drabenia.auth.external.util.AuthUserUtil;
import com.drabenia.auth.presentation.view.LoginActivity;
import com.drabenia.network.util.NetworkUtil;
import com.sollara.android.mail.R;
import com.sollara.android.mail.backgroundtask.CoroutinesAsyncTask;
import com.sollara.android.mail.data.AccountInfoData;
import com.sollara.android.mail.data.CheckVersionData;
import com.sollara.android.mail.data.CriticalNoticeData;
import com.sollara.android.mail.data.FileData;
import com.sollara.android.mail.data.type.AccountType;
import com.sollara.android.mail.data.type.FileType;
import com.sollara.android.mail.file.FileConstants;
import com.sollara.android.mail.network.retrofit.Restful;
import com.sollara.android.mail.network.retrofit.dto.response.CheckVersionDto;
import com.sollara.android.mail.network.retrofit.dto.response.CriticalNoticeDto;
import com.sollara.android.mail.notify.NotiManager;
import com.sollara.android.mail.send.ListenableWorkerCallback;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.AppUtil;
import com.sollara.android.mail.util.FileUtil;
import com.sollara.android.mail.util.PermissionUtil;
import com.sollara.android.mail.util.ShareDataManager;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.advertise.AppOpenAdManager;
import com.sollara.android.mail.view.advertise.GoogleMobileAdsConsentManager;
import com.sollara.android.mail.view.common.activity.BaseActivity;
import com.sollara.android.mail.view.common.dialog.NateMailDialog;
import com.sollara.android.mail.view.list.MailListActivity;
import com.sollara.android.mail.view.login.DormantView;
import com.sollara.android.mail.view.login.LoginMainActivity;
import com.sollara.android.mail.view.popup.CyworldFinishDialog;
import com.sollara.android.mail.view.popup.LycosIdChangeDialog;
import com.sollara.android.mail.view.write.MailWriteActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 앱 초기 진입점
 **/

public class EntryInterface extends BaseActivity {

    /**
     * Length of the splash countdown, ticking once per second; when it ends, the app-open ad is
     * shown if one is ready.
     */
    private static final long SPLASH_AD_TIMEOUT_MS = 5000;
    /**
     * Quoted so that replaceAll matches a literal '+' instead of treating it as a regex
     * quantifier.
     */
    private static final String plusSignPattern = Pattern.quote("+");
    /**
     * Set from the launch intent's "update" extra; when true, account info comes from the AppData
     * cache instead of being reloaded.
     */
    private boolean updateRequired = false;
    /**
     * Read from the "notification" extra. It skips the splash ad, and together with a usn above
     * zero it selects the notification path in launchNextActivity.
     */
    private boolean fromNotification = false;
    private boolean afterLogin = false;
    /**
     * True when the intent action matches the file-notification action; launchNextActivity then
     * forwards the original intent to the mail list.
     */
    private boolean fromFileNotification = false;
    private String mailboxId = null;
    private String messageId = null;
    /**
     * Account number from the notification extras; -1 means none, and only values above zero
     * enable the notification path.
     */
    private int usn = -1;
    public Context mContext = null;
    /**
     * Validated recipient parsed from a mailto intent; launchNextActivity moves it into
     * AppData.MailToScheme and clears it here.
     */
    private String mailToAddress = null;
    private ActivityResultLauncher<Intent> loginLauncher;
    private AppOpenAdManager appOpenAdManager;
    /**
     * Written by the ad-load listener when loading fails and read by the timer's show callback, so
     * start-up still proceeds after a failed load.
     */
    private final AtomicBoolean adLoadFailed = new AtomicBoolean(false);
    /**
     * Seconds left on the splash countdown; it is zero once the timer has finished, which tells a
     * late load failure to continue immediately.
     */
    private long remainingSeconds;

    public EntryInterface() {
        // Registered in the constructor because AndroidX requires result launchers to be
        // registered before the activity starts. A completed login resumes start-up through
        // handleLaunchIntent, a canceled login screen exits the whole app, and any other result
        // does nothing.
        loginLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        int response = result.getData().getIntExtra(LoginActivity.RESPONSE_DATA, -1);
                        if (response == LoginActivity.RESPONSE_COMPLETE_LOGIN) {
                            handleLaunchIntent();
                        }
                    } else if (result.getResultCode() == RESULT_CANCELED) {
                        exitApp();
                    }
                });
    }

    /**
     * gver API 호출
     */
    private void checkAppVersion() {
        // Builds the query from the apptype parameter and the "gver" tag through BaseActivity's
        // getRequestQueryMap.
        Map<String, String> queryMap = getRequestQueryMap(buildAppTypeQuery(), "gver");
        Restful.mailApi().checkVersion(queryMap).enqueue(requestCallback(new ListenableWorkerCallback() {
            @Override
            public <T> void onResponse(Call<T> call, Response<T> response) {
                T data = response.body();
                boolean isSuccess = false;
                if (data instanceof CheckVersionDto) {
                    CheckVersionDto dto = ((CheckVersionDto) data);
                    if (dto.header != null) {
                        // rcode 100 is the success code; only then is the server's updateVersion
                        // compared with the installed version.
                        if (dto.header.rcode == 100) {
                            if (dto.data != null) {
                                String currentVersion = Util.getApplicationVersion(EntryInterface.this);
                                // A required update shows the blocking dialog and ends the flow;
                                // otherwise isSuccess stays false and start-up continues.
                                if (isUpdateRequired(currentVersion, dto.data.updateVersion)) {
                                    showForceUpdateDialog();
                                    isSuccess = true;
                                }
                            }
                        } else {
                            // A non-success rcode stops start-up only when isCriticalErrorCode
                            // reports it as critical; otherwise the flow continues as for a normal
                            // response.
                            if (isCriticalErrorCode(dto.header.rcode, dto.header.msg)) {
                                isSuccess = true;
                            }
                        }
                    }
                }
                // Every outcome that did not stop start-up, including a missing body or an
                // unexpected type, moves on to the critical-notice check.
                if (!isSuccess) {
                    fetchCriticalNotice();
                }
            }

            @Override
            public <T> void onFailure(Call<T> call, Response<T> response) {
                // An OAuth failure response goes no further; other HTTP failures still continue to
                // the notice check.
                if (!isOAuthFail(response)) {
                    fetchCriticalNotice();
                }
            }

            @Override
            public <T> void onFailure(Call<T> call, Throwable t) {
                // Transport or parsing errors do not block start-up.
                fetchCriticalNotice();
            }
        }));
    }

    private Map<String, String> buildAppTypeQuery() {
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("apptype", "A");
        return queryParams;
    }

    private boolean checkNetworkConnected() {
        // Offline at launch: a dialog whose only button exits the process is shown, and false is
        // returned so onCreate never reaches the login check.
        if (!NetworkUtil.INSTANCE.isConnected(this)) {
            final NateMailDialog dialog = new NateMailDialog(this);
            dialog.setTitle(getResources().getString(R.string.network_error_title));
            dialog.setMessage(getResources().getString(R.string.network_error_message));
            dialog.setPositiveButton(getResources().getString(R.string.finish), (dialog1, which) -> {
                exitApp();
            });
            if (!isFinishing()) {
                dialog.show();
            }
            return false;
        }
        return true;
    }

    private boolean handleShareData(ShareDataManager shareDataManager, Intent intent) {
        // A relaunch from recent apps would replay the old share intent, so stale share data is
        // dropped and start-up carries on without it.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            shareDataManager.clearShareData();
            return true;
        }
        shareDataManager.setShareData(intent);

        List<FileData> fileList = shareDataManager.getShareFileList();
        if (fileList != null && fileList.size() > 0) {
            // Shared files need storage access. Without it a toast is shown and the process exits
            // one second later, leaving time for the toast to appear.
            if (!PermissionUtil.checkAllStorage(this)) {
                Toast.makeText(this, R.string.file_share_not_permission_storage, Toast.LENGTH_LONG).show();
                new Handler(Looper.getMainLooper()).postDelayed(() -> clearExtrasAndExit(), 1000);
                return false;
            }

            int fileType;
            // Each file is classified against the running byte total of general files and the
            // count of large files so far. Example: files classified GENERAL then LARGE leave
            // allFileSize at the first file's size and largeFileCount at 1.
            List<FileData> filteredFiles = new ArrayList<>();
            long allFileSize = 0L;
            int largeFileCount = 0;

            for (FileData fileData : fileList) {
                fileType = FileUtil.checkFileValidation(fileData.fileSize, allFileSize, largeFileCount);
                // Any file rejected as NONE aborts the whole share with an error dialog whose OK
                // button exits the app.
                if (fileType == FileType.NONE) {
                    showErrorDialog(getString(R.string.file_upload_error_message));
                    return false;
                }

                // Only GENERAL files add to the byte total and only LARGE files add to the large
                // count; any other type is left out of filteredFiles.
                if (fileType == FileType.GENERAL) {
                    fileData.fileType = fileType;
                    filteredFiles.add(fileData);
                    allFileSize += fileData.fileSize;
                } else if (fileType == FileType.LARGE) {
                    fileData.fileType = fileType;
                    filteredFiles.add(fileData);
                    largeFileCount++;
                }
            }
            // If no file passed the filter, the list stored by setShareData is left as it was.
            if (filteredFiles.size() > 0) {
                shareDataManager.setShareFileList(filteredFiles);
            }
        }
        return true;
    }

    private void showForceUpdateDialog() {
        final NateMailDialog dialog = new NateMailDialog(this);
        dialog.setTitle(R.string.force_update_dialog_title);
        dialog.setMessage(R.string.force_update_dialog_message);

        // Both buttons finish this activity and the dialog cannot be cancelled, so start-up never
        // continues past a required update.
        dialog.setPositiveButton(R.string.update, (d, w) -> {
            Util.gotoGooglePlay(mContext);
            finish();
        });

        dialog.setNegativeButton(R.string.is_cancel, (d, w) -> {
            finish();
        });

        dialog.setCancelable(false);
        if (!isFinishing()) {
            dialog.show();
        }
    }

    private void showErrorDialog(String message) {
        final NateMailDialog dlg = new NateMailDialog(this);
        dlg.setTitle(R.string.yesno_alert_info_textview);
        dlg.setMessage(message);
        // Dismisses only while the activity is alive, then exits the process.
        dlg.setPositiveButton(R.string.is_ok, (dialog, which) -> {
            if (dialog != null && !isFinishing()) {
                dialog.dismiss();
            }
            clearExtrasAndExit();
        });
        dlg.setCancelable(false);
        if (!isFinishing()) {
            dlg.show();
        }
    }

    private boolean isUpdateRequired(String localVersion, String serverVersion) {
        boolean updateRequired = false;
        // A missing version on either side means no forced update.
        if (TextUtils.isEmpty(localVersion) || TextUtils.isEmpty(serverVersion)) {
            return false;
        }
        try {
            // A comparison result of zero also counts, so matching versions are treated as
            // requiring an update; an exception during comparison is logged and yields false.
            updateRequired = CheckVersionData.compareVersion(localVersion, serverVersion) <= 0;
        } catch (Exception e) {
            Util.debugError(e);
        }
        return updateRequired;
    }

        private void startSplashAdTimer() {
            new CountDownTimer(SPLASH_AD_TIMEOUT_MS, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Conversion to seconds floors, so one second is added; for example 3999 ms
                    // left gives 3 + 1 = 4 seconds.
                    remainingSeconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1;  // 반올림
                }

                @Override
                public void onFinish() {
                    remainingSeconds = 0;
                    // At the deadline the ad is shown if loaded. After a completed show, start-up
                    // proceeds from here only if loading had failed; otherwise handleLaunchIntent
                    // is left to the listener passed in requestAppOpenAd.
                    appOpenAdManager.showAdIfAvailable(EntryInterface.this, new AppOpenAdManager.OnShowAdCompleteListener() {
                        @Override
                        public void onShowAdComplete() {
                            if (adLoadFailed.get()){
                                handleLaunchIntent();
                            }
                        }

                        @Override
                        public void onError() {
                            // A show error continues start-up at once.
                            handleLaunchIntent();
                        }
                    });
                }
            }.start();
        }

    private void requestAppOpenAd() {
        // The manager and its load listener are created once and reused on later calls; request()
        // starts the load.
        if (appOpenAdManager == null) {
            appOpenAdManager = new AppOpenAdManager(
                    GoogleMobileAdsConsentManager.Companion.getInstance(getApplicationContext()),
                    this,
                    new AppOpenAdManager.OnShowAdCompleteListener() {
                        @Override
                        public void onError() {
                            // Recording the failure lets the timer's show callback continue
                            // start-up when the countdown ends.
                            adLoadFailed.set(true);

                            // 광고 실패 시 광고 타이머가 이미 종료된 경우 즉시 시작
                            if (remainingSeconds <= 0) {
                                handleLaunchIntent();
                            }
                        }

                        @Override
                        public void onShowAdComplete() {
                            // A completed ad continues start-up.
                            handleLaunchIntent();
                        }
                    });
        }
        appOpenAdManager.request();

    }

    /**
     * intent 처리 후 launchNextActivity
     */
    private void handleLaunchIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Extras are read again on each call, so these values reflect the current launch
            // intent.
            updateRequired = intent.getBooleanExtra("update", false);
            fromNotification = intent.getBooleanExtra("notification", false);
            fromFileNotification = FileConstants.INTENT_FILTER_ACTION_FILE_NOTI.equalsIgnoreCase(intent.getAction());
            // Mailbox, message and account number are read only for notification launches; a
            // missing usn resets it to -1.
            if (fromNotification) {
                mailboxId = intent.getStringExtra("mboxid");
                messageId = intent.getStringExtra("msgid");
                String tmp_usn = intent.getStringExtra("usn");
                if (tmp_usn != null) {
                    usn = Integer.parseInt(tmp_usn);
                } else {
                    usn = -1;
                }
            }
            // 디바이스에 등록된 이메일 앱을 실행하게 될 경우 intent로 mailto:/{{주소}}를 넘김.
            parseMailtoScheme(intent);
            //share 처리
            if (!handleShareAction(intent)) return;
        }

        // Both branches end in onAccountInfoLoaded; the cached path skips the background account
        // request.
        if (updateRequired) {
            // 업데이트에 의해 액티비티가 시작된 경우 캐시로 계정정보를 다시 세팅
            onAccountInfoLoaded(AppData.accountInfoData);
        } else {
            // 정상적인 경우는 계정 정보 획득
            update();
        }
    }

    /**
     * 메일리스트나 메일쓰기 액티비티 실행
     */
    private void launchNextActivity(boolean isAlram) {
        // With no pending share data, or with no account selected yet, the account at position 1
        // becomes the selection; with share data and an existing selection, that selection is
        // kept.
        if (!ShareDataManager.getInstance(this).hasShareData() || AppData.selectedAccount == null)
            AppData.selectedAccount = AppData.accountInfoData.getPositionAccountInfo(1);

        setAccount(AppData.accountInfoData, AppData.selectedAccount);

        // Notification path: mail notifications are cleared, local receivers are told through the
        // MAIL_NOTI broadcast, and the default account whose usn matches the notification is
        // looked up.
        if (isAlram) {
            NotiManager.clearMailNoti(this);
            Intent alramIntent = new Intent("com.sollara.android.MAIL_NOTI");
            LocalBroadcastManager.getInstance(this).sendBroadcast(alramIntent);

            AccountType[] accounts = AppData.accountInfoData.getDefaultAccountInfo();
            if (accounts != null) {
                // On a match, that default account is selected and stored in beforeAccount, then
                // the position-0 account becomes the selection with a fresh request id; with no
                // match, the earlier selection stays.
                for (int i = 0, size = accounts.length; i < size; i++) {
                    if (this.usn == accounts[i].usn) {
                        AppData.accountInfoData.setSelectedDefaultAccount(accounts[i]);
                        AppData.beforeAccount = accounts[i];

                        AppData.selectedAccount = AppData.accountInfoData.getPositionAccountInfo(0);
                        AppData.selectedAccount.reqid = AppData.getReqID();
                        break;
                    }
                }
            }
            setAccount(AppData.accountInfoData, AppData.selectedAccount);
        } else {
            // Moves the parsed mailto recipient into shared AppData and clears the field so it is
            // used once.
            if (mailToAddress != null) {
                AppData.MailToScheme = mailToAddress;
                mailToAddress = null;
            }
        }

        Intent nextIntent = new Intent();
        // Pending mailto or share data opens compose only when a mail list instance already
        // exists; otherwise the mail list opens first, and AppData.MailToScheme is not cleared on
        // that path.
        if (AppData.MailToScheme != null || ShareDataManager.getInstance(this).hasShareData()) {
            if (MailListActivity.getInstance() == null)
                nextIntent.setClass(this, MailListActivity.class);
            else {
                // ProhibitLycosId 값 false 인 경우에만
                if (!LycosIdChangeDialog.getInstance().isProhibitLycosId(this) && !CyworldFinishDialog.isProhibitCyworldId(this)) {
                    nextIntent.setClass(this, MailWriteActivity.class);

                    // message 열기 scheme
                    if (AppData.MailToScheme != null) {
                        // Passes the recipient to compose and clears the shared value so it is not
                        // reused.
                        nextIntent.putExtra("MAIL_SEND_TYPE", "m");
                        nextIntent.putExtra("MAIL_SEND_TO", AppData.MailToScheme);
                        AppData.MailToScheme = null;
                    }
                } else {
                    return;
                }
            }
        } else {
            // Without share data, a notification launch carries mailbox and message ids to the
            // mail list, while a file-notification launch reuses the original intent and only
            // changes its target class.
            if (isAlram) {
                nextIntent.putExtra("notification", true);
                nextIntent.putExtra("mboxid", mailboxId);
                nextIntent.putExtra("msgid", messageId);
            } else if (fromFileNotification)
                nextIntent = getIntent();

            nextIntent.setClass(this, MailListActivity.class);
        }

        // NEW_TASK with CLEAR_TOP brings the target to the top of its task; the transition
        // animation is suppressed and this entry activity finishes.
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(nextIntent);
        overridePendingTransition(0, 0);
        finish();
    }

    private void checkLoginState() {
        if (AuthUserUtil.getInstance(this).isLogined()) {

            Intent intent = getIntent();
            afterLogin = intent.getBooleanExtra("after_login", false);
            fromNotification = intent.getBooleanExtra("notification", false);

            // A logged-in user without auto-login who did not just log in is logged out.
            // Notifications are cleared first, and the login screen opens whether logout succeeds
            // or fails.
            if (!AuthUserUtil.getInstance(this).isAutoLogin() && !afterLogin) {
                NotiManager.clearAllNoti(this);

                AppUtil.logout(this, new IResultCallback() {
                    @Override
                    public void onSuccess() {
                        registerAndGoToLogin();
                    }

                    @Override
                    public void onFail(int i) {
                        registerAndGoToLogin();
                    }
                });
                return;
            }
            // intent에 account정보 셋팅하고 다음 액티비티 실행
            if (!fromNotification && Util.isAvailableOpenAD(this)) {
                       // Launches that are not from a notification and have ads enabled start the
                       // countdown and the ad request together; handleLaunchIntent then runs from
                       // the ad callbacks.
                       startSplashAdTimer();
                       requestAppOpenAd();
            } else {
                handleLaunchIntent();
            }
        } else {
            // Not logged in: the login screen's result is handled by the launcher registered in
            // the constructor.
            loginLauncher.launch(new Intent(EntryInterface.this, LoginMainActivity.class));
        }
    }

    /**
     * Re-registers for notifications in the background before opening login; both logout callbacks
     * use it.
     */
    private void registerAndGoToLogin() {
        // 로그아웃 후 로그인 페이지 이동
        NotiManager.registerInBackground(this);
        loginLauncher.launch(new Intent(EntryInterface.this, LoginMainActivity.class));
    }

    private void exitApp() {
        // Finishes every activity in the task, then terminates the process.
        finishAffinity();
        System.runFinalization();
        System.exit(0);
    }

    private void clearExtrasAndExit() {
        if (this.getIntent() != null && this.getIntent().getExtras() != null) {
            this.getIntent().getExtras().clear();
        }
        exitApp();
    }

    private boolean handleShareAction(Intent intent) {
        String action = intent.getAction();
        // Only send, send-to and send-multiple actions count as shares, and a SHARE local
        // broadcast goes out before the data is processed. A false result clears the share data
        // and stops handleLaunchIntent.
        if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SENDTO.equals(action) ||
                Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            sendLocalBroadcast(new Intent("com.sollara.android.SHARE"));
            ShareDataManager shareDataManager = ShareDataManager.getInstance(this);
            boolean result = handleShareData(shareDataManager, intent);
            if (!result) {
                shareDataManager.clearShareData();
                return false;
            }
        }
        return true;
    }

    /**
     * local broadcast 전송
     */
    private void sendLocalBroadcast(Intent intent) {
        // Broadcast failures are logged and swallowed so they never interrupt start-up.
        try {
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } catch (Exception e) {
            Util.debugError(e);
        }
    }

    /**
     * 중요공지 조회
     */
    private void fetchCriticalNotice() {
        final Map<String, String> query = getRequestQueryMap();
        Restful.mailApi().getCriticalNotice(query).enqueue(requestCallback(new ListenableWorkerCallback() {
            @Override
            public <T> void onResponse(Call<T> call, Response<T> response) {
                T data = response.body();
                if (data instanceof CriticalNoticeDto) {
                    CriticalNoticeDto dto = ((CriticalNoticeDto) data);
                    // A notice counts only with rcode 100, a data body and a non-empty title; it
                    // is then stored in CriticalNoticeData and flagged in shared data.
                    if (dto.header != null && dto.header.rcode == 100 && dto.data != null && !TextUtils.isEmpty(dto.data.title)) {
                        CriticalNoticeDto.CriticalDto criticalData = dto.data;
                        CriticalNoticeData.INSTANCE.setData(
                                criticalData.noticeSeq,
                                criticalData.title,
                                criticalData.content,
                                criticalData.createDate);
                        Util.setSharedData(getApplicationContext(), "critical_noti_exist", true);
                        // Every branch ends in launchNextActivity, which takes the notification
                        // path only for notification launches with a usn above zero; usn -1, for
                        // example, takes the normal path.
                        launchNextActivity(fromNotification && usn > 0);
                        return;
                    }
                }
                Util.setSharedData(getApplicationContext(), "critical_noti_exist", false);
                launchNextActivity(fromNotification && usn > 0);
            }

            @Override
            public <T> void onFailure(Call<T> call, Response<T> response) {
                Util.setSharedData(getApplicationContext(), "critical_noti_exist", false);
                launchNextActivity(fromNotification && usn > 0);
            }
            @Override
            public <T> void onFailure(Call<T> call, Throwable t) {
                Util.setSharedData(getApplicationContext(), "critical_noti_exist", false);
                launchNextActivity(fromNotification && usn > 0);
            }
        }));
    }


    private void parseMailtoScheme(Intent intent) {
        String scheme = intent.getScheme();
        if (scheme != null && scheme.equals("mailto")) {
            // URLDecoder turns '+' into a space, so '+' is escaped to %2B first and survives
            // decoding as a literal plus.
            String location = ((intent.getDataString()).replaceAll(plusSignPattern, "%2B"));
            try {
                // If decoding fails, the method returns with no recipient set.
                location = URLDecoder.decode(location, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return;
            }
            if (location != null && location.startsWith("mailto:")) {
                // The text after the first colon becomes the recipient, for example
                // "mailto:name@host" gives "name@host". Anything after a second colon is dropped,
                // and an invalid address leaves no recipient.
                String tokens[] = location.split(":");
                if (tokens != null && tokens.length > 1) {
                    mailToAddress = tokens[1];
                    if (!Util.checkEmailValidation(mailToAddress)) {
                        mailToAddress = null;
                    }
                }
            }
        }
    }

    private void onAccountInfoLoaded(AccountInfoData tempData) {
        boolean isError = false;
        String errMessage = null;

        // A null result means updateInit failed, and it is reported as a server error.
        if (tempData == null) {
            isError = true;
            errMessage = getString(R.string.server_error_detail);
        } else {
            if (tempData.isSuccess()) {
                // do nothing...
            } else if (tempData.isDormant()) {
                AppUtil.logout(this, null);
                DormantView.getInstance().showDialog(this);
                return;
            } else if (tempData.isInspection()) {
                return;
            } else if (tempData.isOauthFail()) {
                return;
            } else {
                // Any other failure is logged and reported as a common network error.
                if (tempData.getMessage() != null) {
                    Util.debugError(getClass().getSimpleName(), "Login Error MSG : " + tempData.getMessage());
                }
                isError = true;
                errMessage = getString(R.string.network_common_error);
            }
        }

        // error
        if (errMessage != null && (errMessage.equals("") || errMessage.equals("null") || isError)) {
            try {
                Util.showCriticalError(this, errMessage);
            } catch (Exception e) {
                Util.debugError(e);
            }
        } else {
            // ok
            AppData.accountInfoData = tempData;
            AppData.INITIALIZED_APP = true;
            checkAppVersion();
        }
    }

    /**
     * Static so that other code can replace the shared AppData account data and selection in one
     * call.
     */
    public static void setAccount(AccountInfoData aid, AccountType at) {
        AppData.accountInfoData = aid;
        AppData.selectedAccount = at;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setStatusBarColor(this);
        mContext = this;
        setContentView(R.layout.enrty_interface);
        // Login handling starts only when the network check passes.
        if (checkNetworkConnected()) {
            checkLoginState();
        }
    }

    public void update() {
        // Runs updateInit as a background task and passes its result, which may be null, to
        // onAccountInfoLoaded.
        new CoroutinesAsyncTask<String, Integer, AccountInfoData>("EntryInterface_AccountInfo_gal") {
            @Override
            protected AccountInfoData doInBackground(String... params) {
                return updateInit();
            }

            @Override
            protected void onPostExecute(AccountInfoData tempData) {
                onAccountInfoLoaded(tempData);
            }
        }.execute();
    }


    public AccountInfoData updateInit() {
        AccountInfoData tempData;
        // The account string is the login id, with the fixed mail domain appended when it has no
        // '@', plus a "|||" suffix. For example, an id without '@' becomes id + domain + "|||";
        // with no login id, the string stays empty.
        String account = "";
        String mailDomain = "@drabenia.com";

        try {
            String login_id = AuthPreference.INSTANCE.getLogin_id();
            if (!TextUtils.isEmpty(login_id)) {
                if (login_id.contains("@")) {
                    account = AuthPreference.INSTANCE.getLogin_id();
                } else {
                    account = AuthPreference.INSTANCE.getLogin_id() + mailDomain;
                }
            }

            if (!TextUtils.isEmpty(account))
                account = account + "|||";

            // exitApp is handed to AccountInfoData as a callback. Any exception during setup
            // returns null, which onAccountInfoLoaded reports as a server error.
            tempData = new AccountInfoData(this, account, this::exitApp);
        } catch (Exception e) {
            return null;
        }

        tempData.isSuccess();
        return tempData;
    }
}
