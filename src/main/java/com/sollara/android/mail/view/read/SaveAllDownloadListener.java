/*
 * Chains the save-all downloads: each success takes the next entry from the activity's
 * downloadQueue and starts it with this same listener. An empty queue, or any failure, closes the
 * progress dialog.
 */
package com.sollara.android.mail.view.read;

import android.net.Uri;
import android.widget.Toast;

import com.sollara.android.mail.R;
import com.sollara.android.mail.data.FileDownloadData;

class SaveAllDownloadListener implements MailReadActivity.FileDownloadListener {

    final MailReadActivity activity;

    SaveAllDownloadListener(final MailReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFileDownloadFail() {

        // 다운로드 창을 닫는다.
        activity.postDownloadMessage(1);

        // A failure stops the chain; any files still queued stay in downloadQueue until the next
        // requestDownloadList clears it.
        Toast.makeText(activity, R.string.mail_read_alert_download_fail, Toast.LENGTH_LONG).show();

    }

    @Override
    public void onFileDownloadSuccess(Uri file, String path) {
        if (activity.downloadQueue != null) {
            FileDownloadData fileDownloadData = activity.downloadQueue.poll();
            if (fileDownloadData != null) {
                activity.downloadFile(fileDownloadData, this);

                return;
            }
        }

        // 다운로드 창을 닫는다.
        activity.postDownloadMessage(1);
    }
}
