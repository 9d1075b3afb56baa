/*
 * Fetches the contacts used when composing mail and copies them into four contact lists: recent
 * senders, short address book, group addresses and buddy list. The constructor sends the request,
 * passes the response to the inherited Json parser, and then binds each list from its type's
 * getInstance. makeData must be called after that. It reads the flattened indexed keys, builds a
 * fresh list for each kind, and swaps it into the bound list only when the contents differ. If the
 * buddy list changed, firstChange is true and a listener is set, the listener is notified.
 * setFirstChange and setFriendChageListener therefore need to be called before makeData.
 */
package com.sollara.android.mail.data;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import com.sollara.android.mail.data.type.ContactAddressBookList;
import com.sollara.android.mail.data.type.ContactBuddyList;
import com.sollara.android.mail.data.type.ContactData;
import com.sollara.android.mail.data.type.ContactGoupAddressList;
import com.sollara.android.mail.data.type.ContactLastestEMailList;
import com.sollara.android.mail.network.NateMailOpenApiBase;
import com.sollara.android.mail.network.http.HttpParameter;
import com.sollara.android.mail.util.FriendChangeListener;
import com.sollara.android.mail.util.Json;

import java.util.ArrayList;

/**
 * 메일 작성 시 사용이 되는 주소록이 저장되는 데이터 정보를 담고 있으며, 
 * 최근 수신한 메일 목록과  단축주소록, 그룹주소록 및 친구목록 컨택 정보가 저장 됩니다.
 *
 */
public class MailContactData extends Json {

	private static final long serialVersionUID = 6481126464643138710L;

	/**
	 * makeData fills these four counts from the matching *_size keys, or sets them to zero when a
	 * key is missing. Each one is the loop bound for its update method.
	 */
	private int lastestEMailCount = 0;
	private int addressBookCount = 0;
	private int groupAddressCount = 0;
	private int buddyListCount = 0;
	private boolean loaded = false;
	private NateMailOpenApiBase api = null;
	
	private ContactLastestEMailList lastestEMailList;
	private ContactAddressBookList addressBookList;
	private ContactGoupAddressList groupAddressList;
	private ContactBuddyList buddyList;

	// 친구목록이 바뀌면 알릴지와 알릴 곳
	private boolean firstChange = false;
	private FriendChangeListener friendChangeListener = null;

	/**
	 * 일반적인 상세 정보 요청 생성자
	 * 
	 * @param requestAPI
	 *            요청할 API 주소
	 */
	public MailContactData(Context context, HttpParameter[] _httpParameter, String requestAPI) {

		/*
		 * request
		 */
		api = new NateMailOpenApiBase(context);
		String respons = null;
		try {
			// If the call throws, respons stays null but is still passed to parseResponse, with
			// the network-exception flag set. isSuccess then decides whether makeData changes any
			// list.
			respons = api.getResponse(requestAPI, _httpParameter);
		} catch (Exception e) {
			setNetworkException(true);
		}

		/*
		 * response
		 */
		parseResponse(context, respons);

		// These lists are bound after parsing. Each update method compares its freshly built list
		// against one of them and replaces its contents in place.
		lastestEMailList = ContactLastestEMailList.getInstance();
		addressBookList = ContactAddressBookList.getInstance();
		groupAddressList = ContactGoupAddressList.getInstance();
		buddyList = ContactBuddyList.getInstance();
	}

	/**
	 * 최근 수신한 메일 Massage 의 상세 정보 업데이트
	 */
	private boolean updateLastestEMailList() {
		ArrayList<ContactData> lastestEMailList = new ArrayList<ContactData>();
		ContactData All = null;
		for (int i = 0; i < lastestEMailCount; i++) {
			All = new ContactData();
			// Keys are flattened by index, for example "lastestemail_0_email". An entry whose
			// email is null is skipped, so the list can end up shorter than lastestEMailCount.
			String email = get("lastestemail_" + i + "_email");
			String name = get("lastestemail_" + i + "_name");
			if (email != null) {
				All.setEmail_only(email.split("@")[0]);
				All.setEmail(email);
				if (name.equals("")) {
					All.setPersonal("NO NAME");
				} else {
					All.setPersonal(name);
				}
				lastestEMailList.add(All);
			}
		}
		// The shared list is replaced when any entry differs, and then true is returned.
		if (!sameContacts(this.lastestEMailList.getList(), lastestEMailList)) {
			this.lastestEMailList.clear();
			this.lastestEMailList.setList(lastestEMailList);
			return true;
		}
		return false;
	}

