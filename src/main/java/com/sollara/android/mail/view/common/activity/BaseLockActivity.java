/*
 * Adds an app password lock on top of BaseActivity. A static set tracks instances that are resumed
 * and not yet stopped. When the last one stops, the "verified" flag in shared data is cleared, so
 * the next resume opens PasswordActivity. On each resume the activity adds itself to the set, then
 * checkPasswordLock decides from stored lock settings or a one-time forceStart. onPause resets
 * forceStart, cancelable and requestCode, so callers must set them again before the next resume
 * they should affect. forceRelease skips the clear once and is reset after the next resume check.
 */
package com.sollara.android.mail.view.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.sollara.android.mail.data.type.PasswordInputType;
import com.sollara.android.mail.notify.NotiManager;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.password.PasswordActivity;
import com.sollara.android.mail.view.password.receiver.PasswordReceiver;

import java.util.HashSet;

public class BaseLockActivity extends BaseActivity {
    /**
     * Static and shared by every lock screen in the process. Its size is the count of visible
     * screens, and each entry stays until onStop, onDestroy or clearLockPassword removes it.
     */
    private static final HashSet<BaseLockActivity> activeActivities = new HashSet<>();

    private PasswordReceiver passwordReceiver;
    /**
     * Selects the launcher in startPasswordActivity. Zero, the reset value, means a plain start
     * with no result handling.
     */
    private int requestCode = 0;
    private boolean forceStart = false;
    private boolean forceRelease = false;
    private boolean cancelable = false;

    private SettingPasswordLockListener settingLockListener = null;
    public interface SettingPasswordLockListener {
        void activityFinish();
    }

    private InitialPasswordLockListener initialLockListener = null;

    public interface InitialPasswordLockListener {
        void onPasswordLockSuccess();
    }

