/*
 * Shows a download dialog with a progress bar for one AttachFileData. onCreate inflates the
 * layout, sets the title, looks up the bar and message views and creates a ProgressHandler bound
 * to this dialog. onStart then sends message 100 to that handler each time the dialog starts.
 * Pressing back calls downloadCancel on the attachment and dismisses the dialog.
 */
package com.sollara.android.mail.view.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollara.android.mail.R;
import com.sollara.android.mail.data.AttachFileData;

/**
*
* 프로그레스 바가 추가된 커스텀 알럿
*
*/

public class ProgressbarAlert extends AlertDialog {
	
	AttachFileData attachFile;
	
	ProgressBar progressBar;
	TextView messageView;
	
	Handler handler;
	
	public ProgressbarAlert(Activity activity, AttachFileData attachFile) {
		super(activity);
		
		this.attachFile = attachFile;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		attachFile.downloadCancel();
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.progressbar_alert);
		
		((TextView) findViewById(R.id.progressbar_alert_title_textview)).setText("다운로드");
		
		progressBar = (ProgressBar)findViewById(R.id.progressbar_alert_progressbar);
		messageView =  (TextView)findViewById(R.id.progressbar_alert_message);
		
		// The handler is created only here, and onCreate runs before onStart, so sendStartMessage
		// never reads a null handler.
		handler = new ProgressHandler(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		sendStartMessage();
	}
	
	private void sendStartMessage() {
		handler.sendEmptyMessage(100);
	}
	
}
