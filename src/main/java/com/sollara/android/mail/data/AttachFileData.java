package com.sollara.android.mail.data;

import android.content.Context;

import com.sollara.android.mail.network.NateMailOpenApiBase;
import com.sollara.android.mail.network.http.HttpParameter;
import com.sollara.android.mail.network.http.HttpResponse;
import com.sollara.android.mail.network.http.RequestMethod;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.StatManager;
import com.sollara.android.mail.util.Util;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One attachment of a mail, downloaded from URL_MAIL_DLAT (reqid + d={mboxid, msgid, fileid}).
 * The server answers the file itself; a JSON body means the request failed. download() runs on
 * the caller's thread; getProgress() can be polled from another, downloadCancel() stops it.
 */
public class AttachFileData extends NateMailOpenApiBase {

	private static final int READ_BUFFER_SIZE = 1024 * 64;

	private final String mboxId;
	private final String msgId;
	private final String fileId;

	private volatile long fileSize = 0;
	private volatile long downloadedSize = 0;
	private volatile boolean canceled = false;
	private volatile boolean finished = false;

	public AttachFileData(Context context, String mboxId, String msgId, String fileId) {
		super(context);
		this.mboxId = mboxId;
		this.msgId = msgId;
		this.fileId = fileId;
	}

	/**
	 * Saves the attachment as dir/fileName and returns that file, or null when the request fails
	 * or is canceled (a partly written file is removed).
	 */
	public File download(File dir, String fileName) {
		File target = new File(dir, fileName);
		boolean success = false;
		try {
			JSONObject d = new JSONObject();
			d.put("mboxid", mboxId);
			d.put("msgid", msgId);
			d.put("fileid", fileId);
			HttpParameter[] params = { new HttpParameter("reqid", AppData.selectedAccount.reqid),
					new HttpParameter("d", d.toString()) };
			params = StatManager.addStatParam(mContext, params, true);

			mHttpResponse = http.request(RequestMethod.POST, AppData.URL_MAIL_DLAT, params, auth);
			String contentType = mHttpResponse.getResponseHeader("Content-Type");
			if (mHttpResponse.getStatusCode() != OK || (contentType != null && contentType.startsWith("application/json"))) {
				Util.debugError("AttachFileData", "download failed : " + mHttpResponse.getStatusCode() + ", " + mHttpResponse.asString());
				return null;
			}
			String length = mHttpResponse.getResponseHeader("Content-Length");
			if (length != null) {
				fileSize = Long.parseLong(length.trim());
			}

			if (!dir.exists()) {
				dir.mkdirs();
			}
			InputStream is = mHttpResponse.asStream();
			OutputStream os = null;
			try {
				os = new FileOutputStream(target);
				byte[] buffer = new byte[READ_BUFFER_SIZE];
				int read;
				while (!canceled && (read = is.read(buffer)) != -1) {
					os.write(buffer, 0, read);
					downloadedSize += read;
				}
			} finally {
				if (os != null) {
					os.close();
				}
				is.close();
				mHttpResponse.disconnect();
			}
			success = !canceled;
		} catch (Exception e) {
			Util.debugError(e);
		} finally {
			finished = true;
			if (!success && target.exists()) {
				target.delete();
			}
		}
		return success ? target : null;
	}

	/** 0 - 100; 0 while the size is unknown. */
	public int getProgress() {
		if (fileSize <= 0) {
			return finished ? 100 : 0;
		}
		return (int) (downloadedSize * 100 / fileSize);
	}

	public boolean isFinished() {
		return finished;
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void downloadCancel() {
		canceled = true;
	}
}
