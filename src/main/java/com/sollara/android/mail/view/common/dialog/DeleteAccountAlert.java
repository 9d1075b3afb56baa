/*
 * Dialog that offers two choices as radio buttons inside touchable rows, with OK and Cancel
 * buttons. onCreate inflates the layout, binds both rows and both buttons to one touch listener,
 * and selects the first option. Touching a row or its button checks that option and clears the
 * other, so exactly one stays checked. getSelectedItem reports 0 or 1, Cancel dismisses, and the
 * OK click is passed to onClickOkButton.
 */
package com.sollara.android.mail.view.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.sollara.android.mail.R;

public class DeleteAccountAlert extends AlertDialog implements
		View.OnTouchListener {

	private LinearLayout select1Layout;
	private LinearLayout select2Layout;
	
	private RadioButton select1Radio;
	private RadioButton select2Radio;
	
	public DeleteAccountAlert(Context context) {
		super(context);
	}
	
	/**
	 * Looks up the first radio button by id, so call it only after onCreate has set the content
	 * view. Any state other than the first button checked yields 1.
	 */
	public int getSelectedItem() {
		if(((RadioButton)findViewById(R.id.delete_account_alert_select1_checkbox)).isChecked()) {
			return 0;
		}
		return 1;
	}
	
	public void onClickCancelButton(View view) {
		dismiss();
	}
	
	public void onClickOkButton(View view) {

	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.delete_account_alert);
        
        select1Layout = (LinearLayout)findViewById(R.id.delete_account_alert_select1_layout);
        select2Layout = (LinearLayout)findViewById(R.id.delete_account_alert_select2_layout);

        select1Radio = (RadioButton)findViewById(R.id.delete_account_alert_select1_checkbox);
        select2Radio = (RadioButton)findViewById(R.id.delete_account_alert_select2_checkbox);
                
        select1Layout.setOnTouchListener(this);
        select2Layout.setOnTouchListener(this);
        
        select1Radio.setOnTouchListener(this);
        select2Radio.setOnTouchListener(this);

        // The first option is the default, so getSelectedItem returns 0 until the user picks the
        // other.
        selectRadioButton(0);

        RelativeLayout okButton = (RelativeLayout)findViewById(R.id.delete_account_alert_ok);
        okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onClickOkButton(view);
			}
        });
        
        RelativeLayout cancelButton = (RelativeLayout)findViewById(R.id.delete_account_alert_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				onClickCancelButton(view);
			}
        });
	}
	
	/**
	 * Selects on press and on move, so sliding onto a row picks it. Returning true consumes every
	 * event, so the radio buttons never toggle on their own and only selectRadioButton changes
	 * them.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN ||
				event.getAction() == MotionEvent.ACTION_MOVE) {
			if(v.getId() == select1Layout.getId() || v.getId() == select1Radio.getId()) {
				selectRadioButton(0);
			} else if(v.getId() == select2Layout.getId() || v.getId() == select2Radio.getId()) {
				selectRadioButton(1);
			} 
		}
		return true;
	}
	
	/**
	 * Any index other than 0 selects the second option.
	 */
	public void selectRadioButton(int index) {
		if(index == 0) {
			select1Radio.setChecked(true);
			select2Radio.setChecked(false);
		} else {
			select1Radio.setChecked(false);
			select2Radio.setChecked(true);
		}
	}

}
