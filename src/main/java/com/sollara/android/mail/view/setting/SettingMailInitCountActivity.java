/*
 * Lets the user pick how many mails to show from five radio choices (20, 40, 60, 80, 100) and
 * stores the choice as a string under "mail_show_count". onCreate reads the stored string,
 * defaulting to "40", and checks the matching button. After that, each selection change goes
 * through countChangeListener to saveCount, so the value is written at once with no separate
 * confirm step.
 */
package com.sollara.android.mail.view.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sollara.android.mail.R;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.common.activity.BaseLockActivity;
import com.sollara.android.mail.view.title.TitleViewerBackTitle;

/**
 * 메일을 수신한 갯수 셋팅
 */
public class SettingMailInitCountActivity extends BaseLockActivity {

	// 메일 수신한 갯수 group
	private RadioGroup countGroup;

	// 20
	private RadioButton radio20;

	// 40
	private RadioButton radio40;

	// 60
	private RadioButton radio60;

	// 80
	private RadioButton radio80;

	// 100
	private RadioButton radio100;

	// 메인 Layout
	private LinearLayout mainLayout;

	// title
	private TitleViewerBackTitle titleView;

	private LayoutInflater inflater;

	private LinearLayout titleLayout;

	/**
	 * Maps each radio button id to its count; an id outside the five cases saves nothing.
	 */
	RadioGroup.OnCheckedChangeListener countChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.radioButton1:
				// 20
				saveCount(20);
				break;
			case R.id.radioButton2:
				// 40
				saveCount(40);
				break;
			case R.id.radioButton3:
				// 60
				saveCount(60);
				break;
			case R.id.radioButton4:
				// 80
				saveCount(80);
				break;
			case R.id.radioButton5:
				// 100
				saveCount(100);
				break;
			}
		}
	};

	/**
	 * SharedPreferences 에 갯수 저장
	 * 
	 * @param index
	 *            갯수
	 */
	private void saveCount(int index) {
		// The int is stored as text, e.g. 60 becomes "60", which is the form onCreate compares
		// against with equals.
		Util.setSharedData(SettingMailInitCountActivity.this, "mail_show_count", index + "");
	}

	/**
	 * title setting
	 */
	private void setupTitle() {

		// Drops any earlier title view and inserts a freshly inflated one at index 0, so it sits
		// above the rest of the content.
		mainLayout.removeView(titleLayout);
		titleLayout = (LinearLayout) inflater.inflate(R.layout.title_back_title_activity, null);
		mainLayout.addView(titleLayout, 0);

		titleView = (TitleViewerBackTitle) mainLayout.findViewById(R.id.title);
		titleView.setInfo("메일개수");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_mail_init_count);
		// When the app is not initialized only the layout is set; the fields stay null and no
		// listener is attached.
		if (AppData.INITIALIZED_APP == false) {
			return;
		}

		inflater = LayoutInflater.from(this);

		mainLayout = (LinearLayout) findViewById(R.id.mail_init_count_main);
		setupTitle();

		countGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		// The listener is attached before the stored value is applied, so the setChecked call
		// below also fires it and rewrites the same count.
		countGroup.setOnCheckedChangeListener(countChangeListener);
		radio20 = (RadioButton) findViewById(R.id.radioButton1);
		radio40 = (RadioButton) findViewById(R.id.radioButton2);
		radio60 = (RadioButton) findViewById(R.id.radioButton3);
		radio80 = (RadioButton) findViewById(R.id.radioButton4);
		radio100 = (RadioButton) findViewById(R.id.radioButton5);

		// A stored value that is not one of the five choices leaves every button unchecked, and
		// nothing is saved until the user picks one.
		String countStr = Util.getSharedData(SettingMailInitCountActivity.this, "mail_show_count", "40");
		if (countStr.equals("20")) {
			radio20.setChecked(true);
		} else if (countStr.equals("40")) {
			radio40.setChecked(true);
		} else if (countStr.equals("60")) {
			radio60.setChecked(true);
		} else if (countStr.equals("80")) {
			radio80.setChecked(true);
		} else if (countStr.equals("100")) {
			radio100.setChecked(true);
		}
	}

	public void onTitleClickFinish(View view) {
		finish();
	}
}
