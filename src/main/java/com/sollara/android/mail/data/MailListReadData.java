/*
 * Loads and holds one mailbox's mail list from the mail server, and keeps the counters and paging
 * cursor that the list screens read. The public constructor sends the first request. getNewData
 * and getMoreData then set lastMsgId/lastMsgTime from the head or tail item, call requestMailList,
 * and clear them again. requestMailList picks one of three modes from the object's state:
 * receive-check (mboxId "-10") fills receivedCheckItems, search (non-empty searchField) fills
 * mailListItems page by page, and otherwise the normal mailbox list is loaded. Every request
 * replaces responseJson, so getMessage, getRcode and isSuccess describe only the latest request.
 * Item actions are handed to MailItemsAction together with this object.
 */
package com.sollara.android.mail.data;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.sollara.android.mail.data.type.MailBoxDetailData;
import com.sollara.android.mail.data.type.MailListItem;
import com.sollara.android.mail.data.type.MailReceivedCheckItem;
import com.sollara.android.mail.network.NateMailOpenApiBase;
import com.sollara.android.mail.network.http.HttpParameter;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.Json;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.list.MailListAdapter;
import com.sollara.android.sollara.infra.auth.ui.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

public class MailListReadData {
	/**
	 * Category codes sent as "category" in list and search requests; getSearchMessage replaces
	 * MAIL_TYPE_ALL with MAIL_TYPE_FRIEND before a search and never switches it back.
	 */
	public static final String MAIL_TYPE_ALL = "A";
	public static final String MAIL_TYPE_FRIEND = "S";
	public static final String MAIL_TYPE_NORMAL = "N";
	public static final String MAIL_TYPE_IMPROTANT = "I";

	public static final String MAIL_REGISTER_IMPORTANT = "I";
	public static final String MAIL_REGISTER_NOT_IMPORTANT = "NI";
	public static final String MAIL_REGISTER_FRIEND = "F";
	public static final String MAIL_REGISTER_NOT_FRIEND = "NF";

	/**
	 * Sent as "order" only while a cursor is set. ORDER_NEXT is used by the constructor,
	 * getMoreData and searches. ORDER_BACK is used by getNewData, and parseMailListItems puts its
	 * results at the front of the list.
	 */
	public static final String ORDER_NEXT = "d";
	public static final String ORDER_BACK = "a";

	/**
	 * Compared as a string against mailbox ids: "0" counts as the unread box in isUnreadMailBox,
	 * and "-10" switches every request and size method to receive-check mode.
	 */
	private String mboxId;
	private String mailType = MAIL_TYPE_ALL;
	/**
	 * Paging cursor, empty between calls. getNewData and getMoreData fill it from an existing item
	 * just for one request and reset it afterwards, even when that request fails.
	 */
	private String lastMsgId = "";
	private String lastMsgTime = "";
	private Vector<MailListItem> mailListItems;
	private Json responseJson;
	private Activity activity;
	/**
	 * -1 means no total is known yet; parseMessageCounts takes the server's total as-is only in
	 * that state, while searches overwrite it with "searchtotal".
	 */
	private int messageTotal = -1;
	private int unseenCount = -1;
	private int lastCount = 0;
	/**
	 * Created on the first action that shows loading and reused by later ones; getLoadingDialog
	 * hands it to other code.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Grows by the length of each removeItems call, so getMoreMessageCount does not count mail
	 * removed here as still waiting on the server.
	 */
	private int removedMailCount = 0;
	/**
	 * Position-to-item map filled by removeMailItem and emptied by resotreMailListItems; a second
	 * removal at the same position replaces the earlier entry.
	 */
	private HashMap<Integer, MailListItem> removedMailItems;

	private Vector<MailReceivedCheckItem> receivedCheckItems;
	private String searchText = "";
	private String searchField = "";
	/**
	 * Search result page: reset to 1 for a new search and raised by one each time getSearchMessage
	 * is called with add.
	 */
	private int page = 1;
	/**
	 * Starts true and is only ever set to false, by parseMessageCounts, when a list response
	 * reports no mail.
	 */
	private boolean moreData = true;
	private boolean fake = false;

	/**
	 * Used only by clone, which copies the remaining fields itself; no request is sent.
	 */
	private MailListReadData() {
		mboxId = "";
		mailListItems = new Vector<MailListItem>();
		removedMailItems = new HashMap<Integer, MailListItem>();
		receivedCheckItems = new Vector<MailReceivedCheckItem>();
	}

	/**
	 * Runs the first list request on the calling thread before returning, so isSuccess and the
	 * lists are ready once the constructor ends. A null mailType keeps MAIL_TYPE_ALL. A boxId of
	 * "-10" loads the receive-check list instead.
	 */
	public MailListReadData(Activity activity, String boxId, String mailType) {
		mboxId = "";
		mailListItems = new Vector<MailListItem>();
		removedMailItems = new HashMap<Integer, MailListItem>();
		receivedCheckItems = new Vector<MailReceivedCheckItem>();

		this.activity = activity;
		this.mboxId = boxId;
		if (mailType != null) {
			this.mailType = mailType;
		}
		requestMailList(ORDER_NEXT, false);
	}

