/*
 * Carries one mail's id, mailbox id, two body strings, attachments and a reply-check flag between
 * Android components through Parcelable. Attachments are written as a typed list of
 * MailDetailAttachItem and the flag goes through a SparseBooleanArray, so the Parcel constructor
 * must read them in the same order.
 */
package com.sollara.android.mail.data.type;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

import java.util.ArrayList;

public class MailDetailNotiData implements Parcelable {

	private String msgid;
	private String mboxid;
	private String mbody;
	private String mtxtbody;
	/**
	 * Starts empty for the no-argument constructor; the full constructor replaces it with the
	 * given list itself, not a copy.
	 */
	private ArrayList<MailDetailAttachItem> attachList = new ArrayList<MailDetailAttachItem>();

	private boolean replyCheck;

	public MailDetailNotiData(){

	}

	public MailDetailNotiData(String msgid, String mboxid, String mbody,
			String mtxtbody, ArrayList<MailDetailAttachItem> attachlist, boolean isReplyCheck) {
		super();
		this.msgid = msgid;
		this.mboxid = mboxid;
		this.mbody = mbody;
		this.mtxtbody = mtxtbody;
		this.attachList = attachlist;
		this.replyCheck = isReplyCheck;
	}

	public ArrayList<MailDetailAttachItem> getAttachList() {
		return attachList;
	}

	public String getMbody() {
		return mbody;
	}

	public String getMboxid() {
		return mboxid;
	}

	public String getMsgid() {
		return msgid;
	}

	public String getMtxtbody() {
		return mtxtbody;
	}

	public boolean isReplyCheck() {
		return replyCheck;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(msgid);
		dest.writeString(mboxid);
		dest.writeString(mbody);
		dest.writeString(mtxtbody);
		dest.writeTypedList(attachList);
		// The flag is stored under key 0 and read back with map.get(0) in the Parcel constructor.
		SparseBooleanArray map = new SparseBooleanArray();
		map.append(0, replyCheck);
		dest.writeSparseBooleanArray(map);
	}

	protected MailDetailNotiData(Parcel in) {
		msgid = in.readString();
		mboxid = in.readString();
		mbody = in.readString();
		mtxtbody = in.readString();
		// Rebuilds each attachment with MailDetailAttachItem.CREATOR, matching the writeTypedList
		// call in writeToParcel.
		attachList = in.createTypedArrayList(MailDetailAttachItem.CREATOR);
		SparseBooleanArray map = in.readSparseBooleanArray();
		replyCheck = map.get(0);
	}

	public static final Creator<MailDetailNotiData> CREATOR = new Creator<MailDetailNotiData>() {
		@Override
		public MailDetailNotiData createFromParcel(Parcel in) {
			return new MailDetailNotiData(in);
		}

		@Override
		public MailDetailNotiData[] newArray(int size) {
			return new MailDetailNotiData[size];
		}
	};
}
