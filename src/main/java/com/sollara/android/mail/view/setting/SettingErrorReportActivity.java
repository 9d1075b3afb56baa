/*
 * Lets the user turn crash reporting on or off. The checkbox starts from the stored "crash_report"
 * flag, which defaults to checked. Each change is saved back and, unless AppData.SERVER_TYPE is
 * "1", applied at once through a new CrashManager.
 */
package com.sollara.android.mail.view.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.sollara.android.mail.R;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.CrashManager;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.common.activity.BaseLockActivity;
import com.sollara.android.mail.view.title.TitleViewerBackTitle;

public class SettingErrorReportActivity extends BaseLockActivity {

	private CheckBox errorReportCheckBox;

	private LinearLayout reportContainer;
	private LayoutInflater inflater;
	private LinearLayout titleLayout;
	private TitleViewerBackTitle titleView;

	private void setupTitleBar() {
		// Removes the title inflated by an earlier call, if any, so a repeat call replaces the
		// title at the top instead of stacking a second one.
		reportContainer.removeView(titleLayout);
		titleLayout = (LinearLayout) inflater.inflate(R.layout.title_back_title_activity, null);
		reportContainer.addView(titleLayout, 0);

		titleView = (TitleViewerBackTitle) reportContainer.findViewById(R.id.title);
		titleView.setInfo(getString(R.string.error_report));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_mail_report);

		// Stopping here leaves the checkbox unbound, so toggling it saves nothing.
		if(!AppData.INITIALIZED_APP){
			return;
		}

		inflater = LayoutInflater.from(this);
		reportContainer = (LinearLayout) findViewById(R.id.lay_setting_report);
		setupTitleBar();

		errorReportCheckBox = (CheckBox) findViewById(R.id.cb_error_report);
		errorReportCheckBox.setChecked(Util.getNoneReqIDSharedData(this, "crash_report", true));
		errorReportCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Util.setNoneReqIDSharedData(SettingErrorReportActivity.this, "crash_report", isChecked);
				// On server type "1" the preference is stored but crash reporting is not switched.
				if (!AppData.SERVER_TYPE.equals("1")) {
					CrashManager crashManager = new CrashManager();
					if (isChecked) {
						crashManager.enableCrash(SettingErrorReportActivity.this);
					} else {
						crashManager.disableCrash(SettingErrorReportActivity.this);
					}
				}

			}
		});

	}

	/**
	 * Takes a View so its signature fits an android:onClick handler.
	 */
	public void onTitleClickFinish(View v) {
		finish();
	}
}