	/**
	 * Sends no request and leaves responseJson null. The activity is kept for the later search
	 * requests (getSearchDataRequest), which need it.
	 */
	public MailListReadData(Activity activity, boolean fake) {
		this.activity = activity;
		this.fake = fake;
		mboxId = "";
		mailListItems = new Vector<MailListItem>();
		removedMailItems = new HashMap<Integer, MailListItem>();
		receivedCheckItems = new Vector<MailReceivedCheckItem>();
	}

	/**
	 * Response keys are flat, so item 3's msgid is read as "maillist_3_msgid".
	 */
	private String getMailListValue(Json json, int i, String key) {
		return json.get("maillist_" + i + "_" + key);
	}

	private void putRemovedMailItem(int index, MailListItem item) {
		removedMailItems.put(index, item);
	}

	/**
	 * The mail items are copied with their own clone, but receivedCheckItems shares the same item
	 * objects. removedMailItems, responseJson and loadingDialog are not carried over, so the
	 * copy's response getters work only after the copy sends a request of its own.
	 */
	@Override
	public MailListReadData clone() {

		MailListReadData new_data = new MailListReadData();
		new_data.mboxId = mboxId.toString();
		new_data.lastMsgId = lastMsgId.toString();
		new_data.lastMsgTime = lastMsgTime.toString();

		for (int i = 0; i < mailListItems.size(); i++) {
			new_data.mailListItems.add(mailListItems.get(i).clone());
		}

		new_data.activity = activity;
		new_data.messageTotal = messageTotal;
		new_data.unseenCount = unseenCount;
		new_data.lastCount = lastCount;
		new_data.removedMailCount = removedMailCount;
		new_data.mailType = mailType;
		new_data.receivedCheckItems.addAll(receivedCheckItems);
		new_data.searchText = searchText;
		new_data.searchField = searchField;
		new_data.page = page;
		new_data.moreData = moreData;
		new_data.fake = fake;

		return new_data;
	}

	/**
	 * Returns false when MailBoxData has no instance or no temp box; otherwise it compares mboxid
	 * with the string form of the temp box id, so mboxid must not be null.
	 */
	public static boolean isTempMailBox(String mboxid) {
		if (MailBoxData.getInstance() == null) {
			return false;
		}
		MailBoxDetailData boxData = MailBoxData.getInstance().getTempMailBox();
		if (boxData == null) {
			return false;
		}
		return mboxid.equals(Integer.toString(boxData.getMboxid()));
	}

	/**
	 * In receive-check and search modes an ORDER_BACK call sends nothing and add is ignored, so
	 * getNewData's refresh only has an effect in the normal mode.
	 */
	private void requestMailList(String orderType, boolean add) {

		HttpParameter[] params;
		NateMailOpenApiBase api;

		if (isReceiveCheck()) {
			if (!orderType.equals(ORDER_BACK)) {
				getReceivedCheckDataRequest();
			}
		} else if (isSearch()) {
			if (!orderType.equals(ORDER_BACK)) {
				getSearchDataRequest();
			}
		} else {
			// A new Json per request; the previous response is dropped, including on failure.
			responseJson = new Json();
			JSONObject jsonRequest = new JSONObject();
			try {

				// viewtype is "y" when the selected account has no email address and "n"
				// otherwise.
				if (AppData.selectedAccount.emailaddr == null) {
					jsonRequest.put("viewtype", "y");
				} else {
					jsonRequest.put("viewtype", "n");
				}
				jsonRequest.put("mboxid", mboxId);
				
				jsonRequest.put("category", mailType);
				jsonRequest.put("reqlastmsgid", lastMsgId);

				// Adds flag "U" whenever the global AppData.UNREAD_MAIL switch is on.
				if (AppData.UNREAD_MAIL) {
					jsonRequest.put("flag", "U");
				}
				// Without a cursor only an empty reqlastmsgid is sent, which is how the first page
				// is asked for.
				if (lastMsgId != null && lastMsgId.length() > 0) {
					jsonRequest.put("reqlastmsgtime", lastMsgTime);
					jsonRequest.put("order", orderType);
				}

				// The page size is a stored preference read as a string, "40" when unset.
				jsonRequest.put("limit", Util.getSharedData(activity, "mail_show_count", "40"));

			} catch (Exception e) {
				Util.debugError(e);
			}

			// The JSON body travels as a string in parameter "d", next to the account's reqid.
			params = new HttpParameter[] { new HttpParameter("reqid", AppData.selectedAccount.reqid), new HttpParameter("d", jsonRequest.toString()) };
			responseJson.setHttpParameter(params);
			api = new NateMailOpenApiBase(activity);
			String result = null;
			try {
				// On a network exception result stays null. parseResponse gets null with the exception
				// flag set, and isSuccess then decides.
				result = api.getResponse(AppData.URL_GML, params);
			} catch (Exception e) {
				responseJson.setNetworkException(true);
			}
			responseJson.parseResponse(activity, result);
			responseJson.showParam();
			responseJson.showLog();

			// On failure the lists and counters stay as they were; callers learn of the failure
			// through isSuccess and getErrorMSG.
			if (!responseJson.isSuccess()) {
				return;
			}

			// Counts must come first: parseMailListItems returns at once while messageTotal is
			// below 1.
			parseMessageCounts(responseJson, add);
			parseMailListItems(responseJson, orderType);
		}
	}