    //비밀번호 화면 결과 처리 (취소시 화면 종료)
    private final ActivityResultLauncher<Intent> settingLockLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Only a cancelled password screen reaches the setting listener. A successful
                // result is ignored here.
                if (result.getResultCode() == RESULT_CANCELED) {
                    if (settingLockListener != null) {
                        settingLockListener.activityFinish();
                    }
                }
            }
    );

    //비밀번호 화면 결과 처리 (성공시 콜백)
    private final ActivityResultLauncher<Intent> initialLockLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Only RESULT_OK reaches the initial listener. A cancel is ignored here.
                if (result.getResultCode() == RESULT_OK) {
                    if (initialLockListener != null) {
                        initialLockListener.onPasswordLockSuccess();
                    }
                }
            }
    );


    /**
     * These values hold only until the next onPause, which resets forceStart and requestCode but
     * keeps the listener.
     */
    public void setForceStart(boolean forceStart, int requestCode, SettingPasswordLockListener settingLockListener) {
        this.forceStart = forceStart;
        this.requestCode = requestCode;
        this.settingLockListener = settingLockListener;
    }

    /**
     * The listener persists, but the requestCode is reset on pause, so this must be called before
     * each resume that should use the initial launcher.
     */
    public void setPasswordLockResultListener(int requestCode, InitialPasswordLockListener passwordLockResultListener) {
        this.requestCode = requestCode;
        this.initialLockListener = passwordLockResultListener;
    }

    private void resetLockState() {
        forceStart = false;
        cancelable = false;
        requestCode = 0;
    }

    // 잠금 사용여부 확인
    private boolean isLockModeEnabled() {
        return Util.getNoneReqIDSharedData(this, "app_lock_mode", false);
    }

    // 잠금 비밀번호 인증여부 확인
    private boolean isPasswordVerificationNeeded() {
        return !Util.getNoneReqIDSharedData(this, "app_lock_is_pass", false);
    }

    // 잠금 비밀번호 인증 상태 해제
    private void clearPasswordVerified() {
        Util.setNoneReqIDSharedData(this, "app_lock_is_pass", false);
    }

    // 실행중인 화면이 없으면 잠금 비밀번호 인증 초기화
    private void clearPasswordIfIdle() {
        if (activeActivityCount() == 0) {
            clearPasswordVerified();
        }
    }

    /**
     * 비밀번호 인증 수행조건
     * 1. 코드에서 forceStart = true
     * 2. 잠금사용 = ON && 잠금 비밀번호 인증 미완료 && 잠금 비밀번호 = not empty
     * */
    protected boolean checkPasswordLock() {
        // Shows the lock when lock mode is on, the password is not yet verified and a non-empty
        // password is stored, or whenever forceStart is set. For example, lock off with forceStart
        // true still returns true.
        return (isLockModeEnabled() && isPasswordVerificationNeeded() && !Util.getNoneReqIDSharedData(this, "app_lock_password", "").equalsIgnoreCase("")) || forceStart;
    }

    // 비밀번호 잠금 화면 실행
    protected void startPasswordActivity(Activity activity, @PasswordInputType.Type int mode, boolean isPasswordLockRelease, boolean isLockCancelable, int requestCode) {
        final Intent intent = new Intent(activity, PasswordActivity.class);
        intent.putExtra("password_edit_mode", mode);
        intent.putExtra("password_lock_release", isPasswordLockRelease);
        intent.putExtra("password_lock_cancelable", isLockCancelable);

        //결과 처리
        if(requestCode == 28673){
            // Requests 28673 and 32769 use registered result launchers. Any other code, including
            // the default 0, starts the screen with no result callback.
            settingLockLauncher.launch(intent);
        } else if(requestCode == 32769){
            initialLockLauncher.launch(intent);
        } else {
            activity.startActivity(intent);
        }
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setForceRelease() {
        this.forceRelease = true;
    }

    /**
     * Removes this screen ahead of onStop, so a sole screen clears verification right away unless
     * forceRelease is set.
     */
    public void clearLockPassword() {
        activeActivities.remove(this);

        if (!forceRelease && activeActivityCount() == 0)
            clearPasswordVerified();
    }

    private boolean restartIfUninitialized() {
        // When the static init flag is false, the app is restarted. onCreate ignores the result
        // and finishes its setup anyway.
        if (!AppData.INITIALIZED_APP) {
            Util.RestartApplication(this);
            Util.log(TAG, "[" + getClass().getSimpleName() + "] RESTART()");
            return true;
        }
        return false;
    }

    // =================================================================================
    // User Interface LifeCycle
    // =================================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setStatusBarColor(this);

        restartIfUninitialized();

        setWebViewDataDirectorySuffix();

        passwordReceiver = new PasswordReceiver(this);
        passwordReceiver.register();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // After a restart, registration and the lock check are skipped for this resume.
        if (restartIfUninitialized()) {
            return;
        }

        NotiManager.checkOSNotificationsEnabled(this);

        // The screen is added before the check, so the count includes it while the password screen
        // is open.
        activeActivities.add(this);

        checkAndStartPassword();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Makes forceStart, cancelable and requestCode apply to one resume only.
        resetLockState();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When this was the last visible screen, verification is cleared, so returning to the app
        // asks for the password again.
        activeActivities.remove(this);
        if (! forceRelease)
            clearPasswordIfIdle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        passwordReceiver.unregister();
        activeActivities.remove(this);
    }

    // =================================================================================
    // PASSWORD LOCK
    // =================================================================================
    private int activeActivityCount() {
        return activeActivities.size();
    }

    private void checkAndStartPassword() {
        if (checkPasswordLock())
            startPasswordActivity(this, PasswordInputType.CONFIRM, false, cancelable, requestCode);
        // Cleared after every resume check, so setForceRelease only affects stops until the next
        // resume.
        forceRelease = false;
    }

    //메인 프로세스가 아니면 프로세스별 WebView 데이터 디렉터리 지정
    private void setWebViewDataDirectorySuffix() {
        try {
            // From API 28, WebView will not share one data directory across processes, so each
            // non-main process gets a suffix named after its process. The call fails if WebView is
            // already in use, and the catch only logs that.
            if (Build.VERSION.SDK_INT >= 28) {
                String procName = Util.getProcessName(this);
                String pkgName = getPackageName();
                if (!pkgName.equals(procName)) {
                    WebView.setDataDirectorySuffix(procName);
                }
            }
        } catch (Exception e ) {
            Util.debugError(e);
        }
    }

}
