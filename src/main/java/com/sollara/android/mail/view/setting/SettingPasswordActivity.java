/*
 * Settings screen for the app lock: a checkbox turns the lock on or off, and a row that is visible
 * only while the lock is on opens the password change flow. The lock state is read from the
 * "app_lock_mode" preference in onCreate and again on every resume. Because of that re-read, the
 * checkbox and the row follow whatever the password screens saved. Each user action calls
 * startPasswordActivity with NEW, CLEAR or CHANGE.
 */
package com.sollara.android.mail.view.setting;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sollara.android.mail.R;
import com.sollara.android.mail.data.type.PasswordInputType;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.common.activity.BaseLockActivity;
import com.sollara.android.mail.view.title.TitleViewerBackTitle;

public class SettingPasswordActivity extends BaseLockActivity {
    private TitleViewerBackTitle titleViewer;
    private LinearLayout titleLayout;
    private LayoutInflater inflater;
    private LinearLayout rootLayout;
    private CheckBox lockCheckBox;
    private LinearLayout editPasswordLayout;

    private void initTitle() {
        // The current title is removed before a new one is inserted at index 0, so calling this
        // again replaces the title rather than stacking a second one.
        rootLayout.removeView(titleLayout);
        titleLayout = (LinearLayout) inflater.inflate(R.layout.title_back_title_activity, null);
        rootLayout.addView(titleLayout, 0);

        titleViewer = (TitleViewerBackTitle) rootLayout.findViewById(R.id.title);
        titleViewer.setInfo(getString(R.string.setting_password));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_mail_password);

        if (!AppData.INITIALIZED_APP) return;

        inflater = LayoutInflater.from(this);
        rootLayout = (LinearLayout) findViewById(R.id.lay_setting_password);
        initTitle();

        lockCheckBox = (CheckBox) findViewById(R.id.cb_password_lock);
        lockCheckBox.setChecked(Util.getNoneReqIDSharedData(this, "app_lock_mode", false));
        lockCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed filters out changes made by setChecked in onCreate and onResume, so
                // only a user tap starts a password flow.
                if (buttonView.isPressed()) {
                    if (isChecked) {
                        startPasswordActivity(SettingPasswordActivity.this, PasswordInputType.NEW, false, true, 0);
                    } else {
                        // Before the CLEAR flow opens, "app_lock_is_pass" is reset. If the stored
                        // mode is still on when the user returns, onResume checks the box again.
                        Util.setNoneReqIDSharedData(SettingPasswordActivity.this, "app_lock_is_pass", false);
                        startPasswordActivity(SettingPasswordActivity.this, PasswordInputType.CLEAR, true, true, 0);
                    }
                }
            }
        });

        editPasswordLayout = (LinearLayout) findViewById(R.id.lay_edit_password);

        final RelativeLayout passwordChangeLayout = (RelativeLayout) findViewById(R.id.rl_password_change);
        passwordChangeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPasswordActivity(SettingPasswordActivity.this, PasswordInputType.CHANGE, false, true, 0);
            }
        });

        // When the lock is already on, "app_lock_is_pass" is cleared and setForceStart is given a
        // callback that finishes this screen; setCancelable(true) is applied with it.
        if (Util.getNoneReqIDSharedData(this, "app_lock_mode", false)) {
            Util.setNoneReqIDSharedData(this, "app_lock_is_pass", false);

            setForceStart(true, 28673, () -> SettingPasswordActivity.this.finish());
            setCancelable(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (lockCheckBox != null) {
            lockCheckBox.setChecked(Util.getNoneReqIDSharedData(this, "app_lock_mode", false));
        }

        // The change-password row is shown only while the stored lock mode is on, so it appears or
        // disappears after the password screens change that mode.
        if (editPasswordLayout != null) {
            editPasswordLayout.setVisibility(
                (Util.getNoneReqIDSharedData(this, "app_lock_mode", false)) ? View.VISIBLE : View.GONE
            );
        }
    }

    public void onTitleClickFinish(View v) {
        finish();
    }
}