	/**
	 * Same flow as requestMailList, except that the page size comes from size instead of the
	 * preference; size 20 sends limit "20".
	 */
	private void requestMailListWithSize(String orderType, boolean add, int size) {

		HttpParameter[] params;
		NateMailOpenApiBase api;

		if (isReceiveCheck()) {
			if (!orderType.equals(ORDER_BACK)) {
				getReceivedCheckDataRequest();
			}

		} else if (isSearch()) {
			if (!orderType.equals(ORDER_BACK)) {
				getSearchDataRequest();
			}
		} else {
			responseJson = new Json();
			JSONObject jsonRequest = new JSONObject();
			try {

				if (AppData.selectedAccount.emailaddr == null) {
					jsonRequest.put("viewtype", "y");
				} else {
					jsonRequest.put("viewtype", "n");
				}

				jsonRequest.put("mboxid", mboxId);
				jsonRequest.put("category", mailType);
				jsonRequest.put("reqlastmsgid", lastMsgId);

				if (AppData.UNREAD_MAIL) {
					jsonRequest.put("flag", "U");
				}

				if (lastMsgId != null && lastMsgId.length() > 0) {
					jsonRequest.put("reqlastmsgtime", lastMsgTime);
					jsonRequest.put("order", orderType);
				}

				jsonRequest.put("limit", Integer.toString(size));

			} catch (Exception e) {
				Util.debugError(e);
			}

			params = new HttpParameter[] { new HttpParameter("reqid", AppData.selectedAccount.reqid), new HttpParameter("d", jsonRequest.toString()) };
			responseJson.setHttpParameter(params);
			api = new NateMailOpenApiBase(activity);
			String result = null;
			try {
				result = api.getResponse(AppData.URL_GML, params);
			} catch (Exception e) {
				responseJson.setNetworkException(true);
			}
			responseJson.parseResponse(activity, result);
			responseJson.showParam();
			responseJson.showLog();

			if (!responseJson.isSuccess()) {
				return;
			}

			parseMessageCounts(responseJson, add);
			parseMailListItems(responseJson, orderType);
		}
	}

	/**
	 * With no "confirmlist_size" key nothing changes, messageTotal included.
	 */
	private void parseReceivedCheckList(Json json) {
		String tempCount = json.get("confirmlist_size");
		if (tempCount == null) {
			return;
		}
		int size = Integer.parseInt(json.get("confirmlist_size"));
		MailReceivedCheckItem item;

		for (int i = 0; i < size; i++) {

			item = new MailReceivedCheckItem();
			Json.setReflectionData(item, json, "confirmlist", i, "msgid");
			Json.setReflectionData(item, json, "confirmlist", i, "subcnt");
			Json.setReflectionData(item, json, "confirmlist", i, "subreadcnt");
			Json.setReflectionData(item, json, "confirmlist", i, "subcancelcnt");
			Json.setReflectionData(item, json, "confirmlist", i, "toemail");
			Json.setReflectionData(item, json, "confirmlist", i, "sentat");
			Json.setReflectionData(item, json, "confirmlist", i, "status");
			Json.setReflectionData(item, json, "confirmlist", i, "statusat");
			Json.setReflectionData(item, json, "confirmlist", i, "msgdeleted");
			Json.setReflectionData(item, json, "confirmlist", i, "subject");
			Json.setReflectionData(item, json, "confirmlist", i, "confirmkey");
			Json.setReflectionData(item, json, "confirmlist", i, "topersonal");

			// An item whose msgid matches the cursor (ignoring case) is skipped, so the row used
			// as the paging cursor is not appended a second time if the server sends it back.
			if (TextUtils.isEmpty(lastMsgId) || !(lastMsgId.equalsIgnoreCase(item.getMsgid()))) {
				receivedCheckItems.add(item);
			}
		}
		// "total" is parsed without a guard here; a missing or non-numeric value throws
		// NumberFormatException out of the request.
		messageTotal = Integer.parseInt(json.get("total"));
	}

	/**
	 * Detail rows are placed right after the list row with that msgid. Example: parent at index 2
	 * and three detail rows gives rows at 3, 4 and 5.
	 */
	private void parseReceivedCheckDetail(Json json, String msgid) {
		String tempCount = json.get("confirmlist_size");
		if (tempCount == null) {
			return;
		}
		int size = Integer.parseInt(json.get("confirmlist_size"));
		MailReceivedCheckItem item;
		int mailListTemp = 0;
		// The loop does not stop at a match, so the last matching row wins; with no match the rows
		// go after index 0.
		for (int i = 0; i < receivedCheckItems.size(); i++) {
			if (receivedCheckItems.get(i).getMsgid().equals(msgid)) {
				mailListTemp = i;
			}
		}
		for (int i = 0; i < size; i++) {

			item = new MailReceivedCheckItem();

			Json.setReflectionData(item, json, "confirmlist", i, "msgid");
			Json.setReflectionData(item, json, "confirmlist", i, "toemail");
			Json.setReflectionData(item, json, "confirmlist", i, "totype");
			Json.setReflectionData(item, json, "confirmlist", i, "sentat");
			Json.setReflectionData(item, json, "confirmlist", i, "status");
			Json.setReflectionData(item, json, "confirmlist", i, "statusat");
			Json.setReflectionData(item, json, "confirmlist", i, "msgdeleted");
			Json.setReflectionData(item, json, "confirmlist", i, "subject");
			Json.setReflectionData(item, json, "confirmlist", i, "confirmkey");
			Json.setReflectionData(item, json, "confirmlist", i, "topersonal");
			item.setDetail(true);

			receivedCheckItems.add(mailListTemp + 1 + i, item);
		}
	}

