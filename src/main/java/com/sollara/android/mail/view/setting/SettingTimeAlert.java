/*
 * A dialog for picking an hour of the day, shown as a Korean 오전/오후 label plus a two-digit 12-hour
 * value with minutes fixed by the constructor. Both constructors derive hourOfDay, amPmText and
 * timeText, and onCreate then copies them into the layout's views. The up/down buttons and the
 * 오전/오후 checkbox change hourOfDay, and refresh rebuilds the label and checkbox state from it, so
 * refresh only works after onCreate has looked up the views.
 */
package com.sollara.android.mail.view.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sollara.android.mail.R;

public class SettingTimeAlert extends AlertDialog implements View.OnClickListener {

	private Activity activity;
	int hourOfDay;
	private boolean use24Hour;

	private TextView[] timeViews = new TextView[4];
	private Button[] buttonsOkCancel = new Button[2];
	CheckBox checkBox;

	private Button[] hourButtons = new Button[4];
	private String timeText = "";
	private String hourText = "";
	private String minuteText = "";
	String amPmText = "";

	public SettingTimeAlert(Activity activity, int hourOfDay,
			boolean is24hourView) {
		super(activity);

		this.activity = activity;
		use24Hour = is24hourView;

		this.hourOfDay = hourOfDay;
		// Example: hourOfDay 15 makes formatHour return "03" and set 오후, so timeText becomes "오후
		// 03:00".
		if (hourOfDay < 12) {
			amPmText = "오전";
			hourText = formatHour(hourOfDay);
		} else if (hourOfDay < 24) {
			amPmText = "오후";
			hourText = formatHour(hourOfDay);
		}
		minuteText = "00";
		timeText = amPmText + " " + hourText + ":" + minuteText;
	}

	public SettingTimeAlert(Activity activity, String amPmText,
			String hourText, String minuteText) {
		super(activity);

		this.activity = activity;
		timeText = amPmText + " " + hourText + ":" + minuteText;
		this.hourText = hourText;
		this.minuteText = minuteText;
		this.amPmText = amPmText;
		// The 12-hour text is turned back into 0–23. For example, "03" with 오후 gives 3 % 12 + 12 =
		// 15, and "12" with 오전 gives 0. Text that does not parse falls back to hour 0.
		try {
			this.hourOfDay = Integer.parseInt(hourText.trim()) % 12
					+ ("오전".equals(amPmText) ? 0 : 12);
		} catch (RuntimeException e) {
			this.hourOfDay = 0;
		}
	}

	 final void refresh() {
		 // formatHour runs before timeText is built because it rewrites amPmText, so the label and
		 // the checkbox below follow the current hourOfDay.
		 String hourText = formatHour(hourOfDay);
	        timeText = amPmText + " " + hourText + ":" + minuteText;
	        timeViews[0].setText(timeText);
	        timeViews[1].setText(formatHour(hourOfDay));
	        
	        if(amPmText.equals("오전")){
	        	checkBox.setChecked(false);
	        }else{
	        	checkBox.setChecked(true);
	        }
	    }

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bt_hour_up:
			incrementHour();

			break;
		case R.id.bt_hour_down:
			decrementHour();

			break;
		// The OK button runs confirm and then closes the dialog; cancel only closes it.
		case R.id.bt_ok:
			confirm();
			dismiss();
			break;

		case R.id.bt_cancel:

			dismiss();
			break;

		default:
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_time_alert);

		// Views are looked up here, so refresh and the click handlers depend on onCreate having
		// run first.
		timeViews[0] = (TextView) findViewById(R.id.tv_setting_time);
		timeViews[0].setText(timeText);
		timeViews[1] = (TextView) findViewById(R.id.tv_hour);
		timeViews[1].setText(hourText);
		checkBox = (CheckBox) findViewById(R.id.cb_am_pm);
		if(amPmText.equals("오전")){
        	checkBox.setChecked(false);
        }else{
        	checkBox.setChecked(true);
        }

		// The checkbox uses its own listener, which shifts the hour by 12, while the hour and
		// OK/cancel buttons share this dialog's onClick.
		checkBox.setOnClickListener(clickListener);
		
		hourButtons[0] = (Button) findViewById(R.id.bt_hour_up);
		hourButtons[0].setOnClickListener(this);

		hourButtons[1] = (Button) findViewById(R.id.bt_hour_down);
		hourButtons[1].setOnClickListener(this);

		buttonsOkCancel[0] = (Button) findViewById(R.id.bt_ok);
		buttonsOkCancel[0].setOnClickListener(this);
		buttonsOkCancel[1] = (Button) findViewById(R.id.bt_cancel);
		buttonsOkCancel[1].setOnClickListener(this);
	}

	private void incrementHour() {
		hourOfDay++;
		// Wraps 23 to 0 so the hour stays within a day.
		if (hourOfDay == 24) {
			hourOfDay = 0;
		}
		refresh();

	}

	// Returns the two-digit 12-hour value and also updates amPmText to match the hour.
	private String formatHour(int hourOfDay) {
		String tempStr = null;

		// Examples: 0 gives "00" with 오전, 12 gives "12" with 오후, and 13 gives "01" with 오후.
		if (hourOfDay < 13) {
			if (hourOfDay < 12) {
				amPmText = "오전";

			} else {
				amPmText = "오후";
			}
			if (hourOfDay < 10) {
				tempStr = "0" + hourOfDay;
			} else {
				tempStr = "" + hourOfDay;
			}
		} else if (hourOfDay >= 13) {
			amPmText = "오후";
			hourOfDay = hourOfDay - 12;
			if (hourOfDay < 10) {
				tempStr = "0" + hourOfDay;
			} else {
				tempStr = "" + hourOfDay;
			}
		}
		return tempStr;
	}

	private void decrementHour() {
		hourOfDay--;
		// Wraps 0 back to 23.
		if (hourOfDay == -1

		) {
			hourOfDay = 23;
		}
		refresh();
	}

	private void confirm() {
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Boolean checked = ((CheckBox) v).isChecked();

			switch (v.getId()) {
			case R.id.cb_am_pm:
				// Checking the box adds 12 hours and unchecking subtracts 12. For example, 9
				// becomes 21, which refresh shows as 오후 09.
				if (checked) {
					hourOfDay = hourOfDay + 12;
					refresh();
				} else{
					hourOfDay = hourOfDay - 12;
					refresh();
				}
				break;
			}
		}
	};
}
