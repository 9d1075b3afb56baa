/*
 * Process-wide singleton that keeps the address book contacts in one list shared by every caller
 * of getInstance.
 */
package com.sollara.android.mail.data.type;

import java.util.ArrayList;

/**
* ADDRESS BOOK 주소 정보 VO
*/
public class ContactAddressBookList {
	private static final ContactAddressBookList instance = new ContactAddressBookList();

	ArrayList<ContactData> contactList = new ArrayList< ContactData>();

	private ContactAddressBookList(){

	}

	public static ContactAddressBookList getInstance(){
		return instance;
	}

	public void clear(){
		contactList.clear();
	}

	public ContactData getContactData(int position){
		return contactList.get(position);
	}

	/**
	 * Returns the live list, so changes the caller makes show up here too.
	 */
	public ArrayList<ContactData> getList(){
		return contactList;
	}

	public int getSize(){
		return contactList.size();
	}

	public void setContactData(ContactData data){
		contactList.add(data);
	}

	/**
	 * Replaces the held list by reference, so later adds and clears act on the caller's list.
	 */
	public void setList(ArrayList<ContactData> list) {
		this.contactList  = list;
	}
}