	/***
	 * 단축 주소록 정보 업데이트
	 */
	private boolean updateAddressBook() {
		ArrayList<ContactData> addressBook = new ArrayList<ContactData>();
		ContactData All = null;

		for (int i = 0; i < addressBookCount; i++) {
			All = new ContactData();
			String email = get("addressbook_" + i + "_email");
			String personal = get("addressbook_" + i + "_personal");
			if (null != email) {
				All.setEmail_only(email.split("@")[0]);
				All.setEmail(email);
				if (personal.equals("")) {
					All.setPersonal("NO NAME");
				} else {
					// Address book names go through unescapeHtml. Buddy list names below are
					// stored exactly as received.
					All.setPersonal(unescapeHtml(personal));
				}
				addressBook.add(All);
			}
		}
		if (!sameContacts(addressBookList.getList(), addressBook)) {
			addressBookList.clear();
			addressBookList.setList(addressBook);
			return true;
		}
		return false;
	}

	/***
	 * 그룹 주소록 정보 업데이트
	 */
	private boolean updateGroupAddressList() {
		ArrayList<ContactData> groupAddressList = new ArrayList<ContactData>();
		ContactData All = null;
		
		for (int i = 0; i < groupAddressCount; i++) {
			String groupName = get("groupaddress_" + i + "_groupname");
			String userlistSize = get("groupaddress_" + i + "_members_size");
			int usercount = 0;
			if (groupName != null) {
				if (userlistSize == null) {
					usercount = 0;
				} else {
					usercount = Integer.parseInt(userlistSize);
				}
				All = new ContactData();
				// A "TAB" row marks the start of each group and carries only the group name. Its
				// members follow it. A group with two members with emails adds three rows.
				All.setEmail_only("TAB");
				All.setEmail("TAB");
				All.setPersonal("TAB");
				All.setGroup(groupName);
				groupAddressList.add(All);
				for (int j = 0; j < usercount; j++) {
					All = new ContactData();
					String email = get("groupaddress_" + i + "_members_" + j + "_email");
					String personal = get("groupaddress_" + i + "_members_" + j + "_personal");
					if (null != email) {
						All.setEmail_only(email.split("@")[0]);
						All.setEmail(email);
						if (personal.equals("")) {
							All.setPersonal("NO NAME");
						} else {
							All.setPersonal(unescapeHtml(personal));
						}
						All.setGroup(groupName);
						
						groupAddressList.add(All);
					}
				}
			}
		}
		
		if (!sameContacts(this.groupAddressList.getList(), groupAddressList)) {
			this.groupAddressList.clear();
			this.groupAddressList.setList(groupAddressList);
			return true;
		}
		return false;
	}

