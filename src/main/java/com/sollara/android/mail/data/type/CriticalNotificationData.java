/*
 * Holds one critical notice for the whole process: a sequence number, title, content and creation
 * date. The constructor is private, so getInstance() is the only way to reach it, and every caller
 * reads and writes the same fields, where the last setter call wins.
 */
package com.sollara.android.mail.data.type;

public class CriticalNotificationData {

	private int seqNum;
	private String title;
	private String content;
	private String createDate;

	private static final CriticalNotificationData INSTANCE = new CriticalNotificationData();

	private CriticalNotificationData() {}

	public static CriticalNotificationData getInstance() { return INSTANCE; }

	public String getContent() {
		return content;
	}
	public String getCreateDate() {
		return createDate;
	}
	public int getSeqNum() {
		return seqNum;
	}
	public String getTitle() {
		return title;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public void setSeqNum(int seqNum) {
		this.seqNum = seqNum;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
