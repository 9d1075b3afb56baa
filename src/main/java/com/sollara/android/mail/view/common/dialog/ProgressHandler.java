package com.sollara.android.mail.view.common.dialog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * ProgressbarAlert 의 진행률을 갱신한다. 메시지 100 을 받을 때마다 첨부파일 다운로드 진행률을 읽어
 * 표시하고, 다운로드가 끝나면 창을 닫는다. 끝나지 않았으면 잠시 뒤 다시 읽는다.
 */
class ProgressHandler extends Handler {
	private static final int MESSAGE_PROGRESS = 100;
	private static final long POLL_INTERVAL_MS = 200;

	private final ProgressbarAlert alert;

	ProgressHandler(ProgressbarAlert alert) {
		super(Looper.getMainLooper());
		this.alert = alert;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != MESSAGE_PROGRESS) {
			return;
		}
		// 뒤로가기로 취소되어 창이 닫혔으면 더 읽지 않는다.
		if (!alert.isShowing() || alert.attachFile.isCanceled()) {
			return;
		}

		int progress = alert.attachFile.getProgress();
		alert.progressBar.setProgress(progress);
		alert.messageView.setText(progress + "%");

		if (alert.attachFile.isFinished()) {
			alert.dismiss();
		} else {
			sendEmptyMessageDelayed(MESSAGE_PROGRESS, POLL_INTERVAL_MS);
		}
	}
}