	/***
	 * 친구목록 주소록 정보 업데이트
	 */
	private boolean updateBuddyList() {
		ArrayList<ContactData> buddyList = new ArrayList<ContactData>();
		ContactData All = null;

		for (int i = 0; i < buddyListCount; i++) {
			String groupName = get("buddylist_" + i + "_groupname");
			String memberSize = get("buddylist_" + i + "_members_size");
			if (groupName != null) {
				// A group with no members_size key still gets its header row, followed by no
				// members.
				int categoryUserCount = memberSize != null ? Integer.parseInt(memberSize) : 0;
				All = new ContactData();
				All.setEmail_only("TAB");
				All.setEmail("TAB");
				All.setPersonal("TAB");
				All.setGroup(groupName);
				buddyList.add(All);

				for (int j = 0; j < categoryUserCount; j++) {
					All = new ContactData();
					String email = get("buddylist_" + i + "_members_" + j + "_email");
					String personal = get("buddylist_" + i + "_members_" + j + "_personal");
					if (null != email) {
						All.setEmail_only(email.split("@")[0]);
						All.setEmail(email);
						if (personal.equals("")) {
							All.setPersonal("NO NAME");
						} else {
							All.setPersonal(personal);
						}
						All.setGroup(groupName);

						buddyList.add(All);
					}
				}
			}
		}
		// makeData uses this return value to decide whether to notify the friend-change listener.
		if (!sameContacts(this.buddyList.getList(), buddyList)) {
			this.buddyList.clear();
			this.buddyList.setList(buddyList);
			return true;
		}
		return false;
	}
	
	/**
	 * Whether both lists hold the same address, name and group in the same order.
	 */
	private static boolean sameContacts(ArrayList<ContactData> cached, ArrayList<ContactData> received) {
		// The comparison depends on order, so a list that arrives with the same contacts in a
		// different order counts as changed and replaces the cached one.
		if (cached.size() != received.size()) {
			return false;
		}
		for (int i = 0; i < cached.size(); i++) {
			ContactData a = cached.get(i);
			ContactData b = received.get(i);
			if (!TextUtils.equals(a.getEmail(), b.getEmail()) || !TextUtils.equals(a.getPersonal(), b.getPersonal())
					|| !TextUtils.equals(a.getGroup(), b.getGroup())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * HTML 엔티티 문자열을 text 문자열로 변경 (5회 반복 변환)
	 * @param encodeString
	 * @return decodedString
	 */
	private String unescapeHtml(String encodeString) {
		CharSequence charSequence = null;
		// Five passes decode entities nested up to five levels deep. For example, "&amp;lt;"
		// becomes "&lt;" after one pass and "<" after two.
		for(int i = 0; i < 5; i++) {
			charSequence = Html.fromHtml(encodeString);
			encodeString = charSequence.toString();
		}
		return encodeString;
	}

	/**
	 * The counts are always refreshed. The lists are touched only when the parsed response reports
	 * success.
	 */
	public void makeData() {
		if (null == this.get("lastestemail_size")) {
			lastestEMailCount = 0;
		} else {
			lastestEMailCount = Integer.parseInt(this.get("lastestemail_size"));
		}

		if (null == this.get("addressbook_size")) {
			addressBookCount = 0;
		} else {
			addressBookCount = Integer.parseInt(this.get("addressbook_size"));
		}

		if (null == this.get("groupaddress_size")) {
			groupAddressCount = 0;
		} else {
			groupAddressCount = Integer.parseInt(this.get("groupaddress_size"));
		}
		if (null == this.get("buddylist_size")) {
			buddyListCount = 0;
		} else {
			buddyListCount = Integer.parseInt(this.get("buddylist_size"));
		}

		if (!isSuccess()) {
			return;
		}
		// 최근 수신한 메일 정보 수정
		updateLastestEMailList();

		// 단축 주소록 정보 수정
		updateAddressBook();

		// 그룹 주소록 정보 수정
		updateGroupAddressList();

		// 친구목록 주소록 정보 수정
		boolean friendChanged = updateBuddyList();
		// The listener fires only when all three hold: firstChange is true, the buddy list was
		// replaced, and a listener is registered. An unchanged buddy list never notifies.
		if (firstChange && friendChanged && friendChangeListener != null) {
			friendChangeListener.isFriendChange();
		}
	}

	/**
	 * The flag is read by the next makeData call, so it has to be set before that call to take
	 * effect.
	 */
	public void setFirstChange(boolean firstChange) {
		this.firstChange = firstChange;
	}

	/**
	 * The listener is held until it is replaced, and a null value turns notification off.
	 */
	public void setFriendChageListener(FriendChangeListener friendChangeListener) {
		this.friendChangeListener = friendChangeListener;
	}
}