	/**
	 * Reads items 0, 1, 2 and so on until one has no msgid; no size key is used.
	 */
	private void parseMailListItems(Json json, String orderType) {
		if (messageTotal < 1) {
			return;
		}
		MailListItem item;
		for (int i = 0;; i++) {

			item = new MailListItem();
			item.setMsgid(getMailListValue(json, i, "msgid"));

			if (item.getMsgid() == null) {
				break;
			}
			item.setMboxid(getMailListValue(json, i, "mboxid"));
			item.setMcategory(getMailListValue(json, i, "mcategory"));
			item.setMflag(getMailListValue(json, i, "mflag"));
			item.setMsubject(getMailListValue(json, i, "msubject"));
			item.setMfrom(getMailListValue(json, i, "mfrom"));
			item.setAttachcnt(getMailListValue(json, i, "attachcnt"));
			item.setMbody(getMailListValue(json, i, "mbody"));
			item.setMdate(getMailListValue(json, i, "mdate"));
			item.setPop3id(getMailListValue(json, i, "pop3id"));
			item.setMboxname(getMailListValue(json, i, "mboxname"));
			item.setIsstar(getMailListValue(json, i, "isstar"));
			item.setPriority(getMailListValue(json, i, "priority"));
			// Insertion at i keeps the server's order at the front: [a,b] plus a refresh of [x,y]
			// becomes [x,y,a,b]. ORDER_NEXT appends instead.
			if (orderType.equals(ORDER_BACK)) {
				mailListItems.add(i, item);
			} else {
				mailListItems.add(item);
			}

		}
	}

	/**
	 * A refresh with add raises the counters. Example: total 100 plus a response total of 3 gives
	 * 103. A parse failure is logged before anything is assigned, so moreData and the counters
	 * stay unchanged.
	 */
	private void parseMessageCounts(Json json, boolean add) {
		try {
			boolean checkMailList = json.containsKey("maillist");
			int newMessageTotal = Integer.parseInt(json.get("messagetotal"));
			int newUnseenCount = Integer.parseInt(json.get("unseencount"));
			String maillist = json.get("maillist");
			
			// The key must be present, its value must be the text "null", and the total must be 0;
			// only then are there no more pages.
			if(checkMailList && "null".equals(maillist)  && newMessageTotal == 0) {
				moreData = false;
			}

			if (messageTotal == -1) {
				messageTotal = newMessageTotal;
				unseenCount = newUnseenCount;
			}

			if (add) {
				messageTotal += newMessageTotal;
				unseenCount += newUnseenCount;
			}
		} catch (Exception e) {
			Util.debugError(e);
		}
	}

	/**
	 * The server's "tinybody" is stored as the item's body. A search page is appended to
	 * mailListItems.
	 */
	private void parseSearchMailList(Json json) {
		if (messageTotal >= 1) {
			MailListItem item;
			for (int i = 0;; i++) {

				item = new MailListItem();
				Json.setReflectionData(item, json, "maillist", i, "msgid");

				if (item.getMsgid() == null) {
					return;
				}
				Json.setReflectionData(item, json, "maillist", i, "mboxid");
				Json.setReflectionData(item, json, "maillist", i, "mcategory");
				Json.setReflectionData(item, json, "maillist", i, "mflag");
				Json.setReflectionData(item, json, "maillist", i, "msubject");
				Json.setReflectionData(item, json, "maillist", i, "mfrom");
				Json.setReflectionData(item, json, "maillist", i, "attachcnt");
				item.setMbody(json.get("maillist_" + i + "_tinybody"));
				Json.setReflectionData(item, json, "maillist", i, "mdate");
				Json.setReflectionData(item, json, "maillist", i, "isstar");
				Json.setReflectionData(item, json, "maillist", i, "priority");
				mailListItems.add(item);

			}
		}
		// Reached only when messageTotal is below 1, since the loop above leaves by return; the
		// first page's list is then emptied.
		if (page == 1) {
			mailListItems.clear();
		}
	}

	/**
	 * When "searchtotal" is missing or bad, messageTotal keeps its earlier value.
	 */
	private void parseSearchTotal(Json json) {
		try {
			messageTotal = Integer.parseInt(json.get("searchtotal"));
		} catch (Exception e) {
			Util.debugError(e);
		}
	}

	/**
	 * Only the two lists are emptied; counters, cursor, search state and removedMailItems stay.
	 */
	public void clearData() {
		mailListItems.clear();
		receivedCheckItems.clear();
	}

