package com.sollara.android.mail.data;

import android.content.Context;

import com.sollara.android.mail.R;
import com.sollara.android.mail.data.type.AccountType;
import com.sollara.android.mail.data.type.MailBoxDetailData;
import com.sollara.android.mail.network.NateMailOpenApiBase;
import com.sollara.android.mail.network.http.HttpParameter;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.Json;
import com.sollara.android.mail.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 바로 가기 목록
 * 
 */
public class MailBoxDataDrawerLayer {
	/** singel tone */
	private static MailBoxDataDrawerLayer instance = null;
	/** application context */
	private Context context =  null;
	/** look up 요청에 사용된 request ID */
	private String reqId = null;
	/** mail box 정보 목록 */
	private ArrayList<MailBoxDetailData> mailBoxList = new ArrayList<MailBoxDetailData>();
	/** mail box json 파서 */
	private Json json = new Json();
	
	/** mail box 정렬 조건 */
	Comparator<MailBoxDetailData> mailBoxComparator;
	{
		// Orders by mboxorder, then mboxtype, then name ignoring case. For example, two boxes that
		// both have order 1, with types 1 and 10, sort the type 1 box first.
		mailBoxComparator = new Comparator<MailBoxDetailData>() {
			@Override
			public int compare(MailBoxDetailData lhs, MailBoxDetailData rhs) {
				if(lhs == null || rhs == null) return -1;
				
				if(lhs.getMboxorder() > rhs.getMboxorder()) return 1;
				if(lhs.getMboxorder() < rhs.getMboxorder()) return -1;
				
				if(lhs.getMboxtype() > rhs.getMboxtype()) return 1;
				if(lhs.getMboxtype() < rhs.getMboxtype()) return -1;
				
				return lhs.getMboxname().compareToIgnoreCase(rhs.getMboxname());
			}
		};
	}
	
	/** 읽지 않음 메일 수 */
	private int unseenCount = 0;
	
	/**
	 * MailBoxDataDrawerLayer 생성자 
	 * @param context
	 */
	public MailBoxDataDrawerLayer(Context context) {
		this.context = context;
		// The constructor registers itself as the singleton, so the object built inside
		// getInstance is the one returned on later calls until removeMailBoxData clears it.
		instance = this;
	}
			
	/**
	 * placeholder mailbox 생성
	 * @return placeholder Mailbox
	 */
	private MailBoxDetailData createPlaceholderMailBox() {
		MailBoxDetailData placeholder = new MailBoxDetailData();
		
		// getItem returns this placeholder only for id -10, and only when no real box in the list
		// carries that id.
		placeholder.setMboxid(-10);
		placeholder.setMboxname("수신확인");
		placeholder.setMboxtype(-1);
		placeholder.setUnseen(0);
		
		return placeholder;
	}
	
	/**
	 * 읽지 않음 mailbox 생성
	 * @return 읽지 않음 메일함
	 */
	private MailBoxDetailData createUnreadMailBox() {
		MailBoxDetailData unread = new MailBoxDetailData();
		
		// Id 0 and type 0 mark the unread box, and its unseen count is the total from the last
		// parse.
		unread.setMboxid(0);
		unread.setMboxname(context.getString(R.string.mail_list_mailbox_name_unread_mail));
		unread.setMboxtype(0);
		unread.setUnseen(unseenCount);
		
		return unread;
	}
	
	/**
	 * mail box 목록을 파싱한다.
	 */
	private void parseMailBoxList() {
		// The total is reset before the size is read, so every parse starts counting from 0.
		unseenCount = 0;
		String field;
		String value;

		field = "mboxlist_size";
		value = json.get(field);

		// A missing or non-numeric size throws here, before the clear, so the previous boxes
		// remain while unseenCount is already 0.
		int itemsSize = Integer.parseInt(value);
		mailBoxList.clear();
		for (int i = 0; i < itemsSize; i++) {
			field = "mboxlist_" + i + "_mboxtype";
			value = json.get(field);
			
			int mboxtype = Integer.parseInt(value);
			MailBoxDetailData item = new MailBoxDetailData();

			field = "mboxlist_" + i + "_mboxid";
			value = json.get(field);
			item.setMboxid(Integer.parseInt(value));

			field = "mboxlist_" + i + "_mboxname";
			value = json.get(field);
			item.setMboxname(value);

			item.setMboxtype(mboxtype);

			field = "mboxlist_" + i + "_mboxorder";
			value = json.get(field);
			// A literal "null" string counts as absent. Default orders by type are 1→1, 2→2, 7→3,
			// 8→4, 9→5, 3→6, 4→7, 6→8 and 5→9, and type 10 or any other type gets 1.
			if (value == null || "null".equals(value)) {
				/** mboxorder 가 없으면 mboxtype 별 기본 순서를 사용한다. */
				switch (mboxtype) {
				case 1:	
					item.setMboxorder(1);	
					break;
					
				case 2:
					item.setMboxorder(2);	
					break;
					
				case 3:
					item.setMboxorder(6);	
					break;
					
				case 4:
					item.setMboxorder(7);	
					break;
					
				case 5:
					item.setMboxorder(9);	
					break;
					
				case 6:
					item.setMboxorder(8);	
					break;
					
				case 7:
					item.setMboxorder(3);	
					break;
					
				case 8:
					item.setMboxorder(4);	
					break;
					
				case 9:
					item.setMboxorder(5);	
					break;
					
				case 10:
					item.setMboxorder(1);	
					break;
					
				default:
					item.setMboxorder(1);	
					break;
				}

			} else {
				item.setMboxorder(Integer.parseInt(value));
			}

			field = "mboxlist_" + i + "_unseen";
			value = json.get(field);
			int unseen = Integer.parseInt(value);
			
			/** 읽지 않음 메일수 (보낸메일함, 임시보관함, 쓰레기통 및 스팸메일함은 제외) */
			if(mboxtype == 1 ||
				mboxtype == 2 ||
				(mboxtype > 6 && mboxtype < 11)) {
				// Only types 1, 2 and 7 to 10 add to the total. For example, type 1 with 4 unseen,
				// type 7 with 2 and type 6 with 9 give an unseenCount of 6.
				unseenCount = unseenCount + unseen;
			}
			item.setUnseen(unseen);

			mailBoxList.add(item);
		}
	}
	
