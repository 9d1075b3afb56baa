/*
 * Holds one push notification's fields. getFromMessage fills five of them from a push data map,
 * while the others, such as title, url and appOptions, are set only through setters.
 */
package com.sollara.android.mail.notify;

import java.util.Map;

public class NotiInfo {

	/**
	 * Every string field starts empty, so getters return "" rather than null unless a setter was
	 * given null.
	 */
	private String mboxId = "";
	private String urlType = "";
	private String msgId = "";
	private String url = "";
	private String usn = "";
	private String toEmail = "";
	private String title = "";
	private String sendKey = "";
	/**
	 * Zero until setAppOptions is called.
	 */
	private int appOptions = 0;
	private String body = "";
	private String image = "";

	/**
	 * Reads a push data payload: mboxid, msgid, usn, toemail and message (the body). A missing key
	 * leaves its field empty.
	 */
	public static NotiInfo getFromMessage(Map<String, String> data) {
		// The map itself must not be null, since each key is looked up with data.get.
		NotiInfo info = new NotiInfo();
		// A key present with a null value is treated like a missing one.
		if (data.get("mboxid") != null) info.setMboxId(data.get("mboxid"));
		if (data.get("msgid") != null) info.setMsgId(data.get("msgid"));
		if (data.get("usn") != null) info.setUsn(data.get("usn"));
		if (data.get("toemail") != null) info.setToEmail(data.get("toemail"));
		if (data.get("message") != null) info.setBody(data.get("message"));
		return info;
	}

	public int getAppOptions() {
		return appOptions;
	}

	public String getBody() {
		return body;
	}

	public String getImage() {
		return image;
	}

	public String getMboxId() {
		return mboxId;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getSendKey() {
		return sendKey;
	}

	public String getTitle() {
		return title;
	}

	public String getToEmail() {
		return toEmail;
	}

	public String getUrl() {
		return url;
	}

	public String getUrlType() {
		return urlType;
	}

	public String getUsn() {
		return usn;
	}

	public void setAppOptions(int appOptions) {
		this.appOptions = appOptions;
	}

	/**
	 * Setters store the value as given, including null, replacing the empty default.
	 */
	public void setBody(String body) {
		this.body = body;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setMboxId(String mboxId) {
		this.mboxId = mboxId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setSendKey(String sendKey) {
		this.sendKey = sendKey;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setToEmail(String toEmail) {
		this.toEmail = toEmail;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUrlType(String urlType) {
		this.urlType = urlType;
	}

	public void setUsn(String usn) {
		this.usn = usn;
	}

}