	/**
	 * An empty list makes this a no-op. In receive-check mode only lastMsgId is set, and
	 * requestMailList ignores ORDER_BACK there.
	 */
	public void getNewData() {

		if (isReceiveCheck()) {
			MailReceivedCheckItem headItem = getMailReceivedCheckItem(0);
			if (headItem == null) {
				return;
			}
			lastMsgId = headItem.getMsgid();

		} else {
			MailListItem headItem = getMailItem(0);
			if (headItem == null) {
				return;
			}
			lastMsgId = headItem.getMsgid();
			lastMsgTime = headItem.getMdateOriginal();
		}

		requestMailList(ORDER_BACK, true);

		lastMsgId = "";
		lastMsgTime = "";

	}

	/**
	 * getMailListSize follows the mode, so the tail is taken from the list in use; with an empty
	 * list the index is -1, the getter returns null and nothing is sent.
	 */
	public void getMoreData() {

		if (isReceiveCheck()) {
			MailReceivedCheckItem lastItem = getMailReceivedCheckItem(getMailListSize() - 1);
			if (lastItem == null) {
				return;
			}
			lastMsgId = lastItem.getMsgid();

		} else {
			MailListItem lastItem = getMailItem(getMailListSize() - 1);
			if (lastItem == null) {
				return;
			}
			lastMsgId = lastItem.getMsgid();
			lastMsgTime = lastItem.getMdateOriginal();
		}

		requestMailList(ORDER_NEXT, false);
		lastMsgId = "";
		lastMsgTime = "";
	}

	/**
	 * Like getMoreData, but the page size is size instead of the stored preference.
	 */
	public void getMoreData(int size) {

		if (isReceiveCheck()) {
			MailReceivedCheckItem lastItem = getMailReceivedCheckItem(getMailListSize() - 1);
			if (lastItem == null) {
				return;
			}
			lastMsgId = lastItem.getMsgid();

		} else {
			MailListItem lastItem = getMailItem(getMailListSize() - 1);
			if (lastItem == null) {
				return;
			}
			lastMsgId = lastItem.getMsgid();
			lastMsgTime = lastItem.getMdateOriginal();
		}

		requestMailListWithSize(ORDER_NEXT, false, size);
		lastMsgId = "";
		lastMsgTime = "";
	}

	/**
	 * Returns the live Vector, so changes the caller makes are changes to this object's list.
	 */
	public Vector<MailListItem> getMailListItem() {
		return mailListItems;
	}

	public Context getContext() {
		return activity;
	}

	public String getMailType() {
		return mailType;
	}

	/**
	 * Reads the latest response; this fails while responseJson is null, as it is after the fake
	 * constructor.
	 */
	public String getMessage() {
		return responseJson.get("msg");
	}

	public void setMailType(String type) {
		mailType = type;
	}

	/**
	 * A missing or non-numeric "rcode" makes parseInt throw NumberFormatException.
	 */
	public int getRcode() {
		return Integer.parseInt(responseJson.get("rcode"));
	}

	public String getErrorMSG() {
		return responseJson.getErrorMsg();
	}

	public int getMessageTotal() {
		return messageTotal;
	}

	/**
	 * Hides the -1 "not loaded" state as 0.
	 */
	public int getUnseenCount() {
		if (unseenCount < 0) {
			return 0;
		}
		return unseenCount;
	}

	public boolean isUnreadMailBox() {
		return mboxId.equals(Integer.toString(0));
	}

	/**
	 * Unlike the static isTempMailBox, this does not check for a missing MailBoxData instance.
	 */
	public boolean isSendMailBox() {
		MailBoxDetailData detailData = MailBoxData.getInstance().getSendMailBox();
		if (detailData == null) {
			return false;
		}

		return mboxId.equals(Integer.toString(detailData.getMboxid()));
	}

	public boolean isTempMailBox() {
		return isTempMailBox(mboxId);
	}

	public boolean isSpamMailBox() {
		MailBoxDetailData detailData = MailBoxData.getInstance().getSpamMailBox();
		if (detailData == null) {
			return false;
		}

		return mboxId.equals(Integer.toString(detailData.getMboxid()));
	}

	public boolean isRecivedMailBox() {
		MailBoxDetailData detailData = MailBoxData.getInstance().getRecievedMailBox();
		if (detailData == null) {
			return false;
		}

		return mboxId.equals(Integer.toString(detailData.getMboxid()));
	}

	public boolean isReceiveCheck() {
		return mboxId.equals(Integer.toString(-10));
	}

	public boolean isSuccess() {
		return responseJson.isSuccess();
	}

	public int getLastCount() {
		return lastCount;
	}