	/**
	 * 
	 * @param context application context
	 * @return MailBoxDataDrawerLayer Single tone 객체
	 */
	public static MailBoxDataDrawerLayer getInstance(Context context) {
		if(instance == null) {
			return new MailBoxDataDrawerLayer(context);
		} else {
			return instance;
		}
	}
	
	/** MailBoxDataDrawerLayer Single tone 객체에 대한 참조 제거 */
	public static void removeMailBoxData() {
		instance = null;	
	}
	
	/**
	 * 읽지 않음 메일함을 맨 앞에 추가한 정렬된 mail box 목록을 반환한다.
	 * @return 읽지 않음 메일함이 추가된 mail box 목록
	 */
	public ArrayList<MailBoxDetailData> getAddedMailBoxList() {
		// The clone is shallow, so sorting it leaves mailBoxList's order alone, but the item
		// objects are shared.
		ArrayList<MailBoxDetailData> tmpAddedMailBoxList = (ArrayList<MailBoxDetailData>) mailBoxList.clone();
		// Sorting happens before the unread box is inserted, so that box always sits at index 0
		// whatever its order and type.
		Collections.sort(tmpAddedMailBoxList, mailBoxComparator);
		
		/** 읽지 않음 메일함을 추가한다. */
		tmpAddedMailBoxList.add(0, createUnreadMailBox());
		
		return tmpAddedMailBoxList;
	}
	
	/**
	 * 쓰레기통 mail box 정보를 반환한다.
	 * @return 쓰레기통 mail box 정보
	 */
	public MailBoxDetailData getGarbageMailBox() {
		int ii;

		for (ii = 0; ii < mailBoxList.size(); ii++) {
			if (mailBoxList.get(ii).getMboxtype() == 5) {
				return mailBoxList.get(ii);
			}
		}
		
		Util.warnLog("debug", "getGarbageMailBox null.");
		return null;
	}
	
	/**
	 * mail box 목록 중 mboxid 에 해당하는 mail box 정보를 반환한다.
	 * @param mboxid mail box id
	 * @return mail box 정보
	 */
	public MailBoxDetailData getItem(int mboxid) {
		for (int ii = 0; ii < mailBoxList.size(); ii++) {
			if (mailBoxList.get(ii).getMboxid() == mboxid) {
				return mailBoxList.get(ii);
			}
		}
		
		// This fallback runs only after the loop, so a real box with id -10 wins. Each call builds
		// a new placeholder object.
		if(mboxid == -10) {
			return createPlaceholderMailBox();
		} else {
			return null;
		}
	}
	
	/**
	 * mail box 목록을 반환한다.
	 * @return mail box 목록
	 */
	public ArrayList<MailBoxDetailData> getList() {
		// Sorts the shared list in place and returns it, not a copy, so callers' edits change what
		// the type getters search.
		Collections.sort(mailBoxList, mailBoxComparator);
		
		return mailBoxList;
	}
	
	/**
	 * mail box 메시지를 반환한다.
	 * @return mail box 메시지
	 */
	public String getMessage() {
		return json.get("msg");
	}
	
	/**
	 * 수신메일 mail box 정보를 반환한다.
	 * @return 수신메일 mail box 정보
	 */
	public MailBoxDetailData getRecievedMailBox() {
		for (int ii = 0; ii < mailBoxList.size(); ii++) {
			if (mailBoxList.get(ii).getMboxtype() == 1) {
				return mailBoxList.get(ii);
			}
		}
		if(mailBoxList != null) {
			Util.warnLog("debug", "getRecievedMailBox null. list=" + mailBoxList.size());
		}
		return null;
	}
	
