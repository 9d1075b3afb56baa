/*
 * Filters contacts from four shared contact lists by a typed query, keeping the hits in one result
 * list owned by a singleton. getSearchList starts a fresh search with the first character and
 * narrows the previous hits with each later character. getSearchListInputDone does a plain
 * substring match instead. A character found in AppData.FIRST_CHAR matches a range of characters
 * from its group start, and any other character matches only itself. Each contact stores, per
 * field, the position just past its last match, or the field length once it no longer matches.
 */
package com.sollara.android.mail.view.search;

import com.sollara.android.mail.data.type.ContactAddressBookList;
import com.sollara.android.mail.data.type.ContactBuddyList;
import com.sollara.android.mail.data.type.ContactData;
import com.sollara.android.mail.data.type.ContactGoupAddressList;
import com.sollara.android.mail.data.type.ContactLastestEMailList;
import com.sollara.android.mail.util.AppData;

import java.util.ArrayList;

public class ContactSearchList {
	
	/**
	 * Both public methods return this same list object, so the next search clears and refills what
	 * an earlier caller holds.
	 */
	private ArrayList<ContactData> results = new ArrayList<ContactData>();
	/**
	 * Scratch values, read only within one loop pass.
	 */
	private int personPos = 0;
	private int emailPos = 0;
	private static final ContactSearchList instance = new ContactSearchList();
	     
	private ContactSearchList() {
		super();
	}

	/**
	 * Keeps a hit only if the character at its stored position is in the group's range, then
	 * advances that position by one; e.g. name "kim" at position 1 stays if 'i' is in range and
	 * moves to 2.
	 */
	private void narrowByCharGroup(int groupNum){
			
		ArrayList<ContactData> temp = new ArrayList<ContactData>();
		// Works from a copy so results can be cleared and rebuilt from the previous hits.
		temp = (ArrayList<ContactData>)results.clone();
		results.clear();
		
		int start = AppData.FIRST_CHAR_START_POSITION[groupNum];
		// Inclusive, so the range spans 588 characters.
		int end = start+587;
		
		int nLength = temp.size();
		for (int i=0;i<nLength;i++) {
			boolean isDuplication = true;
			ContactData data = temp.get(i);
			// A contact that matched in both fields follows itself; its positions are already set.
			if (i > 0 && temp.get(i - 1) == data) {
				continue;
			}
			char[] pc = data.getPersonal().toCharArray();
			char[] ec = data.getEmail().toCharArray();
			int personalLength = pc.length;
			int emailLength = ec.length;
			
			// only the character at the current search position is checked
			personPos = data.getSearchPersonPos();
			// Set to the length first, so a miss leaves the field unable to match in any later
			// narrowing.
			data.setSearchPersonPos(personalLength);
			isDuplication = personalLength>personPos?false:true;
			// Runs at most once: only index personPos is tested.
			for(int j=personPos; !isDuplication && j<personPos+1; j++){
				
				char personalChar = pc[j];				
				if (personalChar >= start && personalChar <= end) {
					data.setSearchPersonPos(j+1);
					results.add(data);
					break;
				}
			}
			
			emailPos = data.getSearchEmailPos();
			data.setSearchEmailPos(emailLength);
			isDuplication = emailLength>emailPos?false:true;
			for(int k=emailPos; !isDuplication && k<emailPos+1; k++){
				
				char emailChar = ec[k];
				if (emailChar >= start && emailChar <= end) {
					data.setSearchEmailPos(k+1);
					results.add(data);
					break;
				}
			}
			
		}
		
	}
	
	/**
	 * indexOf from the stored position must land exactly on it; e.g. name "anna" at position 1
	 * with "n" gives 1, so the contact stays and moves to 2, while "a" gives 3 and drops it.
	 */
	private void narrowByWord(String countStr) {
		
		ArrayList<ContactData> temp = new ArrayList<ContactData>();
		temp = (ArrayList<ContactData>)results.clone();
		results.clear();
		
		int nLength = temp.size();
		for (int i = 0; i < nLength; i++ ) {
		
			ContactData data = temp.get(i);
			if (i > 0 && temp.get(i - 1) == data) {
				continue;
			}
			String pd = data.getPersonal();
			String ed = data.getEmail();
			
			int pIndex = pd.indexOf(countStr, data.getSearchPersonPos());
			personPos = data.getSearchPersonPos();
			data.setSearchPersonPos(pd.length());
			if (pIndex == personPos && pIndex!=-1) {
				data.setSearchPersonPos(pIndex+1);
				results.add(data);
			}
			

			int eIndex = ed.indexOf(countStr, data.getSearchEmailPos());
			emailPos = data.getSearchEmailPos();
			data.setSearchEmailPos(ed.length());
			if (eIndex == emailPos && eIndex!=-1) {
				data.setSearchEmailPos(eIndex+1);
				results.add(data);
			}
		}
	}
	
