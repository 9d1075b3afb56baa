/*
 * Sends one bulk action on a set of selected messages to the mail server (delete, mark as spam,
 * mark read or unread, move to another mailbox, or delete from the received-check list) and
 * applies the result to the local list. doInBackground builds a JSON payload and picks the
 * endpoint from the request type. onPostExecute then closes any loading dialog and, when the reply
 * carries a usable "cnt", updates the shared MailListReadData, shows a toast, refreshes the list
 * adapters and calls the static change listener. The listener is static, so it is shared by every
 * instance and must be set and released by whichever screen wants the callbacks. For a move,
 * setToMboxid must be called before the task runs.
 */
package com.sollara.android.mail.data;

import android.content.Context;
import android.widget.Toast;

import com.sollara.android.mail.backgroundtask.CoroutinesAsyncTask;
import com.sollara.android.mail.data.type.MailListItem;
import com.sollara.android.mail.network.NateMailOpenApiBase;
import com.sollara.android.mail.network.http.HttpParameter;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.Json;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.list.MailListActivity;
import com.sollara.android.mail.view.list.MailListAdapter;
import com.sollara.android.mail.view.search.MailSearchActivity;
import com.sollara.android.mail.view.search.MailSearchListAdapter;
import com.sollara.android.sollara.infra.auth.ui.dialog.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class MailItemsAction extends CoroutinesAsyncTask<Void, Void, Json> {
	private static final String TAG = "MailItemsAction";
	private MailListReadData listData = null;
	private Context context = null;
	private LoadingDialog loadingDialog = null;
	private MailListItem[] selectedItems;
	/**
	 * One static listener for all tasks; setting it replaces the previous one, and
	 * releaseItemChangeListener clears it so no callbacks reach a closed screen.
	 */
	private static MailListDataChangeListener itemChangeListener = null;
	private int requestType = 0;
	private boolean toast = true;
	/**
	 * Used only for REQUEST_TYPE_MOVE; if setToMboxid is never called, it is sent as "0".
	 */
	private int toMboxid;
	/**
	 * Passed through to readcheckItems for the read and unread actions only.
	 */
	private boolean uncheck = true;

	public static final int REQUEST_TYPE_DELETE = 0;
	public static final int REQUEST_TYPE_SPAM = 1;
	public static final int REQUEST_TYPE_READCHECK = 2;
	public static final int REQUEST_TYPE_UNREADCHECK = 3;
	public static final int REQUEST_TYPE_MOVE = 4;
	public static final int REQUEST_TYPE_RECIEVEDCHECK_DELETE = 10;
	public static final int REQUEST_TYPE_DELETE_BOTTOM = 11;
	
	// 리스트 데이타의 바뀜을 알림
	public interface MailListDataChangeListener{
		public void isChange(int requestType);
		public void updateTitle(String count, boolean space);
		public void onFail(int requestType);
	}
	
	public static void setItemChangeListener(MailListDataChangeListener mdcListener){
		itemChangeListener = mdcListener;
	}
	
	public static void releaseItemChangeListener(){
		itemChangeListener = null;
	}

	/**
	 * Same as the next constructor with toast set to true, so the success toast is always shown.
	 */
	public MailItemsAction(MailListReadData mailListReadData,
			MailListItem[] selectedItems, int requestType, boolean uncheck) {
		this(mailListReadData, selectedItems, requestType, true, uncheck);
	}
	
	public MailItemsAction(MailListReadData mailListReadData, MailListItem[] selectedItems, int requestType, boolean toast, boolean uncheck){
		// The task name joins the tag and the request type, for example "MailItemsAction4" for a
		// move.
		super(TAG + requestType);
		
		this.listData = mailListReadData;
		this.context = mailListReadData.getContext();
		this.loadingDialog = mailListReadData.getLoadingDialog();
		this.selectedItems = selectedItems;
		this.requestType = requestType;
		this.toast = toast;
		this.uncheck = uncheck;
	}
	
	/**
	 * Single-message form: it takes the list data from MailListActivity, which may be null, and
	 * has no loading dialog to dismiss.
	 */
	public MailItemsAction(Context context, MailListItem selectedItem, int requestType, boolean toast, boolean uncheck) {
		super(TAG + requestType);
		this.listData = MailListActivity.getMailListReadData();
		this.context = context;
		this.loadingDialog = null;
		this.selectedItems = new MailListItem[1];
		this.selectedItems[0] = selectedItem;
		this.requestType = requestType;
		this.toast = toast;
		this.uncheck = uncheck;
	}

	public void setToMboxid(int Stringboxid) {
		this.toMboxid = Stringboxid;
	}

	/**
	 * Example: two read-marked messages "11" and "12" in mailbox "3" give
	 * {"msginfos":[{"msgid":"11","mboxid":"3","pop3id":…},{…}],"readtype":"S"}. A JSON error is
	 * logged, and whatever was built so far is still sent.
	 */
	@Override
	protected Json doInBackground(Void... params) {
		String requestUrl = "";
		JSONObject selectedidArray = new JSONObject();
	
		JSONArray idArray = new JSONArray();
		try {
			// The received-check delete sends only a flat "msgids" array of ids, not the
			// per-message objects used by the other types.
			if (requestType == REQUEST_TYPE_RECIEVEDCHECK_DELETE) {
				for (int i = 0; i < selectedItems.length; i++) {
					idArray.put(selectedItems[i].getMsgid());
				}
				
				selectedidArray.put("msgids",idArray);
			} else {
				for (int i = 0; i < selectedItems.length; i++) {
					JSONObject selectedid = new JSONObject();
					selectedid.put("msgid", selectedItems[i].getMsgid());
					selectedid.put("mboxid", selectedItems[i].getMboxid());
					
					// Move requests leave out pop3id; every other type sends it with each message.
					if(requestType != REQUEST_TYPE_MOVE)
						selectedid.put("pop3id", selectedItems[i].getPop3id());
					idArray.put(selectedid);
				}
				
				if (requestType == REQUEST_TYPE_DELETE || requestType == REQUEST_TYPE_DELETE_BOTTOM ) {
					selectedidArray.put("msginfos", idArray);
					// Only the first message's mailbox is compared with the garbage mailbox; when
					// they match, the server is asked to delete permanently.
					if (Integer.toString(MailBoxData.getInstance().getGarbageMailBox().getMboxid()).equals(selectedItems[0].getMboxid()))
						selectedidArray.put("forcedelete", "Y");
				} else if (requestType == REQUEST_TYPE_SPAM) {
					selectedidArray.put("msginfos", idArray);
					JSONArray emails = new JSONArray();
					// Spam requests also send each sender's bare address, in the same order as the
					// messages.
					for (int i = 0; i < selectedItems.length; i++) {
						emails.put(selectedItems[i].getMfromOnlyAddress());
					}
					selectedidArray.put("emails", emails);
				} else if (requestType == REQUEST_TYPE_READCHECK) {
					selectedidArray.put("msginfos", idArray);
					selectedidArray.put("readtype", "S");
				} else if (requestType == REQUEST_TYPE_UNREADCHECK) {
					selectedidArray.put("msginfos", idArray);
					selectedidArray.put("readtype", "U");
				} else if (requestType == REQUEST_TYPE_MOVE) {
					selectedidArray.put("msginfos", idArray);
					selectedidArray.put("tomboxid", Integer.toString(this.toMboxid));
				}
			}
			

		} catch (Exception e) {
			Util.debugError(e);
		}

		// The all-received-mail view uses the request id from AppData.getReqID() instead of the
		// selected account's own.
		String reqid = AppData.selectedAccount.reqid;

		if (MailListActivity.isAllRecievedMail())
			reqid = AppData.getReqID();

		HttpParameter[] param = { new HttpParameter("reqid", reqid),
				new HttpParameter("d", selectedidArray.toString()) };


		Json data = new Json();
		data.setHttpParameter(param);

		NateMailOpenApiBase nmoa = new NateMailOpenApiBase(context);

		// A request type not listed here leaves the URL empty.
		if (requestType == REQUEST_TYPE_DELETE || requestType == REQUEST_TYPE_DELETE_BOTTOM) {
			requestUrl = AppData.URL_DM;
		} else if (requestType == REQUEST_TYPE_SPAM) {
			requestUrl = AppData.URL_RS;
		} else if (requestType == REQUEST_TYPE_READCHECK
				|| requestType == REQUEST_TYPE_UNREADCHECK) {
			requestUrl = AppData.URL_SMR;
		} else if (requestType == REQUEST_TYPE_MOVE) {
			requestUrl = AppData.URL_MAIL_MM;
		} else if (requestType == REQUEST_TYPE_RECIEVEDCHECK_DELETE){
			requestUrl = AppData.URL_MAIL_DCFL;
		}

		data.showParam();

		String result = null;
		try {
			result = nmoa.getResponse(requestUrl, param);
		} catch (Exception e) {
			// The failure is recorded on data, and parseResponse below still runs with a null
			// result.
			data.setNetworkException(true);
		}
		data.parseResponse(context, result);
		data.showLog();

		return data;
	}

	@Override
	protected void onPostExecute(Json data) {
			// Dismiss errors are swallowed, for example when the dialog's window has already gone.
			if (loadingDialog != null) {
				try {
					loadingDialog.dismiss();
				} catch (Exception e) {
				}
			}
			
			// A missing or non-numeric cnt (e.g. a network error) stays -1 and takes the failure
			// branch, as does a negative cnt.
			int cnt = -1;
			try {
				 cnt = Integer.parseInt(data.get("cnt"));
			} catch(Exception e) {}
			if (cnt > -1) {
				

				// Delete, spam, move and received-check delete all remove the messages from the
				// local list, because none of them stays in the current mailbox.
				if (requestType == REQUEST_TYPE_DELETE || requestType == REQUEST_TYPE_DELETE_BOTTOM) {
					if (null != listData) {
						listData.removeItems(selectedItems);
					}

					if (toast) {
						Toast.makeText(context, "메일이 삭제 처리되었습니다.", Toast.LENGTH_SHORT).show();
					}

				} else if (requestType == REQUEST_TYPE_SPAM) {
					if (null != listData) {
						listData.removeItems(selectedItems);
					}
					
					if (toast) {
						Toast.makeText(context, "메일이 스팸 처리되었습니다.", Toast.LENGTH_SHORT).show();
					}
					
				} else if (requestType == REQUEST_TYPE_READCHECK) {
					if (null != listData) {
						// Read and unread update the items in place rather than removing them;
						// only the second argument differs, 0 here and 2 for unread.
						listData.readcheckItems(selectedItems, 0, uncheck);
					}
					
					if (toast) {						
						Toast.makeText(context, "메일이 읽음으로 처리되었습니다.", Toast.LENGTH_SHORT).show();
					}
					
				} else if (requestType == REQUEST_TYPE_UNREADCHECK) {
					if (null != listData) {
						listData.readcheckItems(selectedItems, 2, uncheck);
					}
					
					if (toast) {						
						Toast.makeText(context, "메일이 안읽음으로 처리되었습니다.", Toast.LENGTH_SHORT).show();
					}
					
				} else if (requestType == REQUEST_TYPE_MOVE) {
					if (null != listData) {
						listData.removeItems(selectedItems);
					}
					
					if (toast) {
						Toast.makeText(context, "메일이 이동 처리되었습니다.", Toast.LENGTH_SHORT).show();
					}
				} else if ( requestType == REQUEST_TYPE_RECIEVEDCHECK_DELETE ) {
					if (null != listData) {
						listData.removeItems(selectedItems);
					}
					if (toast) {
						Toast.makeText(context, "메일이 삭제 처리되었습니다.", Toast.LENGTH_SHORT).show();
					}
					
				}

				// 리스튜 좌측알림 업데이트
				if (null != listData) {
					// The unread count is read after the local list has changed, so the listener's
					// title shows the new value.
					String count = Integer.toString(listData.getUnseenCount());
					if (itemChangeListener != null &&
						(requestType != REQUEST_TYPE_DELETE || requestType != REQUEST_TYPE_DELETE_BOTTOM) )
						itemChangeListener.updateTitle(count, false);
				}
				
				// 리스트 갱신을 알림
				MailListAdapter.dataChanged();
				// The search adapter is refreshed only while a search screen instance exists.
				if (MailSearchActivity.getInstance() != null)
					MailSearchListAdapter.dataChanged(); 
				if (itemChangeListener != null)
					itemChangeListener.isChange(requestType);

			} else {
				// 서버 오류
				Toast.makeText(context, "서버와 통신 중 오류가 발생했습니다.", Toast.LENGTH_SHORT).show();
				// The error toast is shown regardless of the toast flag, and then the listener is
				// told which request type failed.
				if (itemChangeListener != null)
					itemChangeListener.onFail(requestType);
			}

		super.onPostExecute(data);
	}
}
