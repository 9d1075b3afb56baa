/*
 * Non-cancelable progress dialog for a file download, with a progress bar and a message. The views
 * are bound in onCreate, so updates made before the dialog is first shown are dropped by the null
 * checks. setFileSize stores the size and shows the formatted message starting from 0.
 */
package com.sollara.android.mail.view.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollara.android.mail.R;

public class FileDownloadAlert extends AlertDialog {

	private ProgressBar progressBar;
	private TextView messageView;
	private Context context;
	private long fileSize;
	
	public FileDownloadAlert(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.progressbar_alert);
		progressBar = (ProgressBar)findViewById(R.id.progressbar_alert_progressbar);
		messageView = (TextView)findViewById(R.id.progressbar_alert_message);

		setCancelable(false);
	}
	
	public void setDownloadProgress(String text, int percent) {
		if(progressBar != null && messageView != null) {
			progressBar.setProgress(percent);
			messageView.setText(text);
		}
	}
	
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
		// The format receives 0 as the amount so far and fileSize as the total.
		String message = String.format(context.getString(R.string.file_download_alert_message), 0, fileSize);
		if(messageView != null) {
			messageView.setText(message);
		}
	}
}