	/**
	 * Sets positions for a fresh search: the first in-range character anywhere in a field counts,
	 * and fields with none get their length.
	 */
	private void addByCharGroup(ArrayList<ContactData> listData, int groupNum) {
		
		int start = AppData.FIRST_CHAR_START_POSITION[groupNum];
		int end = start+587;
		
		int nLength = listData.size();
		for (int i=0;i<nLength;i++) {
			
			ContactData data = listData.get(i);
			char[] pc = data.getPersonal().toCharArray();
			char[] ec = data.getEmail().toCharArray();
			int personalLength = pc.length;
			int emailLength = ec.length;
			
			data.setSearchPersonPos(personalLength);
			data.setSearchEmailPos(emailLength);
			for(int j=0; j < personalLength; j++){
				
				char personalChar = pc[j];
				if (personalChar >= start && personalChar <= end) {
					data.setSearchPersonPos(j+1);
					results.add(data);
					break;
				}
			}
			
			for(int k=0; k < emailLength; k++){
				
				char emailChar = ec[k];
				if (emailChar >= start && emailChar <= end) {
					data.setSearchEmailPos(k+1);
					results.add(data);
					break;
				}
			}
		}
	}
	
	/**
	 * The first occurrence anywhere in a field counts; entries whose email is exactly "TAB" are
	 * skipped.
	 */
	private void addByWord(ArrayList<ContactData> listData, String countStr) {
		
		int nLength = listData.size();
		for (int i = 0; i <nLength; i++) {
		
			ContactData data = listData.get(i);
			String ed = data.getEmail();
			String pd = data.getPersonal();
			if (ed.equals("TAB")) {
				continue;
			}
			data.setSearchPersonPos(pd.length());
			data.setSearchEmailPos(ed.length());
			int pIndex = pd.indexOf(countStr);
			if (pIndex != -1) {
				data.setSearchPersonPos(pIndex+1);
				results.add(data);
			}
			
			int eIndex = ed.indexOf(countStr);
			if (eIndex != -1) {
				data.setSearchEmailPos(eIndex+1);
				results.add(data);
			}
		}
	}
	
	/**
	 * Returns the last matching index among the first 19 entries, or 100 when none match; callers
	 * treat values below 100 as a group.
	 */
	private int getCharGroupIndex(char c) {
		int index = 100;
		for (int i =0; i < 19; i++) {
			if (c == AppData.FIRST_CHAR[i]) {
				index = i;
			}
		}//end for-i
		return index;
	}
	
	private void searchByCharGroup (int groupNum) {
		
		results.clear();
		// This list order is the order hits appear in results.
		addByCharGroup(ContactLastestEMailList.getInstance().getList(), groupNum);
		addByCharGroup(ContactAddressBookList.getInstance().getList(), groupNum);
		addByCharGroup(ContactGoupAddressList.getInstance().getList(), groupNum);
		addByCharGroup(ContactBuddyList.getInstance().getList(), groupNum);
		
	}
		
	private void searchByWord(String countStr) {
		
		results.clear();
		addByWord(ContactLastestEMailList.getInstance().getList(), countStr);
		addByWord(ContactAddressBookList.getInstance().getList(), countStr);
		addByWord(ContactGoupAddressList.getInstance().getList(), countStr);
		addByWord(ContactBuddyList.getInstance().getList(), countStr);
		
	}
	
	public static ContactSearchList getInstance() {
		return instance;
	}
	
	/**
	 * Reads and writes no search positions; a contact matching both fields is added twice.
	 */
	private void addContainingWord(ArrayList<ContactData> listData, String countStr) {
		
		int nLength = listData.size();
		for (int i=0; i <nLength; i++) {
			
			ContactData data = listData.get(i);
			String ed = data.getEmail();
			String pd = data.getPersonal();
			
			if (ed.equals("TAB")) {
				continue;
			}
			
			int pIndex = pd.indexOf(countStr);
			if (pIndex != -1) {
				results.add(data);
			}
			
			int eIndex = ed.indexOf(countStr);
			if (eIndex != -1) {
				results.add(data);
			}
		}
	}
	
	/**
	 * An empty query returns the cleared, empty list; e.g. "ab" with neither character in
	 * FIRST_CHAR first finds every "a", then keeps contacts whose next character is "b".
	 */
	public ArrayList<ContactData> getSearchList(String countStr) {
		results.clear();
		char[] chars = countStr.toCharArray();
		int nLength = chars.length ;
		for(int i =0; i < nLength; i++) {

			int charNum = getCharGroupIndex(chars[i]);
			if(i==0){
				if (charNum < 100) {
					searchByCharGroup(charNum);
				} else {
					String str = ""+chars[i]; 
					searchByWord(str);
				}
			} else {
				if (charNum < 100) {
					narrowByCharGroup(charNum);
				} else {
					String str = ""+chars[i]; 
					narrowByWord(str);
				}
			}
		}
		return results;
	}
	
	public ArrayList<ContactData> getSearchListInputDone(String countStr) {
		results.clear();
		addContainingWord(ContactLastestEMailList.getInstance().getList(), countStr);
		addContainingWord(ContactAddressBookList.getInstance().getList(), countStr);
		addContainingWord(ContactGoupAddressList.getInstance().getList(), countStr);
		addContainingWord(ContactBuddyList.getInstance().getList(), countStr);
		return results;
	}
}
