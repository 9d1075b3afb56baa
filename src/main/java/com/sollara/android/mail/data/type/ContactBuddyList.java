/*
 * Keeps the buddy contacts in one process-wide singleton list, and every caller of getInstance
 * reads and changes the same entries.
 */
package com.sollara.android.mail.data.type;

import java.util.ArrayList;

public class ContactBuddyList {
	private static final ContactBuddyList instance = new ContactBuddyList();
	
	ArrayList<ContactData> buddyList = new ArrayList< ContactData>();
	
	private ContactBuddyList(){
		
	}
	
	public static ContactBuddyList getInstance(){		
		return instance;
	}

	public void clear(){
		buddyList.clear();
	}
	
	/**
	 * Throws IndexOutOfBoundsException for a position outside 0 to getSize() - 1.
	 */
	public ContactData getContactData(int position){
		return buddyList.get(position);
	}
	
	public ArrayList<ContactData> getList(){
		return buddyList;
	}
	
	public int getSize(){
		return buddyList.size();
	}

	public void setContactData(ContactData data){
		buddyList.add(data);
	}
	
	/**
	 * Stores the given list itself, not a copy.
	 */
	public void setList(ArrayList<ContactData> list) {		
		this.buddyList  = list;		
	}


}
