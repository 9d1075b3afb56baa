/*
 * Process-wide singleton list of recent email contacts, filled one at a time with setContactData
 * or replaced whole with setList.
 */
package com.sollara.android.mail.data.type;

import java.util.ArrayList;

public class ContactLastestEMailList {
	private static final ContactLastestEMailList instance = new ContactLastestEMailList();
	
	ArrayList<ContactData> latestList = new ArrayList< ContactData>();
	
	private ContactLastestEMailList(){
		
	}
	
	public static ContactLastestEMailList getInstance(){		
		return instance;
	}

	public void clear(){
		latestList.clear();
	}
	
	public ContactData getContactData(int position){
		return latestList.get(position);
	}
	
	/**
	 * Hands out the live list, not a copy, unlike ContactGoupAddressList.getList.
	 */
	public ArrayList<ContactData> getList(){
		return latestList;
	}
	
	public int getSize(){
		return latestList.size();
	}

	public void setContactData(ContactData data){
		latestList.add(data);
	}
	
	public void setList(ArrayList<ContactData> list) {		
		this.latestList  = list;		
	}
}