	/**
	 * In receive-check mode every row with a matching msgid is removed, detail rows included; j--
	 * checks the index again because the next row has shifted into it.
	 */
	public void removeItems(MailListItem[] items) {
		if (isReceiveCheck()) {
			for (int i = 0; i < items.length; i++) {
				for (int j = 0; j < receivedCheckItems.size(); j++) {
					if (receivedCheckItems.get(j).getMsgid().equals(items[i].getMsgid())) {
						receivedCheckItems.get(j).setCheck(false);
						receivedCheckItems.remove(receivedCheckItems.get(j));
						j--;
					}
				}
			}
		} else {
			// In the normal mode items are removed by equals. Each one with bit 2 of its flag set
			// lowers unseenCount. removedMailCount grows by the full array length even for items
			// that were not in the list.
			for (int i = 0; i < items.length; i++) {
				items[i].setCheck(false);
				if ((items[i].getMflag() & 2) == 2) {
					unseenCount--;
				}
				mailListItems.remove(items[i]);
			}
			removedMailCount = removedMailCount + items.length;
		}
	}

	/**
	 * Sets the read bit of each item: flag 0 marks it read, flag 2 (FLAG_UNREAD) unread. The other
	 * flag bits stay, unseenCount follows each item that changes, and uncheck clears the check.
	 */
	public void readcheckItems(MailListItem[] items, int flag, boolean uncheck) {
		for (int i = 0; i < items.length; i++) {
			int origin = items[i].getMflagOrigin();
			// unseenCount moves only for items whose flag actually changes, so marking read mail
			// as read again leaves it as it is.
			if (items[i].getMflag() != flag) {
				unseenCount += (flag == MailListItem.FLAG_UNREAD) ? 1 : -1;
			}
			// Example: origin 6 with flag 0 gives (6 & ~2) | 0 = 4; with flag 2 it gives 6.
			items[i].setMflag(Integer.toString((origin & ~MailListItem.FLAG_UNREAD) | flag));
			if (uncheck) {
				items[i].setCheck(false);
			}
		}
	}

	/**
	 * Walks backwards so removals do not shift rows that are still unchecked. Only detail rows go;
	 * the parent row with the same msgid stays.
	 */
	public void removeDetailItem(String msgid) {
		for (int i = receivedCheckItems.size() - 1; i >= 0; i--) {
			MailReceivedCheckItem item = receivedCheckItems.get(i);
			if (item.isDetail() && item.getMsgid().equals(msgid)) {
				receivedCheckItems.remove(item);
			}
		}
	}

	/**
	 * Removes every entry with that msgid without touching any counter.
	 */
	public void removeItem(String msgid) {
		for (int i = mailListItems.size() - 1; i >= 0; i--) {
			MailListItem item = mailListItems.get(i);
			if (item.getMsgid().equals(msgid)) {
				mailListItems.remove(item);
			}
		}
	}

	/**
	 * An exception thrown by show() is ignored, so the action runs even if the dialog could not
	 * appear.
	 */
	public void deleteDataRequest(MailListItem[] items) {

		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
		}
		try {
			loadingDialog.show();
		} catch (Exception e) {
		}

