/*
 * Keeps one shared list of NotificationData items for the whole process. Callers append with
 * addList, empty it with clear, and read it by count and index.
 */
package com.sollara.android.mail.data.type;

import java.util.ArrayList;

/**
 * 공지사항 리스트
 *
 */
public class NotificationDataList {

	private ArrayList<NotificationData> list;

	public void addList(NotificationData data) {
		this.list.add(data);
	}

	public void clear() {
		this.list.clear();
	}

	private static final NotificationDataList INSTANCE = new NotificationDataList();

	private NotificationDataList() {
		list = new ArrayList<NotificationData>();
	}

	public static NotificationDataList getInstance() {
		return INSTANCE;
	}

	public int getCount() {
		return list.size();
	}

	public NotificationData getItem(int position) {
		return list.get(position);
	}

	/**
	 * This is the live list, not a copy, so changes made through it show up in getCount and
	 * getItem.
	 */
	public ArrayList<NotificationData> getList() {
		return list;
	}

	/**
	 * Replaces the list outright; after a null is passed, addList, clear, getCount and getItem
	 * throw NullPointerException.
	 */
	public void setList(ArrayList<NotificationData> list) {
		this.list = list;
	}
}
