/*
 * Handles an intent from a file notification and then finishes at once. It first requires a
 * logged-in user and a launching intent, then acts only when the action matches the
 * file-notification action. A CANCEL type stops the queued mail-send work and removes the
 * uploading notification. A FAIL type stops that work and passes the same intent on: as a local
 * broadcast when the mail write screen is on top, or to EntryInterface otherwise. Both the
 * rejected path and the handled path end in closeActivity, so the activity shows nothing of its
 * own.
 */
package com.sollara.android.mail.view.push;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drabenia.auth.external.util.AuthUserUtil;
import com.sollara.android.mail.data.type.FileNotiType;
import com.sollara.android.mail.excute.EntryInterface;
import com.sollara.android.mail.file.FileConstants;
import com.sollara.android.mail.notify.NotiManager;
import com.sollara.android.mail.send.MailSendWorkManager;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.ForegroundDetector;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.write.MailWriteActivity;

public class PushDummyActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a login or an intent there is nothing to act on, so the activity closes without
        // touching the send work.
        if (!checkPreconditions()) {
            closeActivity();
            return;
        }

        executePush();
    }

    private boolean checkPreconditions() {
        try {
            AuthUserUtil authUser = AuthUserUtil.getInstance(this);
            if (!authUser.isLogined()) {
                Util.debug("NateMail", "로그인되어 있지 않음");
                return false;
            }

            Intent i = getIntent();
            if (i == null) {
                Util.debug("NateMail", "처리할 데이터 없음");
                return false;
            }
        } catch (Exception e) {
            Util.debugError(e);
            return true;
        }

        return true;
    }

    private void executePush() {
        Util.debugError("LARGE_FILE_TEST", "executePush(), AppData.accountInfoData : " + AppData.accountInfoData);

        Intent intent = getIntent();

        // The action comparison ignores case; an intent with any other action skips straight to
        // closing.
        if (FileConstants.INTENT_FILTER_ACTION_FILE_NOTI.equalsIgnoreCase(getIntent().getAction())) {
            // A missing type extra reads as NONE and falls to the default case, which does
            // nothing.
            int notiType = intent.getIntExtra(FileConstants.EXTRA_KEY_FILE_NOTI_TYPE, FileNotiType.NONE);

            switch (notiType) {
                case FileNotiType.CANCEL:
                    MailSendWorkManager.getInstance().cancelWorkManager(this);
                    NotiManager.cancelFileUploadingNotification();
                    break;
                case FileNotiType.FAIL:
                    MailSendWorkManager.getInstance().cancelWorkManager(this);

                    // The top-activity check takes the write screen's class name minus the
                    // application package and its dot, so with package a.b and class
                    // a.b.view.Write the name passed is view.Write.
                    if (ForegroundDetector.getInstance().isTopActivity(MailWriteActivity.class.getName().substring(getPackageName().length() + 1)))
                        sendToWriteActivity(getIntent());
                    else
                        gotoEntryInterface(getIntent());
                    break;
                default:
                    break;
            }
        }

        closeActivity();
    }

    private void sendToWriteActivity(Intent intent) {
        try {
            // The original intent, with its action and extras unchanged, goes only to receivers
            // registered in this process.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } catch (Exception e) {
            Util.debugError(e);
        }
    }

    protected void closeActivity() {
        try {
            if (!isFinishing()) {
                finish();
            }
        } catch (Exception e) {
            Util.debugError(e);
        }
    }

    protected void gotoEntryInterface(final Intent fIntent) {
        try {
            // Retargeting the incoming intent keeps its action and noti-type extra for
            // EntryInterface.
            fIntent.setClass(this, EntryInterface.class);
            // setFlags replaces any flags the intent already had with CLEAR_TOP alone.
            fIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(fIntent);
        } catch (Exception e) {
            Util.debugError(e);
        }
    }
}
