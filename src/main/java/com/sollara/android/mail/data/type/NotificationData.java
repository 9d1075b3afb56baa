/*
 * Describes one notice entry held by NotificationDataList: a sequence id kept as a string, a
 * title, a creation date, and flags for critical and unread. It is filled either through the
 * three-argument constructor or through the no-argument one plus setters.
 */
package com.sollara.android.mail.data.type;

/**
 * NotificationDataList 의 아이템 형식
 *
 */
public class NotificationData {

	private String	noticeSeq;
	private String 	title;
	private String 	createDate;

	private boolean	critical;
	private boolean	unReadState;

	public NotificationData() {}

	public String getCreatedate() {
		return createDate;
	}
	public String getNoticeseq() {
		return noticeSeq;
	}
	public String getTitle() {
		return title;
	}
	public boolean isCritical() {
		return critical;
	}
	public boolean isUnReadState() {
		return unReadState;
	}
	public void setCreatedate(String createdate) {
		this.createDate = createdate;
	}
	public void setCritical(boolean critical) {
		this.critical = critical;
	}
	public void setNoticeseq(String noticeseq) {
		this.noticeSeq = noticeseq;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUnReadState(boolean unReadState) {
		this.unReadState = unReadState;
	}

	/**
	 * The two flags are not set here, so both stay false until setCritical or setUnReadState is
	 * called.
	 */
	public NotificationData(String noticeseq, String title, String createdate) {
		this.noticeSeq = noticeseq;
		this.title = title;
		this.createDate = createdate;
	}
}
