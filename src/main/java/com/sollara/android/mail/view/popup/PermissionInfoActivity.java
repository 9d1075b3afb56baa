/*
 * Shows a permission notice screen using the app's status bar color, and finishes itself with no
 * result when the confirm area is tapped.
 */
package com.sollara.android.mail.view.popup;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.sollara.android.mail.R;
import com.sollara.android.mail.util.Util;

public class PermissionInfoActivity extends AppCompatActivity {

	private RelativeLayout confirmButton = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Util.setStatusBarColor(this);
		setContentView(R.layout.popup_view_permission_noti);
		
		// The confirm control is a RelativeLayout used as a button. The cast fails if the layout
		// changes that view's type.
		confirmButton = (RelativeLayout)findViewById(R.id.permission_noti_confirm);
		confirmButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
