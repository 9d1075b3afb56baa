/*
 * Process-wide singleton with two separate stores: a flat contact list and a map from a group key
 * to that group's contacts. The list and the map are filled and read independently, and nothing
 * here keeps them in step.
 */
package com.sollara.android.mail.data.type;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ADDRESS BOOK 주소 그룹 정보 VO
 */
public class ContactGoupAddressList {

	private static final ContactGoupAddressList instance = new ContactGoupAddressList();

	HashMap<String, ArrayList<ContactData>> groupMap = new HashMap<String, ArrayList<ContactData>>();
	ArrayList<ContactData> contactList = new ArrayList< ContactData>();

	private ContactGoupAddressList(){

	}

	public static ContactGoupAddressList getInstance(){
		return instance;
	}

	/**
	 * Empties only the flat list; groupMap keeps its entries.
	 */
	public void clear(){
		contactList.clear();
	}

	public ContactData getContactData(int position){
		return contactList.get(position);
	}

	/**
	 * Returns null for a key that was never put.
	 */
	public ArrayList<ContactData> getItem(String key){
		ArrayList<ContactData> list = groupMap.get(key);
		return list;
	}

	/**
	 * Returns a shallow copy, so adding to or removing from it leaves the held list alone, while
	 * the ContactData objects stay shared.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<ContactData> getList(){
		return (ArrayList<ContactData>)contactList.clone();
	}

	public HashMap<String, ArrayList<ContactData>> getMap(){
		return groupMap;
	}

	public int getSize(){
		return contactList.size();
	}

	public void putMap(String key, ArrayList<ContactData> grouplist){
		groupMap.put(key, grouplist);
	}

	public void setContactData(ContactData data){
		contactList.add(data);
	}

	public void setList(ArrayList<ContactData> list) {
		this.contactList  = list;
	}
}