	/**
	 * 보낸메일함 mail box 정보를 반환한다.
	 * @return 보낸메일함 mail box 정보
	 */
	public MailBoxDetailData getSendMailBox() {
		for (int ii = 0; ii < mailBoxList.size(); ii++) {
			if (mailBoxList.get(ii).getMboxtype() == 3) {
				return mailBoxList.get(ii);
			}
		}

		Util.warnLog("debug", "getSendMailBox null.");
		return null;
	}
	
	/**
	 * mail box 개수를 반환한다.
	 * @return mail box 개수
	 */
	public int getSize() {
		// Reads the count from the last parsed response rather than mailBoxList.size(), and throws
		// if the key is absent.
		return Integer.parseInt(json.get("mboxlist_size"));
	}
	
	/**
	 * 스팸메일함 mail box 정보를 반환한다.
	 * @return 스팸메일함 mail box 정보
	 */
	public MailBoxDetailData getSpamMailBox() {
		for (int ii = 0; ii < mailBoxList.size(); ii++) {
			if (mailBoxList.get(ii).getMboxtype() == 6) {
				return mailBoxList.get(ii);
			}
		}
		Util.warnLog("debug", "getSpamMailBox null.");
		return null;
	}
	
	/**
	 * 임시보관함 mail box 정보를 반환한다.
	 * @return 임시보관함 mail box 정보
	 */
	public MailBoxDetailData getTempMailBox() {
		for (int ii = 0; ii < mailBoxList.size(); ii++) {
			if (mailBoxList.get(ii).getMboxtype() == 4) {
				return mailBoxList.get(ii);
			}
		}

		Util.warnLog("debug", "getTempMailBox null.");
		return null;
	}
	
	/**
	 * mail box 목록 조회 요청 성공 여부를 반환한다.
	 * @return mail box 목록 조회 요청 성공 여부
	 */
	public boolean isSuccess() {
		return json.isSuccess();
	}
	
	/**
	 * look up 단계 API 요청 시 필요한 요청 ID 설정한다.
	 * @param reqid look up 단계 API 요청 시 필요한 요청 ID
	 */
	public void setReqID(String reqid) {
		reqId = reqid;
	}
	
	/**
	 * mail box 목록을 서버로 부터 조회해서 mail box 목록을 재구성한다.
	 */
	public void update() {
		String respons = null;
		HttpParameter[] _httpParameter = null;
		// A reqId set through setReqID is used once and then cleared, so the next update falls
		// back to the account's reqid.
		if (reqId != null) {
			_httpParameter = new HttpParameter[] { new HttpParameter("reqid", reqId) };
			reqId = null;
		} else {
			try {
				AccountType account = AppData.selectedAccount;
				// With no address or no reqid, this returns before any request, leaving the list
				// and the response unchanged.
				if(account.emailaddr == null) return;

				String reqID = account.reqid;
				if(reqID == null) return;

				_httpParameter = new HttpParameter[] { new HttpParameter("reqid", reqID) };
			} catch(Exception e) {}
		}

		// 요청
		NateMailOpenApiBase api = new NateMailOpenApiBase(context);
		json.setHttpParameter(_httpParameter);
		try {
			respons = api.getResponse(AppData.URL_GMBL, _httpParameter);
		} catch (Exception e) {
			// respons stays null and parseResponse still runs with it. parseMailBoxList is reached only
			// when isSuccess holds; otherwise the previous boxes remain.
			json.setNetworkException(true);
		}

		// 응답
		json.parseResponse(context, respons);
		json.showParam();
		json.showLog();
		if (json.isSuccess()) {
			parseMailBoxList();
		}
	}
	
	/**
	 * mail box 목록을 서버로 부터 조회해서 mail box 목록을 재구성한다.
	 * @param exception true 이면 이전 계정의 요청 ID 로 조회한다.
	 */
	public void update(boolean exception) {
		String respons = null;
		HttpParameter[] _httpParameter = null;
		if (reqId != null) {
			_httpParameter = new HttpParameter[] { new HttpParameter("reqid", reqId) };
			reqId = null;
		} else {
			try {
				// The previous-account path skips the emailaddr check and relies only on its
				// reqid.
				if (exception) {
					AccountType account = AppData.beforeAccount;
					String reqID = account.reqid;
					if(reqID == null) return;

					_httpParameter = new HttpParameter[] { new HttpParameter("reqid", reqID) };
				} else {
					AccountType account = AppData.selectedAccount;
					if(account.emailaddr == null) return;

					String reqID = account.reqid;
					if(reqID == null) return;

					_httpParameter = new HttpParameter[] { new HttpParameter("reqid", reqID) };
				}
			} catch(Exception e) {}
		}

		// 요청
		NateMailOpenApiBase api = new NateMailOpenApiBase(context);
		json.setHttpParameter(_httpParameter);
		try {
			respons = api.getResponse(AppData.URL_GMBL, _httpParameter);
		} catch (Exception e) {
			json.setNetworkException(true);
		}

		// 응답
		json.parseResponse(context, respons);
		json.showParam();
		json.showLog();
		if (json.isSuccess()) {
			parseMailBoxList();
		}
	}
}