		MailItemsAction action = new MailItemsAction(this, items, MailItemsAction.REQUEST_TYPE_DELETE_BOTTOM, true);
		action.execute();
	}

	/**
	 * Each receive-check item is turned into a MailListItem that carries only its msgid, which is
	 * all that is passed on to the action.
	 */
	public void deleteDataRequest(MailReceivedCheckItem[] items) {

		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
		}
		try {
			loadingDialog.show();
		} catch (Exception e) {
		}

		MailListItem[] listItems = new MailListItem[items.length];
		for (int i = 0; i < items.length; i++) {
			MailListItem tempitem = new MailListItem();
			tempitem.setMsgid(items[i].getMsgid());
			listItems[i] = tempitem;
		}

		MailItemsAction action = new MailItemsAction(this, listItems, MailItemsAction.REQUEST_TYPE_RECIEVEDCHECK_DELETE, true);
		action.execute();
	}

	public void deleteDataRequestNoLoading(MailReceivedCheckItem[] items) {
		MailListItem[] listItems = new MailListItem[items.length];
		for (int i = 0; i < items.length; i++) {
			MailListItem tempitem = new MailListItem();
			tempitem.setMsgid(items[i].getMsgid());
			listItems[i] = tempitem;
		}
		MailItemsAction action = new MailItemsAction(this, listItems, MailItemsAction.REQUEST_TYPE_RECIEVEDCHECK_DELETE, true);
		action.execute();
	}

	/**
	 * Uses the five-argument MailItemsAction constructor and shows no loading dialog.
	 */
	public void deleteDataRequestNoLoadingWithOutToast(MailListItem[] items) {
		MailItemsAction action = new MailItemsAction(this, items, MailItemsAction.REQUEST_TYPE_DELETE, false, true);
		action.execute();
	}

	public void moveDataRequest(MailListItem[] items, int mboxid) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
		}
		try {
			loadingDialog.show();
		} catch (Exception e) {
		}
		MailItemsAction action = new MailItemsAction(this, items, MailItemsAction.REQUEST_TYPE_MOVE, true);
		action.setToMboxid(mboxid);
		action.execute();
	}

	/**
	 * MailListAdapter.dataChanged is called as soon as execute returns.
	 */
	public void spamDataRequest(MailListItem[] items) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
		}
		try {
			loadingDialog.show();
		} catch (Exception e) {
		}
		MailItemsAction action = new MailItemsAction(this, items, MailItemsAction.REQUEST_TYPE_SPAM, true);
		action.execute();
		MailListAdapter.dataChanged();
	}

	public void readDataRequest(MailListItem[] items) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
		}
		try {
			loadingDialog.show();
		} catch (Exception e) {
		}
		MailItemsAction action = new MailItemsAction(this, items, MailItemsAction.REQUEST_TYPE_READCHECK, true);
		action.execute();
	}

	public void readDataRequestNoLoadingWithOutToast(MailListItem[] items) {
		MailItemsAction action = new MailItemsAction(this, items, MailItemsAction.REQUEST_TYPE_READCHECK, false, true);
		action.execute();
	}

	public void unreadDataRequestNoLoadingWithOutToast(MailListItem[] items) {
		MailItemsAction action = new MailItemsAction(this, items, MailItemsAction.REQUEST_TYPE_UNREADCHECK, false, true);
		action.execute();
	}

	public void unreadDataRequest(MailListItem[] items) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
		}
		try {
			loadingDialog.show();
		} catch (Exception e) {
		}

		MailItemsAction action = new MailItemsAction(this, items, MailItemsAction.REQUEST_TYPE_UNREADCHECK, true);
		action.execute();
	}

	/**
	 * The outcome is kept only in responseJson; the isSuccess result is dropped here, so callers
	 * must call isSuccess or getMessage afterwards.
	 */
	public void getReceivedCheckCancelData(MailReceivedCheckItem item) {

		HttpParameter[] params;
		NateMailOpenApiBase api;
		responseJson = new Json();
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("confirmkey", item.getConfirmkey());
			jsonObject.put("toemail", item.getToemail());
		} catch (Exception e) {
			Util.debugError(e);
		}

		params = new HttpParameter[] { new HttpParameter("reqid", AppData.selectedAccount.reqid), new HttpParameter("d", jsonObject.toString()) };
		responseJson.setHttpParameter(params);
		api = new NateMailOpenApiBase(activity);
		String result = null;
		try {
			result = api.getResponse(AppData.URL_MAIL_CSD, params);
		} catch (Exception e) {
			responseJson.setNetworkException(true);
		}
		responseJson.parseResponse(activity, result);
		responseJson.showParam();
		responseJson.showLog();

		responseJson.isSuccess();

	}

	/**
	 * On success the detail rows are inserted under their parent row by parseReceivedCheckDetail.
	 */
	public void getReceivedCheckDetailData(String msgid) {
		HttpParameter[] params;
		NateMailOpenApiBase api;
		responseJson = new Json();
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("msgid", msgid);
		} catch (Exception e) {
			Util.debugError(e);
		}

		params = new HttpParameter[] { new HttpParameter("reqid", AppData.selectedAccount.reqid), new HttpParameter("d", jsonObject.toString()) };
		responseJson.setHttpParameter(params);
		api = new NateMailOpenApiBase(activity);
		String result = null;
		try {
			result = api.getResponse(AppData.URL_MAIL_GCFDL, params);
		} catch (Exception e) {
			responseJson.setNetworkException(true);
		}
		responseJson.parseResponse(activity, result);
		responseJson.showParam();

		if (!responseJson.isSuccess()) {
			return;
		}
		parseReceivedCheckDetail(responseJson, msgid);

	}

	/**
	 * Uses lastMsgId as the cursor and appends to receivedCheckItems; it does not clear them.
	 */
	public void getReceivedCheckDataRequest() {

		HttpParameter[] params;
		NateMailOpenApiBase api;
		responseJson = new Json();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("reqlastmsgid", lastMsgId);
			jsonObject.put("limit", Util.getSharedData(activity, "mail_show_count", "40"));
		} catch (Exception e) {
			Util.debugError(e);
		}

		params = new HttpParameter[] { new HttpParameter("reqid", AppData.selectedAccount.reqid), new HttpParameter("d", jsonObject.toString()) };
		responseJson.setHttpParameter(params);
		api = new NateMailOpenApiBase(activity);
		String result = null;
		try {
			result = api.getResponse(AppData.URL_MAIL_GCFL, params);
		} catch (Exception e) {
			responseJson.setNetworkException(true);
		}
		responseJson.parseResponse(activity, result);
		responseJson.showParam();
		responseJson.showLog();

		if (!responseJson.isSuccess()) {
			return;
		}
		parseReceivedCheckList(responseJson);

	}

	/**
	 * Negative positions are ignored. For a position past the end, get throws before anything is
	 * recorded, and the exception is swallowed.
	 */
	public void removeMailItem(int position) {
		if (position >= 0) {
			try {
				putRemovedMailItem(position, mailListItems.get(position));
				mailListItems.remove(position);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * HashMap order is not position order. An entry whose position is now past the end throws
	 * IndexOutOfBoundsException and is appended to the end instead.
	 */
	public void resotreMailListItems() {
		for (Map.Entry<Integer, MailListItem> entry : removedMailItems.entrySet()) {
			try {
				mailListItems.add(entry.getKey(), removedMailItems.get(entry.getKey()));
			} catch (Exception e) {
				mailListItems.add(removedMailItems.get(entry.getKey()));
			}
		}
		removedMailItems.clear();
	}

	/**
	 * The upper bound uses getMailListSize, which in receive-check mode is the size of
	 * receivedCheckItems and not of mailListItems.
	 */
	public MailListItem getMailItem(int position) {
		if (position < 0) {
			return null;
		}
		if (position >= getMailListSize()) {
			return null;
		}
		try {
			return mailListItems.get(position);
		} catch (Exception e) {
		}
		return null;
	}

	public int getMailListSize() {
		if (isReceiveCheck()) {
			return receivedCheckItems.size();
		} else {
			return mailListItems.size();
		}
	}

	public MailReceivedCheckItem getMailReceivedCheckItem(int position) {

		if (position < 0) {
			return null;
		}
		if (position >= getMailReceivedCheckSize()) {
			return null;
		}

		return receivedCheckItems.get(position);
	}

	public int getMailReceivedCheckSize() {
		return receivedCheckItems.size();
	}

	public int getRemovedMailCount() {
		return removedMailCount;
	}

	/**
	 * Mail still on the server: a total of 100 with 40 loaded and 2 removed gives 58. A negative
	 * result is possible while messageTotal is still -1.
	 */
	public int getMoreMessageCount() {
		int value = 0;
		if (isReceiveCheck()) {
			value = messageTotal - getMailReceivedCheckSize() - removedMailCount;
		} else {
			value = messageTotal - getMailListSize() - removedMailCount;
		}
		return value;
	}

	/**
	 * A new text (compared ignoring case) always starts over at page 1. searchText and searchField
	 * are saved before the early return, and once searchField is set, every later request goes
	 * down the search path.
	 */
	public void getSearchMessage(String text, int field, boolean add) {
		if (!searchText.equalsIgnoreCase(text)) {
			if (add) {
				add = false;
			}
		}
		searchField = Integer.toString(field);
		searchText = text;
		// When nothing is left to fetch, a next-page call returns without changing page or sending
		// a request.
		if (add && getMoreMessageCount() < 1) {
			return;
		}
		if (add) {
			page++;
		} else {
			page = 1;
		}
		if (MAIL_TYPE_ALL.equals(mailType)) {
			mailType = MAIL_TYPE_FRIEND;
		}

		if (!add) {
			clearData();
		}
		requestMailList(ORDER_NEXT, false);
	}

	/**
	 * If a request fails on page 1, the counters and the list are reset to empty; on later pages
	 * the rows already loaded are kept.
	 */
	public void getSearchDataRequest() {
		HttpParameter[] params;
		NateMailOpenApiBase api;
		responseJson = new Json();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("searchtxt", searchText);
			jsonObject.put("searchfield", searchField);
			if (AppData.selectedAccount.emailaddr == null) {
				jsonObject.put("viewtype", "y");
			} else {
				jsonObject.put("viewtype", "n");
			}
			jsonObject.put("category", mailType);
			jsonObject.put("page", Integer.toString(page));
			jsonObject.put("limit", Util.getSharedData(activity, "mail_show_count", "40"));
		} catch (Exception e) {
			Util.debugError(e);
		}

		params = new HttpParameter[] { new HttpParameter("reqid", AppData.selectedAccount.reqid), new HttpParameter("d", jsonObject.toString()) };
		responseJson.setHttpParameter(params);
		api = new NateMailOpenApiBase(activity);
		String result = null;
		try {
			result = api.getResponse(AppData.URL_MAIL_GMSL, params);
		} catch (Exception e) {
			responseJson.setNetworkException(true);
		}
		responseJson.parseResponse(activity, result);
		responseJson.showParam();
		responseJson.showLog();

		if (!responseJson.isSuccess()) {
			if (page == 1) {
				messageTotal = 0;
				unseenCount = 0;
				mailListItems.clear();
			}
			return;
		}
		parseSearchTotal(responseJson);
		parseSearchMailList(responseJson);
	}

	public boolean isMoreData() {
		return moreData;
	}

	/**
	 * searchField is set from Integer.toString, so after the first search it is never empty again.
	 */
	public boolean isSearch() {
		if (searchField == null) {
			return false;
		}
		return searchField.length() >= 1;
	}

	public String getSearchText() {
		return searchText;
	}

	/**
	 * Counts a checked row only when it is the first of a run of rows with the same msgid, so
	 * detail rows under a parent are not counted. Example: [A checked, A detail checked, B
	 * unchecked] gives 1.
	 */
	public int getSelectedFromReceivedMailCountOnlyBottomCount() {
		int selectedCount = 0;
		String msgid = null;
		int totalSize = receivedCheckItems.size();
		if (totalSize < 1) {
			return 0;
		}

		for (int i = 0; i < totalSize; i++) {
			if (msgid == null) {
				msgid = receivedCheckItems.get(i).getMsgid();
				if (receivedCheckItems.get(i).getCheck()) {
					selectedCount++;
				}
				continue;
			}
			if (!msgid.equals(receivedCheckItems.get(i).getMsgid())) {
				msgid = receivedCheckItems.get(i).getMsgid();
				if (receivedCheckItems.get(i).getCheck()) {
					selectedCount++;
				}
				continue;
			}
		}
		return selectedCount;
	}

	public boolean isFakeClass() {
		return fake;
	}

	public LoadingDialog getLoadingDialog() {
		return loadingDialog;
	}

}
