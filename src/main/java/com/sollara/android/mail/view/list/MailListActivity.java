/*
 * Drives the main mail-list screen: a pull-to-refresh list of one mailbox's messages with a title
 * showing unread and total counts, a navigation drawer for switching boxes, a bottom bar for
 * delete, move, spam and read actions, swipe gestures with a timed undo bar, an ad slot, and
 * permission and notice prompts. Loading runs through MailListLoadTask. Its request type decides,
 * in the background, whether the static MailListReadData and its MailListAdapter are rebuilt or
 * extended, and its onPostExecute then updates the list, counts and empty views on the main
 * thread. Results of delete, move and spam requests come back through onMailDataRequestFinished,
 * which reloads the list or restores its scroll position. The list data, the selected item and the
 * running instance sit in static fields reached through static getters, and the static isLoading
 * flag, together with isRefreshing, keeps page loads and scroll restores from overlapping.
 */
package com.sollara.android.mail.view.list;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.material.snackbar.Snackbar;
import com.drabenia.auth.IResultCallback;
import com.drabenia.auth.MobileLogin;
import com.drabenia.auth.external.util.AuthUserUtil;
import com.drabenia.network.util.NetworkUtil;
import com.sollara.android.mail.R;
import com.sollara.android.mail.backgroundtask.CoroutinesAsyncTask;
import com.sollara.android.mail.data.CriticalNoticeData;
import com.sollara.android.mail.data.MailBoxData;
import com.sollara.android.mail.data.MailItemsAction;
import com.sollara.android.mail.data.MailListReadData;
import com.sollara.android.mail.data.NoticeData;
import com.sollara.android.mail.data.PromotionData;
import com.sollara.android.mail.data.type.AccountType;
import com.sollara.android.mail.data.type.FileNotiType;
import com.sollara.android.mail.data.type.MailBoxDetailData;
import com.sollara.android.mail.data.type.MailListItem;
import com.sollara.android.mail.data.type.MailReceivedCheckItem;
import com.sollara.android.mail.excute.EntryInterface;
import com.sollara.android.mail.file.FileConstants;
import com.sollara.android.mail.network.retrofit.Restful;
import com.sollara.android.mail.network.retrofit.dto.response.HeaderDto;
import com.sollara.android.mail.network.retrofit.dto.response.NoticeDto;
import com.sollara.android.mail.network.retrofit.dto.response.NoticeListDto;
import com.sollara.android.mail.notify.NotiManager;
import com.sollara.android.mail.send.ListenableWorkerCallback;
import com.sollara.android.mail.send.MailSendWorkManager;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.AppUtil;
import com.sollara.android.mail.util.PermissionUtil;
import com.sollara.android.mail.util.ShareDataManager;
import com.sollara.android.mail.util.StatManager;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.advertise.AdView;
import com.sollara.android.mail.view.common.CustomSnackBar;
import com.sollara.android.mail.view.common.activity.BaseLockActivity;
import com.sollara.android.mail.view.common.activity.SingleWebView;
import com.sollara.android.mail.view.common.dialog.ContextMenuAlert;
import com.sollara.android.mail.view.common.dialog.ListSelectionAlert;
import com.sollara.android.mail.view.common.dialog.NateMailDialog;
import com.sollara.android.mail.view.navigation.DrawerLayoutEvent;
import com.sollara.android.mail.view.navigation.NavigationDrawerFragment;
import com.sollara.android.mail.view.popup.CyworldFinishDialog;
import com.sollara.android.mail.view.popup.LycosIdChangeDialog;
import com.sollara.android.mail.view.popup.PermissionInfoActivity;
import com.sollara.android.mail.view.popup.UserMailSortAlert;
import com.sollara.android.mail.view.read.MailReadActivity;
import com.sollara.android.mail.view.search.MailSearchActivity;
import com.sollara.android.mail.view.title.TitleViewerEx;
import com.sollara.android.mail.view.write.MailWriteActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Serves as the drawer's callback target, where a picked item swaps a PlaceholderFragment into the
 * container, and as the move menu's callback, where ContextMenuCB receives the chosen destination
 * box.
 */
public class MailListActivity extends BaseLockActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks,
		ContextMenuAlert.ContextMenuCallback {

	/**
	 * The request types pick a branch in MailListLoadTask. TYPE_INIT, TYPE_RELOAD and
	 * TYPE_MAILBOX_CHANGE build new list data and a new adapter, TYPE_SCROLL_RESTORE tops up the
	 * current data, and the other types add to or query it. The no-argument task constructor
	 * leaves the type at 0, so that task runs the TYPE_INIT branch.
	 */
	private static final int TYPE_INIT = 0;			// 초기 메일함 로딩 과정의 메일리스트 조회
	private static final int TYPE_MORE = 1;			// 추가 조회
	private static final int TYPE_RELOAD = 2;		// reload 조회
	private static final int TYPE_NEW = 3;			// new 조회
	private static final int TYPE_MAILBOX_CHANGE = 4;		// 메일함 변경 조회

	// 사용하는 받기 확인 관련 타입들
	private static final int TYPE_RECEIVED_DETAIL = 10;		// 수신확인 메일 리스트 상세 조회
	/**
	 * Both received-check types need the MailReceivedCheckItem given to the constructor that takes
	 * an item. For TYPE_RECEIVED_CANCEL, result codes 200, 300 and 800 or above end in the
	 * already-read error toast.
	 */
	private static final int TYPE_RECEIVED_CANCEL = 11;		// 수신확인 취소

	/**
	 * Relies on savedItemCount, savedFirstPosition and savedFirstOffset, which the swipe handlers
	 * fill in. All three are reset to -1 once the restore has used them.
	 */
	private static final int TYPE_SCROLL_RESTORE = 12;		// 스와이프 처리 후 리스트 위치 복원

	/**
	 * Static, so every instance shares it. Callers set it to true just before a page load or
	 * scroll restore, and every exit of onPostExecute clears it. While it is true, the more
	 * button, loadMoreData, the delete callback and the undo-bar close do not start another load.
	 */
	private static boolean isLoading;

	public static final String PREFERENCE_TOOLTIP = "tooltip_bottom";
	public static final String PREFERENCE_USERMAIL_SORT = "user_mail_sort";

	/**
	 * Tooltip coordinates in pixels. They stay -1 until calcurateTooltipPosition has measured
	 * every view it needs, and showToolTipAllCheck will not show the tooltip while either value is
	 * below 1.
	 */
	public boolean mShowTooltip = false;
	public int mLeftTooltip = -1;
	public int mTopTooltip = -1;

	public static final int SET_BOXID_AFTER_BACK_TO_MAILLIST = 201;
	/**
	 * Extra key put on the read-screen intent when the current box id is "-10". That intent goes
	 * through mailReceivedDetailLauncher so its result can switch boxes.
	 */
	public static final String SET_BOXID_TYPE = "set_boxid_type";

	/**
	 * Extra key carrying whether the current list is the spam box; it is set on every intent that
	 * opens MailReadActivity from this screen.
	 */
	public static final String SPAM_MAIL = "spam_mail";

	/**
	 * Static so other screens can reach it through getMailListReadData. Each TYPE_INIT,
	 * TYPE_RELOAD and TYPE_MAILBOX_CHANGE load replaces it, and finish sets it to null, so callers
	 * must handle null.
	 */
	static MailListReadData mailListData = null;
	/**
	 * Set just before another screen is opened (read, write with send type "d", or a notification
	 * open) and exposed through getSelectedMailItem. For received-check rows and notifications it
	 * is a new item holding only a box id and a message id.
	 */
	private static MailListItem selectedMailItem;
	/**
	 * Assigned in onCreate after the title view exists. The load task and several UI helpers use
	 * it as their Context, and while it is null updateUnseenInfo only caches its arguments.
	 */
	static MailListActivity instance = null;
	/**
	 * Raised through setReload. The next onResume starts a no-argument load task, which takes the
	 * TYPE_INIT path, and then lowers the flag again.
	 */
	private static boolean needsReload = false;
	/**
	 * Set when a TYPE_MAILBOX_CHANGE load swaps box id "-10" for "0". The next load task puts
	 * "-10" back and clears the flag, and onDestroy clears it so a new instance does not inherit
	 * it.
	 */
	private static boolean restoreTempMailbox = false;

	private TitleViewerEx titleViewer = null;
	private TextView titleText = null;
	private TextView unseenCountView;
	private LinearLayout titleLayout = null;
	LinearLayout mailListLayout = null;
	LayoutInflater layoutInflater = null;
	private LinearLayout adContainer = null;

	// Navigation Drawer layout
	private NavigationDrawerFragment navigationFragment;
	// DrawerLayout
	private DrawerLayout drawerLayout;
	// Snack bar layout
	private CoordinatorLayout snackBarLayout;

	// List View
	PullToRefreshListView mailListView = null;
	private RelativeLayout emptyLayout = null;
	private TextView receivedCheckEmptyView = null;

	/**
	 * Current box id as a string. Empty means no box is chosen yet, and the rebuilding branches
	 * then fill in the received box's id. "0" turns on AppData.UNREAD_MAIL, and "-10" switches to
	 * the received-check empty view and the remove-only bottom bar. Several handlers parse it with
	 * Integer.parseInt.
	 */
	private String mailboxId = "";
	private boolean isAccountMailbox = false;

	private MailListAdapter mailListAdapter = null;

	private FrameLayout contentContainer = null;

	public ImageView allcheck = null;
	public ImageView readCheck = null;
	public ImageView spamView = null;
	private DrawerLayoutEvent drawerLayoutEvent = null;
	RelativeLayout bottomLayoutDefault = null;
	RelativeLayout bottomLayoutRemoveOnly = null;
	/**
	 * Records which of the two inflated bottom bars is attached. checkBottomLayout uses it to swap
	 * views only on a real change and then re-fetches allcheck from the bar now showing.
	 */
	private boolean isBottomLayoutDefault = true;
	private ImageView moveButton = null;

	private ContextMenuAlert contextMenu = null;

	private PopupWindow readUnreadPopup = null;
	private View popupView = null;
	private LinearLayout readButton = null;
	private LinearLayout unreadButton = null;

	/**
	 * Mirrors whether the read/unread popup is showing. The popup's dismiss listener also clears
	 * it, so the read button's toggle stays in step after an outside tap.
	 */
	boolean isMenuPopupShown = false;

	private boolean isFirstRun = false;

	// Swipe Layout
	private RelativeLayout swipeEventLayout = null;
	/**
	 * Text view that shows the undo message chosen for the current swipe action.
	 */
	private TextView swipeEventCount = null;
	private TextView swipeEventCancel = null;

	/**
	 * The item last marked read or unread by a swipe, kept so the undo button can flip it back.
	 */
	private MailListItem[] swipeItems = null;
	/**
	 * An item hidden by a swipe but not yet deleted on the server. The delete request goes out
	 * only when the undo bar closes without a cancel. When one swipe covers several positions,
	 * only the last ordinary row stays held.
	 */
	private MailListItem[] swipeRemoveItems = null;
	/**
	 * Dismiss position passed to setSwipeRemoveCancelMode when an undo restores the held item; -1
	 * when nothing is held.
	 */
	private int swipeRemovePosition = -1;
	private SwipeAction swipeAction = SwipeAction.NONE;

	private final int MSG_SWIPE_CANCEL_UPDATE = 100;
	/**
	 * Milliseconds the undo bar stays up before the handler closes it and commits any held delete.
	 * Each new show restarts the count.
	 */
	private final int SWIPE_CANCEL_DELAY = 3000;

	/**
	 * Scroll state saved by the swipe handlers before rows change. Example: 40 rows, with row 7
	 * first at offset -30. A TYPE_SCROLL_RESTORE load fetches more rows if fewer than 40 came
	 * back, then calls setSelectionFromTop(7, -30).
	 */
	private int savedItemCount = -1;
	private int savedFirstPosition = -1;
	private int savedFirstOffset = -1;

	Context context = null;

	private boolean isAdVisible = false;

	private NoticeData noticeData = new NoticeData();

	/**
	 * Elapsed-realtime milliseconds of the last click that isRapidRepeat accepted.
	 */
	private Long lastClickTime = 0L;

	/**
	 * Result handler for the read screen. RESULT_OK with response_data 304 restarts the app at
	 * EntryInterface in a fresh task and finishes this screen. RESULT_CANCELED closes every
	 * activity in the task and ends the process with System.exit(0).
	 */
	ActivityResultLauncher<Intent> mailReadResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),

			result -> {

				if(result.getResultCode() == Activity.RESULT_OK) {
					Intent data = result.getData();
					if(data != null) {
						int responseData = data.getIntExtra("response_data", -1);
						if(responseData == 304) {
							Intent intent = new Intent(MailListActivity.this, EntryInterface.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);
							overridePendingTransition(0, 0);
							finish();
						}
					}
				}else if(result.getResultCode() == Activity.RESULT_CANCELED) {
					finishAffinity();
					System.runFinalization();
					System.exit(0);
				}
			}
	);



	/**
	 * Runs when the permission information screen closes, whatever its result, and then requests
	 * the permission set that PermissionUtil.checkAllWithAlarm checks.
	 */
	private ActivityResultLauncher<Intent> permissionInfoLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
			result -> {
				requestStoragePermissionsWithAlarm();
			}
	);


	/**
	 * Result handler used when a received-check row in box "-10" is opened. An mboxid extra is
	 * used as is; otherwise an mboxType extra is parsed as an integer and mapped to that box's id
	 * through MailBoxData.getItemFromType. Either extra reloads the list, with UNREAD_MAIL set
	 * only for id "0". With neither extra, nothing changes.
	 */
	private ActivityResultLauncher<Intent> mailReceivedDetailLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
			result -> {
				if(result.getResultCode() == Activity.RESULT_OK) {
					Intent data = result.getData();
					if(data != null) {
						String nextType = data.getStringExtra("mboxid");
						String boxType = data.getStringExtra("mboxType");
						Boolean isFirst = false;
						if(nextType != null) {
							mailboxId = nextType;
							isFirst = true;
						} else if(boxType != null) {
							mailboxId = String.valueOf(
									MailBoxData.getInstance().getItemFromType(Integer.parseInt(boxType)).getMboxid());
							isFirst = true;
						}
						if(isFirst) {
							if (mailboxId.equals("0")) {
								AppData.UNREAD_MAIL = true;
							} else {
								AppData.UNREAD_MAIL = false;
							}
							showLoadingDialog();
							new MailListLoadTask(TYPE_RELOAD).execute();
						}
					}
				}
			}
	);


	/**
	 * An OK result sets the shared id-change flag, so the id-change dialog checked at startup is
	 * not shown again. It also clears notifications and registers for them again, logs out, drops
	 * the account data and shows a logout dialog driven by a LoginRedirectListener.
	 */
	private ActivityResultLauncher<Intent> webContentLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),

			result -> {
				if(result.getResultCode() == Activity.RESULT_OK) {
					Util.setSharedData(MailListActivity.this,
							"lycos_id_change", true);

					NotiManager.clearAllNoti(MailListActivity.this);

					// Notification 재설정
					NotiManager.registerInBackground(MailListActivity.this);

					AppUtil.logout(MailListActivity.this, null);
					AppData.accountInfoData = null;

					LoginRedirectListener listener = new LoginRedirectListener(MailListActivity.this);
					Util.setExcuteDialog(MailListActivity.this,
							getString(R.string.logout),
							getString(R.string.invalid_token_logout),
							getString(R.string.is_ok), listener);
				}
			}
	);


	/**
	 * Results are ignored until the app is initialized. If checkAllWithAlarm now passes, one toast
	 * says so. Otherwise only the first entry of the result map is examined, because the loop
	 * breaks on its first pass, and that entry's grant state picks the toast.
	 */
	private ActivityResultLauncher<String[]> storagePermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
			map -> {
				if(!AppData.INITIALIZED_APP) {
					return;
				}
				if(map != null) {
					Util.description("NateMail", "Received response for storage permissions request.");
					if(PermissionUtil.checkAllWithAlarm(MailListActivity.this)) {
						Toast.makeText(this, R.string.permissions_granted, Toast.LENGTH_SHORT).show();
					}else {
						int i = 0;
						Iterator<String> it = map.keySet().iterator();

						while (it.hasNext()) {
							String permission = it.next();
							boolean granted = map.get(permission);
							if (i == 0) {
								if (granted) {
									Toast.makeText(MailListActivity.this, R.string.permission_available_storage, Toast.LENGTH_SHORT).show();
								} else {
									Util.description("NateMail", "Storages permissions were NOT granted.");
									Toast.makeText(MailListActivity.this, R.string.permission_not_available_storage, Toast.LENGTH_SHORT).show();
								}
								break;
							}
							i++;
						}
					}
				}
			}
	);


	/**
	 * Shows a toast for the single phone permission request; results that arrive before app
	 * initialization are ignored.
	 */
	private ActivityResultLauncher<String> phonePermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),

			isGranted -> {
				if(!AppData.INITIALIZED_APP) {
					return;
				}
				Util.description("NateMail", "Received response for phone permission request.");
				if(isGranted) {
					Toast.makeText(MailListActivity.this, R.string.permission_available_phone, Toast.LENGTH_LONG).show();
				}else {
					Util.description("NateMail", "read phone state permission was NOT granted.");
					Toast.makeText(MailListActivity.this, R.string.permission_not_available_phone, Toast.LENGTH_LONG).show();
				}
			});


	/**
	 * Used by requestPermissionsIfNeeded. When PermissionUtil.checkAll still fails and at least
	 * one requested permission came back denied, a snackbar offers the settings screen. If every
	 * entry came back granted but the check still fails, nothing is shown.
	 */
	private ActivityResultLauncher<String[]> permissionResultLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),

			map -> {
				if(!AppData.INITIALIZED_APP) {
					return;
				}
				if(map != null) {
					Util.description("NateMail", "Received response for natecomincs permissions request.");
					if(PermissionUtil.checkAll(MailListActivity.this)) {
						Toast.makeText(this, R.string.permissions_granted, Toast.LENGTH_LONG).show();
					}else {
						Boolean isGranted = true;
						Iterator<String> it = map.keySet().iterator();

						while(it.hasNext())
						{
							String permission = it.next();
							boolean granted = map.get(permission);
							if(!granted){
								isGranted = false;
								break;
							}
						}

						if(!isGranted){
							showPermissionSnackbar();
						}
					}
				}
			}
	);


	/**
	 * Handles results the same way as permissionResultLauncher, but checks them with
	 * checkAllWithAlarm for requests from requestStoragePermissionsWithAlarm.
	 */
	private ActivityResultLauncher<String[]> permissionAlarmLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),

			map -> {
				if(!AppData.INITIALIZED_APP) {
					return;
				}
				if(map != null) {
					Util.description("NateMail", "Received response for natecomincs permissions request.");
					if(PermissionUtil.checkAllWithAlarm(MailListActivity.this)) {
						Toast.makeText(this, R.string.permissions_granted, Toast.LENGTH_LONG).show();
					}else {
						Boolean isGranted = true;
						Iterator<String> it = map.keySet().iterator();

						while(it.hasNext())
						{
							String permission = it.next();
							boolean granted = map.get(permission);
							if(!granted){
								isGranted = false;
								break;
							}
						}

						if(!isGranted){
							showPermissionSnackbar();
						}
					}
				}
			}
	);

	/**
	 * Bound to the main looper, so the delayed close of the undo bar runs on the UI thread.
	 */
	private Handler swipeCancelHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {

			switch(msg.what) {

				case MSG_SWIPE_CANCEL_UPDATE:
					// 사용자 조작이 없으면 복원 뷰를 닫고 목록 위치를 새로 고침
					updateSwipeCancelLayout(false);
					break;
			}
		}
	};

	/**
	 * True from the moment a held swipe delete is sent until a delete result reaches
	 * onMailDataRequestFinished. loadMoreData and the more button do not page while it is set.
	 */
	private boolean isRefreshing = false;
	private boolean isResumedBefore = false;
	/**
	 * The last values given to updateUnseenInfo, cached so setupTitleView can repaint the title
	 * after a configuration change.
	 */
	private String unseenCountString = "";
	private boolean isMailboxInited = false;

	// 메일 데이터 변경 리스너
	private MailItemsAction.MailListDataChangeListener mailDataChangeListener = new DataChangeListener(this);

	private boolean isSpamNotAllowedShown = false;

	private final String TASK_NAME = "MailList_gml";

	/**
	 * The first back press sets it and starts exitHandler's 2500 ms timer, which clears it again.
	 * A second press while it is still set exits the app.
	 */
	private boolean isExitPending = false;
	private Toast exitToast = null;

	private Handler exitHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {

			isExitPending = false;
		}
	};

	private void onResumeDelayed() {
	}

	/**
	 * Content fragment that onNavigationDrawerItemSelected swaps into the container. The section
	 * number is stored in its arguments as position + 1, and the fragment only inflates
	 * fragment_main.
	 */
	public static class PlaceholderFragment extends Fragment {
		/**
		 * The fragment argument representing the section number for a fragment.
		 */
		private static final String SECTION_NUMBER = "section_number";

		/**
		 * Returns a new instance of this fragment for the given section number.
		 */
		public static PlaceholderFragment newInstance(int sectionNumber) {
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			args.putInt(SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_main, container,
					false);
			return rootView;
		}
	}



	/**
	 * Background load whose requestType chooses the work. doInBackground may replace mailListData
	 * and mailListAdapter off the main thread. On success, onPostExecute attaches the adapter,
	 * updates counts and empty views, clears isLoading, then calls moreDataListener and
	 * dataTaskListener.onSuccess. dataTaskListener.onFail gets 1 for load errors and 2 when the
	 * task is cancelled.
	 */
	private class MailListLoadTask extends CoroutinesAsyncTask<Void, Void, String> {

		private OnDataTaskListener dataTaskListener;
		private MoreDataListener moreDataListener;
		/**
		 * The received-check row that the two received-check request types act on.
		 */
		private MailReceivedCheckItem msgItem;

		/**
		 * Defaults to 0, which is TYPE_INIT, for the no-argument constructor.
		 */
		private int requestType = 0;

		public MailListLoadTask() {
			super("MailList_gml");
		}

		public MailListLoadTask(int requestType) {
			super("MailList_gml");
			this.requestType = requestType;
		}

		public MailListLoadTask(int _requestType, MoreDataListener _moreDataListener) {
			super("MailList_gml");
			this.requestType = _requestType;
			this.moreDataListener = _moreDataListener;
		}

		public MailListLoadTask(int _requestType, MailReceivedCheckItem _msgItem) {
			super("MailList_gml");
			this.requestType = _requestType;
			this.msgItem = _msgItem;
		}

		/**
		 * Returns null when the branch finished and the exception text when it threw.
		 * onPostExecute also requires mailListData.isSuccess() before it treats a null as success.
		 */
		@Override
		protected String doInBackground(Void... params) {

			try {
				// Takes the mail type from existing data, so a rebuilt list keeps the type of the
				// one it replaces; "A" is used when there is no data yet.
				String mailType = "A";
				// Undoes a previous TYPE_MAILBOX_CHANGE swap before any branch reads mailboxId.
				if(restoreTempMailbox){
					mailboxId = "-10";
					restoreTempMailbox = false;
				}

				if (mailListData != null) {
					mailType = mailListData.getMailType();
				}
				if (requestType == TYPE_INIT) {
					// A full init builds a new MailBoxData every time, and an empty box id is
					// replaced by the received box's id.
					new MailBoxData(instance);
					if(mailboxId == null || "".equalsIgnoreCase(mailboxId)) {
						mailboxId = Integer.toString(MailBoxData.getInstance().getRecievedMailBox().getMboxid());
					}

					if(mailboxId.equalsIgnoreCase("0")){
						AppData.UNREAD_MAIL = true;
					}

					mailListData =  new MailListReadData(instance, mailboxId, mailType);
					mailListAdapter = new MailListAdapter(instance, mailListData);
				} else if (requestType == TYPE_MAILBOX_CHANGE) {

					// Box "-10" is loaded as "0" here, and restoreTempMailbox makes the next task
					// put "-10" back.
					if("-10".equalsIgnoreCase(mailboxId)){
						mailboxId = "0";
						restoreTempMailbox = true;
					}

					mailListData =  new MailListReadData(instance, mailboxId, mailType);
					mailListAdapter = new MailListAdapter(instance, mailListData);
				} else if (requestType == TYPE_RELOAD) {

					// A reload refreshes the box list in place when one exists and creates it
					// otherwise, then falls back to the received box when the id is empty.
					if(MailBoxData.getInstance() == null) {
						new MailBoxData(instance);
					} else {
						MailBoxData.getInstance().update();
					}
					if(mailboxId == null || "".equalsIgnoreCase(mailboxId)) {
						mailboxId = Integer.toString(MailBoxData.getInstance().getRecievedMailBox().getMboxid());
					}else{
						if("0".equalsIgnoreCase(mailboxId)){
							AppData.UNREAD_MAIL = true;
						}
					}

					mailListData =  new MailListReadData(instance, mailboxId, mailType);
					mailListAdapter = new MailListAdapter(instance, mailListData);
				} else if (requestType == TYPE_SCROLL_RESTORE) {

					// Refreshes the box list as a reload does, but keeps the current mailListData
					// and adapter instead of rebuilding them.
					if(MailBoxData.getInstance() == null) {
						new MailBoxData(instance);
					} else {
						MailBoxData.getInstance().update();
					}
					if(mailboxId == null || "".equalsIgnoreCase(mailboxId)) {
						mailboxId = Integer.toString(MailBoxData.getInstance().getRecievedMailBox().getMboxid());
					}

					if("0".equalsIgnoreCase(mailboxId)){
						AppData.UNREAD_MAIL = true;
					}

					if(mailListAdapter != null) {
						final int newCount = mailListAdapter.getCount();
						if(savedItemCount > newCount) {
							// Tops the list back up toward its size before the swipe. Example: 40
							// rows saved and 35 now loaded asks getMoreData for (40 - 35) + 7 = 12
							// rows.
							int getCount = (savedItemCount - newCount) + 7;
							mailListData.getMoreData(getCount);
						}
					}

				} else if(requestType == TYPE_MORE) {
					// The remaining types work on the existing mailListData, so an earlier load
					// must have completed.
					mailListData.getMoreData();
				}else if(requestType == TYPE_RECEIVED_DETAIL) {
					mailListData.getReceivedCheckDetailData(msgItem.getMsgid());
				}else if(requestType == TYPE_RECEIVED_CANCEL) {
					mailListData.getReceivedCheckCancelData(msgItem);
				} else if(requestType == TYPE_NEW){
					mailListData.getNewData();
				}

				return null;
			} catch (Exception e) {
				Util.debugError(e);
				return e.toString();
			}
		}


		@Override
		protected void onPostExecute(String result) {

			// The loading dialog is closed first, so every exit path below leaves it down.
			dismissLoadingDialog();

			try {

				// For a receipt cancel, result codes 200, 300 and 800 or above end the task early
				// with the already-read toast and onFail(1), before any success check.
				if (requestType == TYPE_RECEIVED_CANCEL && (mailListData.getRcode() == 200 || mailListData.getRcode() == 300 || mailListData.getRcode() >= 800)) {
					Toast.makeText(MailListActivity.instance, R.string.mail_list_alert_already_read_error, Toast.LENGTH_LONG).show();
					MailListActivity.isLoading = false;

					if(dataTaskListener != null) {
						dataTaskListener.onFail(1);
					}

					return;
				}

				// A logged-out user also takes this branch, so the list is redrawn even when the
				// request failed. Error toasts further down appear only while the user is logged
				// in.
				if((result == null && mailListData.isSuccess())
						|| !AuthUserUtil.getInstance(MailListActivity.this).isLogined()) {

					mailListView.setVisibility(View.VISIBLE);

					// The rebuilding types attach the new adapter. TYPE_MORE only resets the
					// footer spinner and text, TYPE_NEW attaches the adapter again, and the
					// received-check types change no views here.
					if( requestType != TYPE_INIT
					 && requestType != TYPE_RELOAD
					 && requestType != TYPE_SCROLL_RESTORE
					 && requestType != TYPE_MAILBOX_CHANGE) {
						if(requestType == TYPE_MORE) {

							if(MailListActivity.instance != null) {

								final View progressBar = MailListActivity.instance.findViewById(R.id.mailList_item_bottom_progressBar);

								if(progressBar != null) {
									progressBar.setVisibility(View.INVISIBLE);
								}
								TextView updatedStateTextView = (TextView) MailListActivity.instance.findViewById(R.id.mailList_item_bottom_updateTextView);
								if(updatedStateTextView != null) {
									updatedStateTextView.setText(MailListActivity.instance.getString(R.string.mail_list_item_bottom_updated));
								}
							}

						} else if(requestType == TYPE_RECEIVED_DETAIL) {

						} else if(requestType == TYPE_RECEIVED_CANCEL) {

						} else if(requestType == TYPE_NEW) {
							mailListView.setAdapter(mailListAdapter);
						}

					}else{
						mailListView.setAdapter(mailListAdapter);
						// If there is still no box id while an account box or the unread view is
						// active, a box with mboxtype 1 becomes the current box. The loop keeps
						// overwriting, so with several matches the last one wins.
						if (mailboxId.length() < 1 && (!isAllRecievedMail() || AppData.UNREAD_MAIL == true)) {
							ArrayList<MailBoxDetailData> data = MailBoxData.getInstance().getList();
							for (int j = 0; j < data.size(); j++ ) {
								if (data.get(j).getMboxtype() == 1) {
									mailboxId =  Integer.toString(data.get(j).getMboxid());
								}
							}
						}
					}


					// The unseen count is refreshed the same way for every request type. Passing
					// false also updates the mailbox title row.
					final String unseenCountString = Integer.toString(mailListData.getUnseenCount());
					if(requestType == TYPE_MAILBOX_CHANGE) {
						updateUnseenInfo(unseenCountString, false);
					}
					else
					{
						updateUnseenInfo(unseenCountString, false);
					}


					if(requestType == TYPE_INIT
						|| requestType == TYPE_RELOAD
						|| requestType == TYPE_NEW) {
						// Example: with 0 messages in box "-10", the received-check empty text
						// shows and the general empty view stays hidden. With 0 messages in any
						// other box it is the other way round, and any total above 0 hides both.
						if(mailListData != null && emptyLayout != null && receivedCheckEmptyView != null) {
							int visibility = (mailListData.getMessageTotal() <= 0 ? View.VISIBLE
									: View.GONE);

							if ("-10".equalsIgnoreCase(mailboxId)) {
								emptyLayout.setVisibility(View.GONE);
								receivedCheckEmptyView.setVisibility(visibility);
							}
							else {
								emptyLayout.setVisibility(visibility);
								receivedCheckEmptyView.setVisibility(View.GONE);
							}
						}

						if(mailListAdapter.getCount() > 1) {
							mailListData.isReceiveCheck();
						}
					}

					if(requestType == TYPE_SCROLL_RESTORE) {
						// Position is restored only for ordinary lists. If at least
						// savedFirstPosition rows are loaded, the saved row and offset are applied
						// again; otherwise another page is requested. The saved fields are reset
						// to -1 in every case.
						if(!mailListData.isReceiveCheck()) {
							if(mailListAdapter.getCount() >= savedFirstPosition) {
								mailListView.setSelectionFromTop(savedFirstPosition, savedFirstOffset);
							} else {
								new MailListLoadTask(TYPE_MORE).execute();
							}
						}
						savedFirstOffset = -1;
						savedFirstPosition = -1;
						savedItemCount = -1;
					}

					// Notifies the adapter, ends the pull-to-refresh state, and rebuilds the
					// bottom bar and read popup for the box just loaded.
					MailListAdapter.dataChanged();
					mailListView.onRefreshComplete();
					setupReadUnreadPopup();
				} else {
					if(AuthUserUtil.getInstance(MailListActivity.this).isLogined()) {		// 이미 로그아웃 상태라면 처리할 필요 없음.

						// Shows the server's message as a toast when there is one; an empty
						// message shows nothing.
						if(!TextUtils.isEmpty(mailListData.getErrorMSG())) {
							StringBuffer stringBuffer = new StringBuffer();
							String defaultErrorMSG = stringBuffer.append(mailListData.getErrorMSG()).toString();
							Toast.makeText(MailListActivity.instance, defaultErrorMSG, Toast.LENGTH_LONG).show();
						}
					}
					MailListActivity.isLoading = false;
					if(dataTaskListener != null) {
						dataTaskListener.onFail(1);
					}
					return;
				}
			} catch (Exception e) {
				Util.debugError(e);
				MailListActivity.isLoading = false;
				if(dataTaskListener != null) {
					dataTaskListener.onFail(1);
				}
				return;
			}

			// Only a successful load reaches this point, so a delete or move queued through
			// moreDataListener runs only after its page has arrived.
			MailListActivity.isLoading = false;
			if(moreDataListener != null) {
				moreDataListener.onFinished();
			}

			//# If Receive check is true
			if(mailListData != null && mailListData.isReceiveCheck()) {

				// Received-check lists set the list view's block flag; all other lists clear it.
				if(mailListView != null) {
					mailListView.setBlock(true);
				}

			}else{
				if(mailListView != null) {
					mailListView.setBlock(false);
				}
			}

			super.onPostExecute(result);

			if(dataTaskListener != null) {
				dataTaskListener.onSuccess();
			}
		}

		public void setDataTaskListener(OnDataTaskListener _dataTaskListener) {
			dataTaskListener = _dataTaskListener;
		}

		/**
		 * Cancellation reports failure code 2 to the listener.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if(dataTaskListener != null) {
				dataTaskListener.onFail(2);
			}
		}

	}

	// 메일 데이터 요청 결과에 따라 목록과 빈 화면 상태를 갱신
	final void onMailDataRequestFinished(int requestType, boolean isSuccess) {

		// Routes the result of a finished MailItemsAction request. A delete starts a
		// TYPE_SCROLL_RESTORE load unless one is already running, then recomputes the empty views.
		// Received-check deletes and bottom-bar deletes reload the list. Moves and spam reports
		// only recompute the general empty view.
		int visibility = View.VISIBLE;

		if(requestType == MailItemsAction.REQUEST_TYPE_DELETE) {
			if(!isLoading) {
				isLoading = true;
				if (!isShowingDialog())
					showLoadingDialog();
				// updateSwipeCancelLayout skips its own restore after sending a delete, and this
				// branch starts the restore once the delete has finished.
				new MailListLoadTask(TYPE_SCROLL_RESTORE).execute();
			} else {
				dismissLoadingDialog();
			}

			// The held swipe delete has been answered, so paging is allowed again.
			isRefreshing = false;

			if(mailListData != null && emptyLayout != null && receivedCheckEmptyView != null) {
				// Example: 12 messages in total with 12 counted as removed leaves 0, so the empty
				// view shows; 12 with 11 removed hides it.
				if(mailListData.getMessageTotal() - mailListData.getRemovedMailCount() > 0) {
					visibility = View.GONE;
				}

				if("-10".equals(mailboxId)) {
					emptyLayout.setVisibility(View.GONE);
					receivedCheckEmptyView.setVisibility(visibility);
					return;
				}

				emptyLayout.setVisibility(visibility);
				receivedCheckEmptyView.setVisibility(View.GONE);
				return;
			}
		} else if(requestType == MailItemsAction.REQUEST_TYPE_RECIEVEDCHECK_DELETE) {
			// Asks mailListData to refresh the received-check data before the reload runs.
			mailListData.getReceivedCheckDataRequest();
			new MailListLoadTask(TYPE_RELOAD).execute();
		} else if(requestType == MailItemsAction.REQUEST_TYPE_DELETE_BOTTOM) {
			new MailListLoadTask(TYPE_RELOAD).execute();
		} else if(requestType == MailItemsAction.REQUEST_TYPE_MOVE || requestType == MailItemsAction.REQUEST_TYPE_SPAM) {
			if(mailListData != null && emptyLayout != null && receivedCheckEmptyView != null) {
				int emptyVisibility;
				if(mailListData.getMessageTotal() - mailListData.getRemovedMailCount() <= 0) {
					emptyVisibility = View.VISIBLE;
				} else {
					emptyVisibility = View.GONE;
				}

				emptyLayout.setVisibility(emptyVisibility);
				receivedCheckEmptyView.setVisibility(View.GONE);

				// After a successful spam report that leaves messages in the list, the selection
				// is cleared and the select-all icon is updated.
				if(requestType == MailItemsAction.REQUEST_TYPE_SPAM && isSuccess && emptyVisibility == View.GONE) {
					if(mailListAdapter != null) {
						mailListAdapter.setAllSelected(false);
						mailListAdapter.changeAllCheckImage();
					}
				}
			}
		}
	}

	/**
	 * Caches the counts for later repaints and fills the title. The total is loaded rows plus
	 * getMoreMessageCount, so 30 loaded with 120 more gives "150". Received-check lists call
	 * disableFind(false) and other lists disableFind(true). With isInited true, which onCreate
	 * passes before any load, the mailbox title row is left alone.
	 */
	final void updateUnseenInfo(String unseenCount, boolean isInited) {

		unseenCountString = unseenCount;
		isMailboxInited = isInited;

		if(instance == null) {
			return;
		}

		instance.getString(R.string.mail_list_allReceivedMail);
		String currentAccountAddress = null;

		// No address is passed in the all-received view, where no single account is selected.
		if(!isAllRecievedMail()) {
			currentAccountAddress = AppData.selectedAccount.emailaddr;
		}
		String totalMailCount;
		if (mailListData != null) {
			if(mailListData.isReceiveCheck()) {
				totalMailCount = Integer.toString(mailListData.getMoreMessageCount() + mailListData.getMailReceivedCheckSize());
				titleViewer.setInfo(currentAccountAddress, unseenCount, totalMailCount);
				titleViewer.disableFind(false);
			} else {
				totalMailCount = Integer.toString(mailListData.getMoreMessageCount() + mailListData.getMailListSize());
				titleViewer.setInfo(currentAccountAddress, unseenCount, totalMailCount);
				titleViewer.disableFind(true);
			}
		} else {
			titleViewer.setInfo(currentAccountAddress, unseenCount, "0");
			totalMailCount = "0";
		}

		if(!isInited) {
			instance.updateMailboxTitle(unseenCount, totalMailCount);
		}

		isAllRecievedMail();

		if(navigationFragment != null) {			// for Async Init()
			navigationFragment.updateDrawerLayerList(false);
		}
	}

	/**
	 * Collects only the permissions for which shouldShowRequestPermissionRationale returns true
	 * and launches a request for them; that list may be empty.
	 */
	private void requestPermissionsIfNeeded(String[] permissions) {

		ArrayList<String> deniedPermissions = new ArrayList<>();

		for(String permission : permissions) {
			if (this.shouldShowRequestPermissionRationale(permission)) {
				deniedPermissions.add(permission);
			}
		}

		permissionResultLauncher.launch(deniedPermissions.toArray(new String[0]));
	}

	/**
	 * RECVREMOVE marks a received-check delete that was sent at once and has no undo. REMOVE marks
	 * a delete held until the undo bar closes. READ and UNREAD mark a flag change that the undo
	 * button can reverse.
	 */
	private enum SwipeAction {
		NONE,
		RECVREMOVE,
		REMOVE,
		READ,
		UNREAD;
	}

	/**
	 * Lists each account from getSelctedAccountInfo(false) as a radio button and pre-checks the
	 * one whose address matches the current selection; a row that throws while being filled is
	 * skipped. Picking an account stores it in AppData.selectedAccount. The activity then restarts
	 * if that account has no address; otherwise the list reloads with an empty box id, so the
	 * received box is used.
	 */
	private void showAccountSelector() {

		LayoutInflater inflater = LayoutInflater.from(this);

		ListSelectionAlert dialog = new ListSelectionAlert(MailListActivity.this,
				getString(R.string.list_selection_alert_title)) {

			@Override
			public void onChangedValue(RadioButton value) {
				AccountType acct = (AccountType) value.getTag();
				AppData.selectedAccount = acct;

				if (isAllRecievedMail()) {
					mailboxId =  "";
					MailListActivity.this.finish();
					Util.startActivity(MailListActivity.getInstance(), MailListActivity.class);
				} else {
					mailboxId =  "";
					dismiss();

					AppData.UNREAD_MAIL = false;
					MailListActivity.this.showLoadingDialog();
					new MailListLoadTask(TYPE_RELOAD).execute();
				}
			}
		};

		String selectedAddress = AppData.selectedAccount.emailaddr;
		AccountType[] types = AppData.accountInfoData.getSelctedAccountInfo(false);

		for (int i = 0; i < types.length; i++) {
			LinearLayout container = (LinearLayout) inflater.inflate(
					R.layout.list_selection_alert_item1, null);
			RadioButton rb = (RadioButton) container
					.findViewById(R.id.listSelectionAlertRadioButton);

			try {
				rb.setText(types[i].emailaddr);
				if (types[i].emailaddr.equals(selectedAddress)) {
					rb.setChecked(true);
				}
				rb.setTag(types[i]);
				dialog.addRadioButton(container);
			} catch (Exception e) {
				continue;
			}
		}

		// The dialog is not shown while the activity is finishing.
		if(!isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * Shows the id-change dialog only for the ids it reports as affected, and only until the
	 * shared flag set by webContentLauncher's OK result is true.
	 */
	private void showLycosIdChangeIfNeeded() {
		if (LycosIdChangeDialog.getInstance().isLycosId()) {
			if(!Util.getSharedData(this, "lycos_id_change", false)) {
				LycosIdChangeDialog.getInstance().showDialog(this);
			}
		}
	}

	/**
	 * Short snackbar whose action opens the app's permission settings.
	 */
	private void showPermissionSnackbar() {

		CustomSnackBar customSnackBar = new CustomSnackBar(snackBarLayout);
		customSnackBar.setText(R.string.permissions_setting_snackbar_message);
		customSnackBar.setActionText(R.string.setting_title);
		customSnackBar.setDuration(Snackbar.LENGTH_SHORT);
		customSnackBar.setActionListener(() -> Util.goToPermissionSetting(MailListActivity.this));
		customSnackBar.show();
	}

	private void showPromotionEvent() {

		new PromotionTask(this, "MailListActivity_showPromotionEvent_gevent").execute();

	}

	public static void setReload(boolean needsReload) {
		MailListActivity.needsReload = needsReload;
	}

	public static MailListActivity getInstance() {
		return instance;
	}

	public static MailListReadData getMailListReadData() {
		return mailListData;
	}

	public static void setSelectedMailItem(MailListItem mailItem) {
		MailListActivity.selectedMailItem = mailItem;
	}

	public static MailListItem getSelectedMailItem() {
		return selectedMailItem;
	}

	public NoticeData getNoticeData() {
		return this.noticeData;
	}

	/**
	 * Shows the sort alert at most once. It needs account data at position 1, a non-empty default
	 * address and the default account selected. The preference is set to false before the dialog
	 * opens.
	 */
	private void showSortAlertIfNeeded() {
		if (AppData.selectedAccount == null ||
				AppData.accountInfoData == null ||
				AppData.accountInfoData.getPositionAccountInfo(1) == null) {
			return;
		}

		String mainAccount = AppData.getDefaultAccountAddress();
		if (mainAccount == null || mainAccount.length() < 1) {
			return;
		}

		// 대표메일만 처리.
		if (AppData.accountInfoData.getAccountType(mainAccount) != AppData.selectedAccount) {
			return;
		}

		// Check preference
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(MailListActivity.instance);
		if (preference.getBoolean(PREFERENCE_USERMAIL_SORT, true)) {

			// Update preference
			preference.edit().putBoolean(PREFERENCE_USERMAIL_SORT, false).apply();

			// Display dialog
			UserMailSortAlert dialog = UserMailSortAlert.getInstance();
			dialog.showDialog(this, UserMailSortAlert.SortAlertType.NORMAL);
		}
	}

	public void setAllCheck() {
		int mailListSize = mailListData.getMailListSize();
		for (int i=0; i < mailListSize; i++) {
			MailListItem mailItem = mailListData.getMailItem(i);
			if (!mailItem.getCheck()) {
				return ;
			}
		}

		return ;
	}

	/**
	 * Walks the loaded rows in order and returns the checked ones. A row whose check throws is
	 * skipped, and an empty selection gives an empty array, never null.
	 */
	public MailListItem[] getSelectedMailListItem() {
		ArrayList<MailListItem> selectdMail = new ArrayList<MailListItem>();
		int mailListSize = mailListData.getMailListSize();
		for (int i=0; i < mailListSize; i++) {
			MailListItem mailItem = mailListData.getMailItem(i);
			try {
				if (mailItem.getCheck() ) {
					selectdMail.add(mailItem);
				}
			} catch (Exception e) {
				continue;
			}
		}

		return (MailListItem[]) selectdMail.toArray(new MailListItem[0]);
	}

	/**
	 * Returns a one-element array holding the row at listViewPos, or an empty array when that
	 * position is outside the loaded rows.
	 */
	public MailListItem[] getSelectedMailListItemForSwipe(int listViewPos) {
		ArrayList<MailListItem> selectdMail = new ArrayList<MailListItem>();
		int mailListSize = mailListData.getMailListSize();
		for (int i=0; i < mailListSize; i++) {
			MailListItem mailItem = mailListData.getMailItem(i);

			if(i == listViewPos) {
				try {
					selectdMail.add(mailItem);
					break;
				} catch (Exception e) {
					continue;
				}
			}
		}
		return (MailListItem[]) selectdMail.toArray(new MailListItem[0]);
	}

	/**
	 * Received-check version of getSelectedMailListItem. It reads rows through
	 * getMailReceivedCheckItem and uses the same loaded-row count as its bound.
	 */
	public MailReceivedCheckItem[] getSelectedMailReceivedListItem() {
		ArrayList<MailReceivedCheckItem> selectdMail = new ArrayList<MailReceivedCheckItem>();
		int mailListSize = mailListData.getMailListSize();
		for (int i=0; i < mailListSize; i++) {
			MailReceivedCheckItem mailItem = mailListData.getMailReceivedCheckItem(i);
			if (mailItem.getCheck()) {
				selectdMail.add(mailItem);
			}
		}
		return (MailReceivedCheckItem[]) selectdMail.toArray(new MailReceivedCheckItem[0]);
	}

	/**
	 * Received-check version of the single-row swipe lookup; it returns an empty array when the
	 * position is out of range.
	 */
	public MailReceivedCheckItem[] getSelectedMailReceivedListItemForSwipe(int listViewPos) {
		ArrayList<MailReceivedCheckItem> selectdMail = new ArrayList<MailReceivedCheckItem>();
		int mailListSize = mailListData.getMailListSize();
		for (int i=0; i < mailListSize; i++) {
			MailReceivedCheckItem mailItem = mailListData.getMailReceivedCheckItem(i);
			if(i == listViewPos) {
				selectdMail.add(mailItem);
				break;
			}
		}
		return (MailReceivedCheckItem[]) selectdMail.toArray(new MailReceivedCheckItem[0]);
	}

	/**
	 * Returns true only when Play services report SUCCESS. A non-resolvable error also finishes
	 * the activity, while a resolvable one just returns false, so onCreate skips the push setup.
	 */
	private boolean checkPlayServices() {
		GoogleApiAvailabilityLight api = GoogleApiAvailabilityLight.getInstance();
		int result = api.isGooglePlayServicesAvailable(this);
		if (result != ConnectionResult.SUCCESS) {
			if(!api.isUserResolvableError(result)) {
				Util.description(getClass().getSimpleName(), "This device is not supported.");
				finish();
			}

			return false;
		}

		return true;
	}

	/**
	 * The first call writes the shown flag with a synchronous commit and opens the information
	 * screen, whose result requests the checkAllWithAlarm set. Later calls request the checkAll
	 * set. When the password lock is on, that request waits behind it, registered with code 32769.
	 */
	private void checkNotificationPermission() {

		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(MailListActivity.instance);

		boolean isDisplayed = preference.getBoolean("KEY_PERMISSION_NOTIFICATION", false);

		if(isDisplayed) {

			if(checkPasswordLock()) {
				setPasswordLockResultListener(32769, () -> requestStoragePermissions());
				return;
			}

			requestStoragePermissions();

		} else {

			// Store the current preference

			SharedPreferences.Editor editor = preference.edit();
			editor.putBoolean("KEY_PERMISSION_NOTIFICATION", true);
			editor.commit();

			// Start to display the information activity
			Intent intent = new Intent(MailListActivity.this, PermissionInfoActivity.class);
			permissionInfoLauncher.launch(intent);
		}
	}

	/**
	 * Rejects clicks within 1000 ms of the last accepted one without moving the timestamp.
	 * Example: a click accepted at 5000 ms, then 5600 is rejected and 6100 is accepted, because
	 * the gap is measured from 5000.
	 */
	private boolean isRapidRepeat() {
		if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
			return true;
		} else {
			lastClickTime = SystemClock.elapsedRealtime();
			return false;
		}
	}

	/**
	 * True when no account is selected or the selected one has no address, which is the
	 * all-received view.
	 */
	public static boolean isAllRecievedMail() {
		return AppData.selectedAccount == null
				|| AppData.selectedAccount.emailaddr == null;
	}

	/**
	 * Called from onPause; it empties the ad slot only when ads are on.
	 */
	private void releaseAdContainer() {

		if (!isAdVisible) {
			return;
		}
		if (adContainer != null) {
			adContainer.removeAllViews();
		}
	}

	/**
	 * With both ad flags off, the slot is emptied and hidden. Otherwise the shared AdView is
	 * detached from any earlier parent before it is added, since a view can have only one parent,
	 * and the slot is handed to the list view. Errors go to the crash log.
	 */
	private void refreshAdContainer() {

		if (AppData.SHOW_T_AD == false && AppData.SHOW_ADMOB_AD == false) {
			if (adContainer != null) {
				adContainer.removeAllViews();
				adContainer.setVisibility(View.GONE);
			}
			return;
		}

		try {
			if (adContainer != null) {
				if (isAdVisible) {
					adContainer.removeAllViews();
					AdView ad = AdView.getInstance(MailListActivity.this);
					if (ad != null) {
						if (ad.setAd() != null) {
							if(ad.setAd().getParent() != null) {
								((ViewGroup)ad.setAd().getParent()).removeView(ad.setAd());
							}

							adContainer.addView(ad.setAd());
						}
					}
				}
			}

			if (mailListView != null) {
				mailListView.setAdView(adContainer);
			}
		} catch (Exception e) {
			AppUtil.crashLog(this, e);
		}
	}

	/**
	 * Keeps only the latest notice's sequence, title and date, and recreates the holder if it is
	 * null.
	 */
	private void saveNotice(String noticeSeq, String title, String createDate) {

		if(noticeData == null) {
			noticeData = new NoticeData();
		}

		noticeData.setNoticeSeq(noticeSeq);
		noticeData.setTitle(title);
		noticeData.setCreateDate(createDate);
	}

	/**
	 * Builds the promotion data off the main thread and applies its ad-show settings only when the
	 * request succeeded.
	 */
	private void loadPromotionData() {

		CoroutinesAsyncTask<Void, Void, PromotionData> gad =
				new CoroutinesAsyncTask<Void, Void, PromotionData>("MailListActivity_setAdInfo_gad") {
			@Override
			protected @Nullable PromotionData doInBackground(@Nullable Void... voids) {
				return new PromotionData(MailListActivity.this.context, PromotionData.PROMOTION_AD_SHOW);
			}

			@Override
			protected void onPostExecute(@Nullable PromotionData promotionData) {
				if(promotionData != null && promotionData.isSuccess()) {
					promotionData.setAdShowInfo();
				}
			}
		};

		gad.execute();
	}


	/**
	 * Binds the undo bar. A cancel after REMOVE hides the empty view and passes the held item and
	 * its position to setSwipeRemoveCancelMode, then clears the hold so closing the bar sends no
	 * delete. After RECVREMOVE the delete has already gone out, so the bar just closes. After READ
	 * or UNREAD the item's flag is changed back. The bar's own click listener keeps taps from
	 * reaching the list beneath.
	 */
	private void initSwipeCancelViews() {

		swipeEventLayout = (RelativeLayout) findViewById(R.id.swipe_event_layout);
		swipeEventCount = (TextView) findViewById(R.id.swipe_event_count);
		swipeEventCancel = (TextView) findViewById(R.id.swipe_event_cancel);

		swipeEventCancel.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if(swipeAction == SwipeAction.REMOVE) {
					if (emptyLayout != null) {
						emptyLayout.setVisibility(View.GONE);
					}

					if(swipeRemoveItems == null || mailboxId == null) {
						updateSwipeCancelLayout(false);
						return;
					}

					if(mailListAdapter != null) {
						MailListItem targetItem = swipeCancelUnRemoveItem();
						mailListAdapter.setSwipeRemoveCancelMode(targetItem, swipeRemovePosition);
					}

					swipeRemoveItems = null;
					swipeRemovePosition = -1;
					updateSwipeCancelLayout(false);
					MailListAdapter.dataChanged();
				} else if (swipeAction == SwipeAction.RECVREMOVE) {
					if(swipeRemoveItems == null) {
						updateSwipeCancelLayout(false);
						return;
					}
				}else if(swipeAction == SwipeAction.READ || swipeAction == SwipeAction.UNREAD) {

					if(swipeItems == null) {
						updateSwipeCancelLayout(false);
						return;
					}

					// Uses the same flag mapping as swipeRead: an item at flag 2 gets
					// readcheckItems 0 and a read request, and one at flag 0 gets 2 and an unread
					// request. Any other flag value sends nothing.
					if(swipeItems[0].getMflag() == 2) {
						mailListData.readcheckItems(swipeItems, 0, false);
						mailListData.readDataRequestNoLoadingWithOutToast(swipeItems);
					} else if(swipeItems[0].getMflag() == 0) {
						mailListData.readcheckItems(swipeItems, 2, false);
						mailListData.unreadDataRequestNoLoadingWithOutToast(swipeItems);
					}
				}
				updateSwipeCancelLayout(false);
			}
		});

		swipeEventLayout.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
	}

	/**
	 * Returns the first held item; callers check swipeRemoveItems for null first.
	 */
	public MailListItem swipeCancelUnRemoveItem() {
		return (MailListItem) swipeRemoveItems[0];
	}

	/**
	 * -1 when no swipe delete is held; otherwise the number of held items, which is one per swipe.
	 */
	public int isSwipeRemoveMode() {
		return swipeRemoveItems == null ? -1 : swipeRemoveItems.length;
	}

	/**
	 * Saves the scroll state, then handles each dismissed row. Row positions include the list
	 * header, so position 1 is the first mail row, and reaching the header position ends the
	 * method. Received-check rows are deleted at once, after their preview is cleared; other rows
	 * are only held for the undo bar. When fewer than five rows would remain and the server has
	 * more, another page is requested: 5 rows minus 1 leaves 4, which triggers it.
	 */
	public void swipeRemove(ListView listView, int[] reverseSortedPositions, int dismissPosition) {

		if(listView != null) {
			// A first visible position of 0 is the pull header, so position 1 is saved instead.
			if(listView.getFirstVisiblePosition() == 0) {
				savedFirstPosition = listView.getFirstVisiblePosition() + 1;
			}else{
				savedFirstPosition = listView.getFirstVisiblePosition();
			}

			if(listView.getChildAt(0) != null) {
				savedFirstOffset = listView.getChildAt(0).getTop();
			}
		}

		savedItemCount = mailListAdapter.getCount();

		for (int position : reverseSortedPositions) {

			final int listViewPos = position - 1;

			if(listViewPos < 0) {
				return;
			}

			swipeAction = SwipeAction.NONE;

			if(mailListData.isReceiveCheck() == true) {

				MailReceivedCheckItem[] targets = getSelectedMailReceivedListItemForSwipe(listViewPos);
				final int targetSize = targets.length;

				if((mailListView.getCount() - targetSize) < 5 && mailListData.getMoreMessageCount() > 0) {
					loadMoreIfNeeded();
				}

				// 받기 확인 메일 리스트 삭제시 미리보기 속성값 초기화
				for(int i=0; i<targets.length; i++) {
					if(targets[i].getDetailShow()) {
						targets[i].setDetailShow(false);
						mailListData.removeDetailItem(targets[i].getMsgid());
					}
				}

				mailListData.deleteDataRequestNoLoading(targets);
				swipeAction = SwipeAction.RECVREMOVE;
				swipeRemoveItems = null;
				swipeRemovePosition = -1;
			} else {

				MailListItem[] selection = getSelectedMailListItemForSwipe(listViewPos);
				final int targetSize = selection.length;

				if((mailListView.getCount() - targetSize) < 5 && mailListData.getMoreMessageCount() > 0) {
					loadMoreIfNeeded();
				}
				swipeAction = SwipeAction.REMOVE;
				swipeRemoveItems = selection;
				swipeRemovePosition = dismissPosition;
			}

			MailListAdapter.dataChanged();
		}

		// 스와이프 복원 뷰 활성화 및 스와이프 타입에 따라 안내 문구, 빈 화면 등 수정
		updateSwipeCancelRemove(swipeAction);
	}

	/**
	 * Marks the swiped row read when its flag is 2 and unread when it is 0, and keeps the row for
	 * the undo button. Any other flag leaves swipeAction at NONE, and no undo bar is shown.
	 */
	public void swipeRead(ListView listView, int dismissPosition) {

		if(listView != null) {
			if(listView.getFirstVisiblePosition() == 0) {
				savedFirstPosition = listView.getFirstVisiblePosition() + 1;
			}else{
				savedFirstPosition = listView.getFirstVisiblePosition();
			}
		}

		// Without a first child there is no offset to save, so the swipe is ignored.
		if(listView.getChildAt(0) == null) {
			return;
		}

		savedFirstOffset = listView.getChildAt(0).getTop();
		savedItemCount = mailListAdapter.getCount();

		// Position -1 for list view header
		final int listViewPos = dismissPosition - 1;

		MailListItem[] swipeMailItem = getSelectedMailListItemForSwipe(listViewPos);
		if(swipeMailItem.length < 1) {
			return;
		}

		swipeAction = SwipeAction.NONE;

		if (swipeMailItem[0].getMflag() == 2) {
			mailListData.readcheckItems(swipeMailItem, 0, false);
			mailListData.readDataRequestNoLoadingWithOutToast(swipeMailItem);
			swipeAction = SwipeAction.READ;
		} else if (swipeMailItem[0].getMflag() == 0) {
			mailListData.readcheckItems(swipeMailItem, 2, false);
			mailListData.unreadDataRequestNoLoadingWithOutToast(swipeMailItem);
			swipeAction = SwipeAction.UNREAD;
		}

		// Save selected items to re-update when UI clicked
		swipeItems = swipeMailItem;

		// 스와이프 복원 뷰 활성화 및 스와이프 타입에 따라 안내 문구 수정
		updateSwipeCancelRead(swipeAction);
	}

	/**
	 * For a held delete it sets the undo text and decides the empty view; any other action just
	 * closes the bar. Outside box "-10", the empty view shows only when total minus removed is
	 * exactly 1: 5 total with 4 removed shows it, and 5 with 3 removed hides it.
	 */
	public void updateSwipeCancelRemove(SwipeAction actionType) {

		if(actionType == SwipeAction.REMOVE) {

			swipeEventCount.setText("1개의 메일이 삭제 처리 되었습니다.");

			if(mailListData != null && emptyLayout != null) {
				if ("-10".equals(mailboxId)) {
					emptyLayout.setVisibility(View.GONE);
				}
				else {
					int visibility = (mailListData.getMessageTotal() - mailListData.getRemovedMailCount() != 1 ? View.GONE
							: View.VISIBLE);
					emptyLayout.setVisibility(visibility);
				}

			}
			updateSwipeCancelLayout(true);

		} else {
			// 복원할 아이템이 없는 경우 복원하기 뷰 숨김
			updateSwipeCancelLayout(false);
		}
	}

	/**
	 * Shows the undo bar with the read or unread text; NONE leaves the bar as it is.
	 */
	public void updateSwipeCancelRead(SwipeAction actionType) {

		if(actionType == SwipeAction.READ) {
			swipeEventCount.setText("1개의 메일이 읽음 처리 되었습니다.");
			updateSwipeCancelLayout(true);
		}
		else if(actionType == SwipeAction.UNREAD) {
			swipeEventCount.setText("1개의 메일이 안읽음 처리 되었습니다.");
			updateSwipeCancelLayout(true);
		}
	}

	/**
	 *
	 * @param show show/hide flag
	 */
	public void updateSwipeCancelLayout(boolean show) {

		// Showing hides the ads and restarts the 3000 ms close timer, so only the latest swipe
		// counts. Hiding first commits any held delete and resets all swipe state. It then starts
		// a TYPE_SCROLL_RESTORE load, unless a load is running or a delete was just sent, in which
		// case the delete result starts the restore.
		if(show) {
			swipeEventLayout.setVisibility(View.VISIBLE);
			setAdViewState(false);

			swipeCancelHandler.removeMessages(MSG_SWIPE_CANCEL_UPDATE);

			Message msg = swipeCancelHandler.obtainMessage();
			msg.what = MSG_SWIPE_CANCEL_UPDATE;
			swipeCancelHandler.sendMessageDelayed(msg, SWIPE_CANCEL_DELAY);
		} else {

			swipeCancelHandler.removeMessages(MSG_SWIPE_CANCEL_UPDATE);

			boolean isToLoadData = updateSwipeCancelRemoveActionWithoutNoti();

			swipeEventLayout.setVisibility(View.GONE);
			setAdViewState(true);

			swipeItems = null;
			swipeRemoveItems = null;
			swipeRemovePosition = -1;
			swipeAction = SwipeAction.NONE;

			// 스와이프 삭제 후 리프레시 처리
			if(isLoading == false) {
				if(isToLoadData == false) {
					isLoading = true;
					if (!isShowingDialog())
						showLoadingDialog();
					new MailListLoadTask(TYPE_SCROLL_RESTORE).execute();
				}
			}
		}

	}

	/**
	 *
	 * @return 스와이프로 삭제 대기 중이던 메일의 삭제 요청을 보냈으면 true
	 */
	public boolean updateSwipeCancelRemoveActionWithoutNoti() {

		// Sends the held delete without a toast, shows the loading dialog, keeps isRefreshing set
		// until a delete result arrives, and forgets the hold.
		if(swipeRemoveItems != null && mailListData != null) {
			isRefreshing = true;
			showLoadingDialog();
			mailListData.deleteDataRequestNoLoadingWithOutToast(swipeRemoveItems);
			swipeRemoveItems = null;
			swipeRemovePosition = -1;
			return true;
		}
	return false;
	}

	/**
	 * Only ever turns isAdVisible on; once it is true, it stays true for this activity.
	 */
	private void updateAdFlag() {
		if (AppData.SHOW_T_AD == true || AppData.SHOW_ADMOB_AD == true) {
			isAdVisible = true;
		} else {
			return;
		}
	}

	/**
	 * Inflates the title row only the first time and inserts it at the top of the list layout.
	 * Every call finds the title views again, binds the account selector again and repaints the
	 * cached counts.
	 */
	private void setupTitleView() {


		if(titleLayout == null){

			if(layoutInflater == null) { layoutInflater = LayoutInflater.from(this); }

			titleLayout = (LinearLayout) layoutInflater.inflate(
					R.layout.title_add_layout_ex, null);

			if(mailListLayout != null) {
				mailListLayout.removeView(titleLayout);
			} else {
				mailListLayout = (LinearLayout) findViewById(R.id.lay_mail_list);
			}

			mailListLayout.addView(titleLayout, 0);
		}

		titleViewer = (TitleViewerEx) mailListLayout
					.findViewById(R.id.title);


			titleText = (TextView) titleViewer.findViewById(R.id.tv_title);

			titleText.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					showAccountSelector();
				}
			});

			updateUnseenInfo(unseenCountString, isMailboxInited);

			if (mailListData != null && mailListData.isReceiveCheck()) {
				titleViewer.disableFind(false);
			}
			else {
				titleViewer.disableFind(true);
			}

	}

	/**
	 * Inflates a new title row on every call and places it at the top, and does nothing if the
	 * list layout is missing. updateUnseenInfo fills in the counts later.
	 */
	private void setupTitleViewForMailbox(boolean isAccount) {

		if (mailListLayout == null) {
			return;
		}

		layoutInflater = LayoutInflater.from(this);

		titleLayout = (LinearLayout) layoutInflater.inflate(
				R.layout.title_add_layout_ex, null);

		if(mailListLayout != null) {
			mailListLayout.removeView(titleLayout);
		} else {
			mailListLayout = (LinearLayout) findViewById(R.id.lay_mail_list);
		}

		mailListLayout.addView(titleLayout, 0);

		titleViewer = (TitleViewerEx) mailListLayout.findViewById(R.id.title);

		titleText = (TextView) titleViewer.findViewById(R.id.tv_title);

		titleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAccountSelector();
			}
		});

		if (mailListData != null && mailListData.isReceiveCheck()) {
			titleViewer.disableFind(false);
		} else {
			titleViewer.disableFind(true);
		}

	}

	/**
	 * In unread mode only the fixed name and the unseen count show. Otherwise the box's name is
	 * used, or the all-received label when no account is selected. Received-check lists and boxes
	 * with mboxtype 3 show only the total; other boxes show, for example, "12" and "/150".
	 */
	private void updateMailboxTitle(String unseenCount, String totalCount) {

		TextView textView = (TextView) findViewById(R.id.mail_list_mailbox_name_textview_ex);
		TextView mailCountView = (TextView) findViewById(R.id.mail_list_mailbox_mailcount_textview_ex);
		unseenCountView = (TextView) findViewById(R.id.mail_list_mailbox_unseen_textview_ex);
		MailBoxDetailData vo = null;
		MailBoxData dataSet = MailBoxData.getInstance();

		if(AppData.UNREAD_MAIL) {
			textView.setText(getString(R.string.mail_list_mailbox_name_unread_mail));
			unseenCountView.setText(unseenCount);
			mailCountView.setVisibility(View.GONE);
			return ;
		}else{
			mailCountView.setVisibility(View.VISIBLE);
		}

		if (dataSet != null && mailboxId.length() > 0) {
			vo = dataSet.getItem(Integer.parseInt(mailboxId));
			if (vo != null) {

				if(isAllRecievedMail()) {
					textView.setText(getString(R.string.homescreenListView_allReceivedMail));
				} else {
					textView.setText(vo.getMboxname());
				}
			}
		}

		if(mailListData != null && mailListData.isReceiveCheck() == true || (vo != null && vo.getMboxtype() == 3) ) {

			unseenCountView.setText("");
			mailCountView.setText(totalCount);

		} else {

			unseenCountView.setText(unseenCount);
			mailCountView.setText("/" + totalCount);
		}
	}

	/**
	 * Opens the drawer from the title menu button, or closes it if it is already open.
	 */
	public void onTitleClickMenu(View v) {

		if(navigationFragment.isDrawerOpen()) {
			drawerLayout.closeDrawers();
		} else {
			drawerLayout.openDrawer(findViewById(R.id.navigation_drawer));
		}
	}


	/**
	 * value is the MailBoxDetailData added in onClickButton_Move. The selection is taken before
	 * any paging. When fewer than five rows would remain and more exist, the move waits for a page
	 * load and runs from its listener.
	 */
	@Override
	public void ContextMenuCB(int index, Object value) {

		final MailListItem[] selectedItems = getSelectedMailListItem();
		final int targetListCount = selectedItems.length;

		if((mailListView.getCount() - targetListCount) < 5 && mailListData.getMoreMessageCount() > 0) {
			MoreDataListener listener = new MoreDataListener() {
				@Override
				public void onFinished() {
					final MailBoxDetailData mailBoxDetailData = (MailBoxDetailData) value;
					mailListData.moveDataRequest(selectedItems, mailBoxDetailData.getMboxid());
				}
			};
			loadMoreData(listener);

		} else {

			final MailBoxDetailData mailBoxDetailData = (MailBoxDetailData) value;
			mailListData.moveDataRequest(selectedItems, mailBoxDetailData.getMboxid());
		}
	}

	/**
	 * 하단 메일 목록 전체 선택 툴팁 위치값 계산
	 */
	public void calcurateTooltipPosition()
	{
		// Measures the select-all button, the bottom bar, the list and the title to place the
		// tooltip.
		ImageView selectAll = allcheck;
		float selectAllLeft = selectAll.getX();
		int selectAllWidth = selectAll.getWidth();

		View selectBottomMail = instance.findViewById(R.id.mail_list_bottom_layout);
		float selectMailHeight = selectBottomMail.getMeasuredHeight();

		float listSize = mailListView.getMeasuredHeight();
		float titleHeight = titleLayout.getMeasuredHeight();

		// If any view is unmeasured, meaning a size or position below 1, the earlier tooltip
		// values stay untouched.
		if (selectAllLeft < 1 || selectAllWidth < 1 ||
				selectMailHeight < 1 || listSize < 1 || titleHeight < 1){
			return;
		}

		// Example: a 40 px select-all button at x = 20 gives left 40. With a 1200 px list, a
		// 120 px bottom bar and a 100 px title, top is 1200 - 120 + 100 = 1180.
		int gapStartX = (int) (selectAllWidth / 2 + selectAllLeft);
		mLeftTooltip = gapStartX;
		mTopTooltip = (int) ((listSize - selectMailHeight) + titleHeight);
	}

	/**
	 * 하단 메일 목록 전체 선택 툴팁 좌측 위치값
	 */
	public int getTooltipLeft() {
		return mLeftTooltip;
	}

	/**
	 * 하단 메일 목록 전체 선택 툴팁 상단 위치값
	 */
	public int getTooltipTop() {
		return mTopTooltip;
	}

	/**
	 * 하단 메일 목록 전체 선택 툴팁 보이기
	 */
	public void showToolTipAllCheck() {

		// Waits 100 ms so the views are measured, then shows the tooltip once per preference store
		// and only while the bottom bar is not gone. The preference is written before the tooltip
		// appears.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				View bottomLayout = instance.findViewById(R.id.mail_list_bottom_layout);

				calcurateTooltipPosition();
				int topPosition = getTooltipTop();
				int leftPosition = getTooltipLeft();

				if (topPosition < 1 || leftPosition < 1) {
					return;
				}

				SharedPreferences preference = PreferenceManager
						.getDefaultSharedPreferences(MailListActivity.instance);

				boolean isShown = preference.getBoolean(PREFERENCE_TOOLTIP, false);
				if (isShown == false && bottomLayout.getVisibility() != View.GONE) {
					preference.edit().putBoolean(PREFERENCE_TOOLTIP, true).apply();

					RelativeLayout.LayoutParams lp =
							new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);

					lp.setMargins(getTooltipLeft(), getTooltipTop(), 0, 0);

					LinearLayout tooltipLayout = (LinearLayout) findViewById(R.id.mail_list_check_tooltip);
					tooltipLayout.setVisibility(View.VISIBLE);
					tooltipLayout.setLayoutParams(lp);

				}
			}
		};

		handler.sendEmptyMessageDelayed(0, 100);

	}

	/**
	 * 하단 메일 목록 전체 선택 툴팁 숨기기
	 */
	public void hideToolTipAllCheck() {
		LinearLayout tooltipLayout = (LinearLayout) findViewById(R.id.mail_list_check_tooltip);
		tooltipLayout.setVisibility(View.GONE);
	}

	/**
	 * 하단 메일 목록 레이아웃 숨기기
	 */
	public void hideBottomLayout() {
		// Returns at once if the bar is already gone. Otherwise it plays the push-down animation
		// and hides the bar 300 ms later, after the animation.
		setAdViewState(true);

		final View bottomLayout = instance.findViewById(R.id.mail_list_bottom_layout);
		if (bottomLayout.getVisibility() == View.GONE) {
			return;
		}

		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				bottomLayout.setVisibility(View.GONE);
			}
		};

		bottomLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_down_out));
		handler.sendEmptyMessageDelayed(0, 300);
		hideToolTipAllCheck();
	}

	/**
	 * Picks the bottom bar for the current box. A box id unknown to MailBoxData gets the
	 * remove-only bar when it is -10 and the full bar otherwise. A known box gets the remove-only
	 * bar for the two names below, and the spam box hides the read and spam buttons. The
	 * select-all listener is bound again because allcheck may now be a different view.
	 */
	public void checkBottomLayout() {

		if(mailListData != null) {

			MailBoxData mailBoxData = MailBoxData.getInstance();
			MailBoxDetailData detailData = null;

			if (mailBoxData != null) {
				if (!TextUtils.isEmpty(mailboxId)) {
					detailData = mailBoxData.getItem(Integer.parseInt(mailboxId));
				}

				if(detailData == null) {

					if (!TextUtils.isEmpty(mailboxId) && Integer.parseInt(mailboxId) == -10) {

						if (isBottomLayoutDefault) {

							((LinearLayout) findViewById(R.id.mail_list_bottom_layout))
									.removeView(bottomLayoutDefault);
							((LinearLayout) findViewById(R.id.mail_list_bottom_layout))
									.addView(bottomLayoutRemoveOnly);

							isBottomLayoutDefault = false;
							allcheck = (ImageView) bottomLayoutRemoveOnly.findViewById(R.id.mailList_allcheck);
						}
					}else{
						if (!isBottomLayoutDefault) {
							((LinearLayout) findViewById(R.id.mail_list_bottom_layout))
									.removeView(bottomLayoutRemoveOnly);
							((LinearLayout) findViewById(R.id.mail_list_bottom_layout))
									.addView(bottomLayoutDefault);

							isBottomLayoutDefault = true;
							allcheck = (ImageView) bottomLayoutDefault.findViewById(R.id.mailList_allcheck);
						}

						readCheck.setVisibility(View.VISIBLE);
						spamView.setVisibility(View.VISIBLE);
					}

					if(allcheck != null) {
						allcheck.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (mailListAdapter.checkAllSelected()) {
									mailListAdapter.setAllSelected(false);
								} else {
									mailListAdapter.setAllSelected(true);
								}
								mailListAdapter.changeAllCheckImage();
							}
						});
					}


				} else {

					String boxName = detailData.getMboxname();

					if (boxName != null) {

						// 수신확인, 임시보관함은 삭제 전용 하단 레이아웃 사용
						if (boxName.equals("수신확인") || boxName.equals("임시보관함")) {

							if (isBottomLayoutDefault) {

								((LinearLayout) findViewById(R.id.mail_list_bottom_layout))
										.removeView(bottomLayoutDefault);
								((LinearLayout) findViewById(R.id.mail_list_bottom_layout))
										.addView(bottomLayoutRemoveOnly);

								isBottomLayoutDefault = false;
								allcheck = (ImageView) bottomLayoutRemoveOnly.findViewById(R.id.mailList_allcheck);
							}
						} else {
							if (!isBottomLayoutDefault) {
								((LinearLayout) findViewById(R.id.mail_list_bottom_layout))
										.removeView(bottomLayoutRemoveOnly);
								((LinearLayout) findViewById(R.id.mail_list_bottom_layout))
										.addView(bottomLayoutDefault);

								isBottomLayoutDefault = true;
								allcheck = (ImageView) bottomLayoutDefault.findViewById(R.id.mailList_allcheck);
							}

                            if(boxName.equals("스팸메일함")){
                                readCheck.setVisibility(View.GONE);
                                spamView.setVisibility(View.GONE);
                            }else{
                                readCheck.setVisibility(View.VISIBLE);
                                spamView.setVisibility(View.VISIBLE);
                            }
						}

						if(allcheck != null) {
							allcheck.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (mailListAdapter.checkAllSelected()) {
										mailListAdapter.setAllSelected(false);
									} else {
										mailListAdapter.setAllSelected(true);
									}
									mailListAdapter.changeAllCheckImage();
								}
							});
						}
					}

				}
			}
		}

	}

	/**
	 * Refuses without a network connection, and shows a notice dialog for boxes with mboxtype 2.
	 * Selected mails whose sender is one of the user's own accounts are dropped with a single
	 * toast; for example, three selected with one from an own account reports two. A page is
	 * requested when fewer than five rows would remain.
	 */
	public void onClickButton_spamButton(View v) {

		if(!NetworkUtil.INSTANCE.isConnected(this)) {
			Toast.makeText(getApplicationContext(), R.string.network_common_error, Toast.LENGTH_SHORT).show();
			return;
		}

		MailBoxDetailData currentBox = MailBoxData.getInstance().getItem(Integer.parseInt(mailboxId));

		if(currentBox != null && currentBox.getMboxtype() == 2) {

			NateMailDialog dialog = new NateMailDialog(this);

			dialog.setTitle("알림");
			dialog.setMessage("내게 쓴 메일은 스팸처리가 불가 합니다.");
			dialog.setPositiveButton(R.string.is_ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {

						}
					});
			dialog.show();

			return;
		}

		setAdViewState(true);
		MailListItem[] selectedItems = getSelectedMailListItem();

		if (selectedItems == null || selectedItems.length < 1) {
			Toast.makeText(this, "선택된 항목이 없습니다.", Toast.LENGTH_SHORT).show();
			return;
		} else {

			final int targetSize = selectedItems.length;

			// 추가 예외처리  : 사용자 메일 스팸등록 방지
			MailListItem[] tempListItems = null;
			ArrayList<MailListItem> tempArrayList = new ArrayList<MailListItem>();

			for (int i=0; i < targetSize; i++) {
				MailListItem mailItem = selectedItems[i];
				String emailaddr = mailItem.getMfromOnlyAddress();

				if (AppData.accountInfoData != null) {
					AccountType acct = AppData.accountInfoData.getAccountType(emailaddr);
					if (acct != null) {
						// 계정 이메일은 스팸 등록 불가
						isSpamNotAllowedShown = true;
						continue;
					}
				}

				tempArrayList.add(selectedItems[i]);
			}

			if(isSpamNotAllowedShown == true) {
				Toast.makeText(getApplicationContext(), R.string.no_allow_spam, Toast.LENGTH_SHORT).show();
				isSpamNotAllowedShown = false;
			}

			if((mailListView.getCount() - targetSize) < 5 && mailListData.getMoreMessageCount() > 0) {
				loadMoreIfNeeded();
			}

			// 사용자 이메일 리스트 분리 이후 스팸등록
			if(tempArrayList.size() > 0) {
				tempListItems = tempArrayList.toArray(new MailListItem[tempArrayList.size()]);
				mailListData.spamDataRequest(tempListItems);
			}
		}
	}

	/**
	 * The read button toggles the read/unread popup, but only when there is a network connection.
	 */
	public void setReadListener() {
		if(readCheck != null) {
			readCheck.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(!NetworkUtil.INSTANCE.isConnected(MailListActivity.this)) {
						Toast.makeText(getApplicationContext(), R.string.network_common_error, Toast.LENGTH_SHORT).show();
						return;
					}

					if(isMenuPopupShown) {
						closeMenuPopup();
					} else {
						showMenuPopup();
					}
				}
			});
		}
	}

	/**
	 * Syncs the bottom bar first, then builds the popup once and reuses it. Its buttons call the
	 * read and unread handlers with a null view and close the popup.
	 */
	private void setupReadUnreadPopup() {

		checkBottomLayout();

		if(popupView == null) {
			popupView = getLayoutInflater().inflate(R.layout.popup_window_read_unread, null);
			readUnreadPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			readUnreadPopup.setOutsideTouchable(true);

			readButton = (LinearLayout) popupView.findViewById(R.id.read_unread_btn_read);
			unreadButton = (LinearLayout) popupView.findViewById(R.id.read_unread_btn_unread);

			readButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickButton_readCheck(null);
					readUnreadPopup.dismiss();
				}
			});

			unreadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickButton_unreadCheck(null);
					readUnreadPopup.dismiss();
				}
			});

			readUnreadPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					isMenuPopupShown = false;
				}
			});
		}

		setReadListener();
	}

	public void closeMenuPopup() {
		isMenuPopupShown = false;
		readUnreadPopup.dismiss();
	}

	/**
	 * Shows the popup at the bottom right of the content container, raised by the bottom bar's
	 * height, or by 200 pixels when the bar has not been measured.
	 */
	public void showMenuPopup() {
		isMenuPopupShown = true;
		int height = bottomLayoutDefault.getMeasuredHeight();
		if(height > 0) {
			readUnreadPopup.showAtLocation(contentContainer, Gravity.BOTTOM | Gravity.RIGHT, 0, height);
		}else{
			readUnreadPopup.showAtLocation(contentContainer, Gravity.BOTTOM | Gravity.RIGHT, 0, 200);
		}
	}

	/**
	 * Drops the shared box list and list data so the next instance loads them fresh.
	 */
	@Override
	public void finish() {
		MailBoxData.removeMailBoxData();
		mailListData = null;
		super.finish();
	}

	private void updateAdViewState() {
		setAdViewState(true);
	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {
		// update the main content by replacing fragments
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.container,
						PlaceholderFragment.newInstance(position + 1))
				.commit();
	}

	/**
	 * Position 0 is the pull header, so selecting 1 hides it.
	 */
	private void scrollListToTop() {
		if(mailListView.getFirstVisiblePosition() == 0)
		{
			mailListView.setSelection(1);
		}
	}

	@Override
	public void onBackPressed() {
		handleBackPressed();
	}

	/**
	 * Rebuilds the title, the bottom bar and the ad state for the new configuration and hides the
	 * tooltip. It scrolls past the header after 200 ms and reopens the id-change dialog if it was
	 * showing.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		setupTitleView();
		setupReadUnreadPopup();
		updateAdViewState();
		hideToolTipAllCheck();

		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				scrollListToTop();
			}
		};

		handler.sendEmptyMessageDelayed(0, 200);

		if (LycosIdChangeDialog.getInstance().isShowing) {
			LycosIdChangeDialog.getInstance().closeDialog();
			LycosIdChangeDialog.getInstance().showDialog(this);
		}
	}

	private void loadMoreIfNeeded() {
		loadMoreData(null);
	}

	/**
	 * Starts a TYPE_MORE page only when no load and no held swipe delete is running. Otherwise the
	 * request is dropped and the listener is never called.
	 */
	final void loadMoreData(MoreDataListener listener) {
		if(isLoading == false) {
			if(isRefreshing == false) {
				isLoading = true;
				new MailListLoadTask(TYPE_MORE, listener).execute();
			}
		}
	}

	/**
	 * A mailto address wins over shared content and is cleared after the write screen opens with
	 * send type "m". Both paths stop for prohibited ids.
	 */
	private void handleMailToScheme() {

		if(LycosIdChangeDialog.getInstance().isProhibitLycosId(this)) {

			return;
		}

		if (AppData.MailToScheme != null) {
			if(CyworldFinishDialog.isProhibitCyworldId(this)) {

				return;
			}

			HashMap<String, String> extra = new HashMap<String, String>();
			extra.put("MAIL_SEND_TYPE", "m");
			extra.put("MAIL_SEND_TO", AppData.MailToScheme);
			Util.startActivity(this, MailWriteActivity.class, extra);
		 	AppData.MailToScheme = null;
		} else if (ShareDataManager.getInstance(this).hasShareData()) {

			if(CyworldFinishDialog.isProhibitCyworldId(this)) {

				return;
			}

			Util.startActivity(this, MailWriteActivity.class);
		}
	}

	@Override
	public void onCreate(Bundle bundle) {

		super.onCreate(bundle);

		setContentView(R.layout.mail_list_ex);

		// Returns before any other setup when the app is not initialized, leaving only the bare
		// layout.
		if(!AppData.INITIALIZED_APP) {
			return;
		}

		AppData.UNREAD_MAIL = false;

		mailListLayout = (LinearLayout) findViewById(R.id.lay_mail_list);
		adContainer = (LinearLayout) findViewById(R.id.lay_ad_view);
		contentContainer = (FrameLayout) findViewById(R.id.container);
		snackBarLayout = (CoordinatorLayout) findViewById(R.id.snackBarLayout);
		context = this;

		handleMailToScheme();

		// Lifts all StrictMode checks on this thread.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.permitAll().build());

		// An account view may open a box from the mboxid extra; the all-received view opens box
		// "0" when INITIALIZE_BOX is set.
		if(!isAllRecievedMail()) {
			isAccountMailbox = true;
			setupTitleViewForMailbox(true);
            Intent intent = getIntent();
            if(intent.getStringExtra("mboxid") != null) {
				mailboxId = intent.getStringExtra("mboxid");
            }
		} else {
			isAccountMailbox = false;
			setupTitleViewForMailbox(false);
			if(getIntent().getBooleanExtra("INITIALIZE_BOX", false)) {
				mailboxId = "0";
			}
		}

		// instance must be set before updateUnseenInfo runs, since that method returns early while
		// it is null.
		instance = this;

		// Passing isInited true leaves the mailbox title row for the first load to fill in.
		updateUnseenInfo("0", true);

		LayoutInflater inflater = LayoutInflater.from(this);
		// Both bars are inflated once here and swapped later by checkBottomLayout; the full bar is
		// attached first.
		bottomLayoutDefault = (RelativeLayout) inflater
				.inflate(R.layout.mail_list_bottom_imageview, null);

		bottomLayoutRemoveOnly = (RelativeLayout) inflater
				.inflate(R.layout.mail_list_bottom_imageview_only_remove, null);

		((LinearLayout)findViewById(R.id.mail_list_bottom_layout)).addView(bottomLayoutDefault);
		isBottomLayoutDefault = true;
		allcheck = (ImageView) bottomLayoutDefault.findViewById(R.id.mailList_allcheck);
		readCheck = (ImageView) bottomLayoutDefault.findViewById(R.id.mailList_read);
		spamView = (ImageView) bottomLayoutDefault.findViewById(R.id.mailList_spam);

		mailListView = (PullToRefreshListView) findViewById(R.id.mail_List_ListView);
		mailListView.setContainer(contentContainer);

		// A pull always reloads with TYPE_RELOAD, whatever kind of list is showing.
		mailListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mailListData != null && mailListData.isReceiveCheck()) {
                    new MailListLoadTask(TYPE_RELOAD).execute();
                } else {
                    new MailListLoadTask(TYPE_RELOAD).execute();
                }
            }
        });

		emptyLayout = (RelativeLayout) findViewById(R.id.emptyView);
		receivedCheckEmptyView = (TextView) findViewById(R.id.receivedCheckEmptyView);

		contextMenu = new ContextMenuAlert(MailListActivity.this,
				"이동할 메일함을 선택하세요.");

		moveButton = (ImageView) bottomLayoutDefault.findViewById(R.id.mailList_move);
		moveButton.setOnCreateContextMenuListener(contextMenu
				.getContextMenuListener());

		showLoadingDialog();

		requestNotice();

		MailListLoadTask gml = new MailListLoadTask(TYPE_INIT);
		// Intent extras are handled after the first load, whether it succeeded or failed.
		gml.setDataTaskListener(new OnDataTaskListener() {
			@Override
			public void onSuccess() {
				handleIntentExtras();
			}

			@Override
			public void onFail(int errorType) {
				handleIntentExtras();
			}
		});
		gml.execute();

		mailListView.setAdapter(mailListAdapter);

		navigationFragment = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);

		if(navigationFragment.getDrawerLayoutEvent() == null) {
			drawerLayoutEvent = new DrawerLayoutEvent(this);
		} else {
			drawerLayoutEvent = navigationFragment.getDrawerLayoutEvent();
		}

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		// Set up the drawer.
		navigationFragment.setUp(this, R.id.navigation_drawer, drawerLayout, drawerLayoutEvent);

		// Every row may be swiped. Read and remove swipes need a network connection, and a tap
		// passes the row's background button to the normal row click handler.
		SwipeListViewTouchListener touchListener = new SwipeListViewTouchListener(this, contentContainer, mailListView,
				new SwipeListViewTouchListener.SwipeCallbacks() {
					@Override
					public boolean canDismiss(int position) {
						return true;
					}

					@Override
					public void onClick(ListView listView, int position, View v) {
						RelativeLayout backgroundLayout = (RelativeLayout) v.findViewById(R.id.mailList_item_backgroundButton);
						if(backgroundLayout == null) { return; }

						onClickButton_ListViewSelectedItem(backgroundLayout);
					}

					@Override
					public void onRead(ListView listView, int dismissPosition) {

						if(!NetworkUtil.INSTANCE.isConnected(MailListActivity.this)) {
							Toast.makeText(getApplicationContext(), R.string.network_common_error, Toast.LENGTH_SHORT).show();
							return;
						}

						swipeRead(listView, dismissPosition);
					}

					@Override
					public void onRemove(ListView listView, int[] reverseSortedPositions, int dismissPosition) {

						if(!NetworkUtil.INSTANCE.isConnected(MailListActivity.this)) {
							Toast.makeText(getApplicationContext(), R.string.network_common_error, Toast.LENGTH_SHORT).show();
							return;
						}

						swipeRemove(listView, reverseSortedPositions, dismissPosition);
					}
				});

		mailListView.setOnTouchListener(touchListener);
		mailListView.setOnScrollListener(touchListener.makeScrollListener());

		// The isFirst shared flag is true only the first time this runs, and
		// NotiManager.checkStatus receives that value.
		if(Util.getSharedData(getApplicationContext(), "isFirst", true)) {
			Util.setSharedData(getApplicationContext(), "isFirst", false);
			isFirstRun = true;
		} else {
			isFirstRun = false;
		}

		if (checkPlayServices()) {
			// Perform push related works.
			Util.description("NOTI", "MailListActivity:onCreate:checkStatus()");
			NotiManager.checkStatus(this, isFirstRun);
		}

		initSwipeCancelViews();

		updateAdFlag();

		checkNotificationPermission();

		// 앱 버전 변경 확인
		StatManager.CheckAppVerisionChanged(this);

		// Ads and promotions load only for a selected account with a non-zero usn.
		if (AppData.selectedAccount != null && AppData.selectedAccount.usn != 0) {
			loadInitialAds();
		}

		showLycosIdChangeIfNeeded();
	}


	@Override
	protected void onDestroy() {
		// Releases the ad views and clears restoreTempMailbox so a new instance starts from the
		// box it is given.
		super.onDestroy();

		if (adContainer != null && adContainer.getChildCount() > 0) {
			adContainer.removeAllViews();
			adContainer = null;
		}

		restoreTempMailbox = false;
	}

	/**
	 * An open drawer is closed first. Otherwise the first press shows the exit toast and opens a
	 * 2500 ms window. A second press inside that window clears UNREAD_MAIL, calls
	 * Util.ApplicationExit and clears the lock password. It then finishes only this screen while
	 * mail-send work is running, and ends the whole process otherwise.
	 */
	private void handleBackPressed() {

		// 네비게이션 드로어가 활성화된 상태 처리
		if(navigationFragment != null && navigationFragment.isDrawerOpen()) {

			if(drawerLayout != null) {
				drawerLayout.closeDrawers();
				return;
			}
		}

		if (isExitPending == true) {

			if (exitToast != null) {
				exitToast.cancel();
			}

			AppData.UNREAD_MAIL = false;
			Util.ApplicationExit(this);

			// 잠금 비밀번호 클리어
			clearLockPassword();

			if(MailSendWorkManager.getInstance().isRunningWorkManager(this)) {
				finish();
			} else {
				finishAffinity();
				System.runFinalization();
				System.exit(0);
			}

		} else {

			isExitPending = true;

			if(exitToast == null) {
				exitToast = Toast.makeText(this,
						R.string.homescreen_exit, Toast.LENGTH_SHORT);
			} else {
				exitToast.setText(R.string.homescreen_exit);
			}

			exitToast.show();

			// Start an handler to manage the double-click event.

			exitHandler.sendEmptyMessageDelayed(0, 2500);
		}
	}

	/**
	 * A file notification of type FAIL forwards the same intent to the write screen. A mail
	 * notification with both a box id and a message id opens the read screen for a new item
	 * holding just those two ids.
	 */
	private void handleIntentExtras() {

		// Check whether the activity is invoked as a file notification.
		Intent intent = getIntent();

		if(intent == null) {
			return;
		}

		if (FileConstants.INTENT_FILTER_ACTION_FILE_NOTI.equalsIgnoreCase(getIntent()
				.getAction())) {

			int notiType = intent.getIntExtra(FileConstants.EXTRA_KEY_FILE_NOTI_TYPE, -1);
			// Check type.
			if (notiType == FileNotiType.FAIL) {

				// Delegate the task to mail write activity.
				Intent newIntent = getIntent();
				newIntent.setClass(MailListActivity.this,
						MailWriteActivity.class);
				startActivity(newIntent);
			}

		} else {

			// Check the extras related to the notification.
			boolean notification = intent.getBooleanExtra("notification", false);
			String mboxId = intent.getStringExtra("mboxid");
			String msgId = intent.getStringExtra("msgid");

			// Transit to mail read activity right after the data is loaded in mail list activity.
			if (notification && !TextUtils.isEmpty(mboxId) && !TextUtils.isEmpty(msgId)) {
				MailListItem item = new MailListItem();
				item.setMboxid(mboxId);
				item.setMsgid(msgId);

				selectedMailItem = item;

				HashMap<String, String> extra = new HashMap<String, String>();
				extra.put("notification", "true");
				Util.startActivity(this, MailReadActivity.class, extra);
			}
		}
	}

	@Override
	public void onResume() {
		// Refreshes the unseen count, except for received-check and sent boxes, updates the ads,
		// cancels the notification with id 3745, and redraws rows on every resume after the first.
		// A pending setReload starts a no-argument load, which runs the TYPE_INIT branch. It then
		// binds the bottom bar again, registers the data listener that onPause releases, and
		// checks the access token, syncing login cookies on success.
		super.onResume();

		if(unseenCountView != null) {
			if(mailListData != null && !mailListData.isReceiveCheck() && !mailListData.isSendMailBox()) {
				unseenCountView.setText(String.valueOf(mailListData.getUnseenCount()));
			}
		}

		updateAdFlag();
		refreshAdContainer();

		((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).cancel(3745);

		try {
			if(isResumedBefore) {
				MailListAdapter.dataChanged();
			}

			isResumedBefore = true;
		} catch (Exception e) {
			setAdViewState(true);
		}

		if (needsReload) {
			new MailListLoadTask().execute();
			needsReload = false;
		}

		try {
			setupReadUnreadPopup();
			Handler handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					onResumeDelayed();
				}
			};

			handler.sendEmptyMessageDelayed(0, 300);

		} catch (Exception e) {
		}

		MailItemsAction.setItemChangeListener(mailDataChangeListener);

		AuthUserUtil.getInstance(this).checkAccessToken(new IResultCallback() {
			@Override
			public void onSuccess() {
				MobileLogin mobileLogin = new MobileLogin(MailListActivity.this);
				mobileLogin.syncCookie(null);
			}

			@Override
			public void onFail(int code) {

			}
		});
	}


	@Override
	protected void onStart() {
		// FLAG_SECURE, which blocks screenshots and screen recording, is set only when both the
		// general and the list screen-security settings are on.
		super.onStart();

		if(Util.getNoneReqIDSharedData(this, "mail_screen_security_on_off", false) &&
				Util.getNoneReqIDSharedData(this, "mail_screen_security_mail_list_on_off", false)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
	}


	@Override
	protected void onPause() {
		// Empties the ad slot, destroys the ad and releases the data listener that onResume
		// registered.
		super.onPause();

		releaseAdContainer();

		AdView.getInstance(this).destroyAd();

		MailItemsAction.releaseItemChangeListener();
	}

	/**
	 * Passes the tapped radio button to the adapter and starts a no-argument load, which rebuilds
	 * the list through the TYPE_INIT branch.
	 */
	public void onClickRadioButton_MailType(View v) {

		mailListAdapter.setMailTypeRadioButton((RadioButton) v);

		showLoadingDialog();

		MailListLoadTask gml = new MailListLoadTask();
		gml.execute();

	}

	/**
	 * Deletes the checked rows, and received-check rows lose any open preview first. When fewer
	 * than five rows would remain and more exist, the delete waits for a page load and runs from
	 * its listener.
	 */
	public void onClickButton_delete(View v) {

		if(!NetworkUtil.INSTANCE.isConnected(this)) {
			Toast.makeText(getApplicationContext(), R.string.network_common_error, Toast.LENGTH_SHORT).show();
			return;
		}

		if (mailListData.isReceiveCheck() == true) {

			MailReceivedCheckItem[] selectedItems = getSelectedMailReceivedListItem();

			if (selectedItems == null || selectedItems.length < 1) {
				Toast.makeText(this, "선택된 항목이 없습니다.", Toast.LENGTH_SHORT).show();
				return;
			} else {

				final int targetSize = selectedItems.length;

				if((mailListView.getCount() - targetSize) < 5 && mailListData.getMoreMessageCount() > 0) {
					MoreDataListener listener = new MoreDataListener() {
						@Override
						public void onFinished() {

							// 받기 확인 메일 리스트 삭제시 미리보기 속성값 초기화
							for(int i=0; i<selectedItems.length; i++) {
								if(selectedItems[i].getDetailShow()) {
									selectedItems[i].setDetailShow(false);
									mailListData.removeDetailItem(selectedItems[i].getMsgid());
								}
							}

							mailListData.deleteDataRequest(selectedItems);
						}
					};

					loadMoreData(listener);
				} else {

					// 받기 확인 메일 리스트 삭제시 미리보기 속성값 초기화
					for(int i=0; i<selectedItems.length; i++) {
						if(selectedItems[i].getDetailShow()) {
							selectedItems[i].setDetailShow(false);
							mailListData.removeDetailItem(selectedItems[i].getMsgid());
						}
					}

					mailListData.deleteDataRequest(selectedItems);
				}
			}
		} else {

			final MailListItem[] selectedItems = getSelectedMailListItem();

			if (selectedItems == null || selectedItems.length < 1) {
				Toast.makeText(this, "선택된 항목이 없습니다.", Toast.LENGTH_SHORT).show();
				return;
			} else {

				final int targetSize = selectedItems.length;

				if((mailListView.getCount() - targetSize) < 5 && mailListData.getMoreMessageCount() > 0) {
					MoreDataListener listener = new MoreDataListener() {
						@Override
						public void onFinished() {
							mailListData.deleteDataRequest(selectedItems);
						}
					};

					loadMoreData(listener);
				} else {
					mailListData.deleteDataRequest(selectedItems);
				}
			}
		}
	}

	/**
	 * The read and unread buttons act on all checked rows and show a toast when none is checked.
	 */
	public void onClickButton_readCheck(View v) {
		setAdViewState(true);
		MailListItem[] selectedItems = getSelectedMailListItem();
		if (selectedItems == null || selectedItems.length < 1) {
			Toast.makeText(this, "선택된 항목이 없습니다.", Toast.LENGTH_SHORT).show();
			return;
		} else {
			mailListData.readDataRequest(selectedItems);
		}
	}

	public void onClickButton_unreadCheck(View v) {
		setAdViewState(true);
		MailListItem[] selectedItems = getSelectedMailListItem();
		if (selectedItems == null || selectedItems.length < 1) {
			Toast.makeText(this, "선택된 항목이 없습니다.", Toast.LENGTH_SHORT).show();
			return;
		} else {
			mailListData.unreadDataRequest(selectedItems);
		}
	}

	// 수신확인 리스트 디테일 자세히 버튼 클릭시 필요한 데이터 준비
	public void onClickButton_receivedCheckDetail(View v) {

		// Checking loads the preview for the row's message in the background; unchecking removes
		// it locally and refreshes the adapter.
		CheckBox checkBox = (CheckBox) v;
		MailReceivedCheckItem selectedItem = (MailReceivedCheckItem) checkBox.getTag();

		if(checkBox.isChecked()) {
			selectedItem.setDetailShow(true);
			showLoadingDialog();
			new MailListLoadTask(TYPE_RECEIVED_DETAIL, selectedItem).execute();

		} else {
			selectedItem.setDetailShow(false);
			mailListData.removeDetailItem(selectedItem.getMsgid());
			mailListAdapter.setListChanged();
		}
	}

	// 수신확인 리스트 디테일 확인 취소 버튼 클릭시
	public void onClickButton_receivedCheckDetail_cancel(View v) {
		// Disables the button so it cannot be tapped again and sets the status to "C" before the
		// cancel request runs.
		ImageButton button = (ImageButton) v;
		final MailReceivedCheckItem selectedItem = (MailReceivedCheckItem) button.getTag();

		button.setEnabled(false);
		selectedItem.setStatus("C");
		new MailListLoadTask(TYPE_RECEIVED_CANCEL, selectedItem).execute();
	}


	/**
	 * Fills the move menu with every box except the temp box, the sent box and the current box,
	 * keyed by index in the box list, then opens it. The choice arrives in ContextMenuCB.
	 */
	public void onClickButton_Move(View v) {
		if(!NetworkUtil.INSTANCE.isConnected(this)) {
			Toast.makeText(getApplicationContext(), R.string.network_common_error, Toast.LENGTH_SHORT).show();
			return;
		}

		MailListItem[] selectedItems = getSelectedMailListItem();
		if (selectedItems == null || selectedItems.length < 1) {
			Toast.makeText(this, "선택된 항목이 없습니다.", Toast.LENGTH_SHORT).show();
			return;
		} else {
			contextMenu.clear();

			String currentMailboxName = null;
			MailBoxDetailData mailboxData = null;
			MailBoxData mbd = MailBoxData.getInstance();
			if (mbd != null) {
                mailboxData = mbd.getItem(Integer.parseInt(mailboxId));
				if(mailboxData != null) {
					currentMailboxName = mailboxData.getMboxname();
				}
			}

			ArrayList<MailBoxDetailData> mailboxList = MailBoxData.getInstance().getList();
			for (int i = 0; i < mailboxList.size(); i++) {

				String mailboxName = mailboxList.get(i).getMboxname();
				if (getString(R.string.mailbox_temp)
						.equals(mailboxName)) {
					continue;
				}

				if (getString(R.string.mailbox_send)
						.equals(mailboxName)) {
					continue;
				}
				if(currentMailboxName == null || mailboxName == null || !mailboxName.equals(currentMailboxName)) {
					contextMenu.add(i, mailboxList.get(i), mailboxList
							.get(i).getMboxname());
				}
			}

			moveButton.showContextMenu();
		}
	}

	/**
	 * Opens a new list for the tagged account only when its address text is longer than one
	 * character and is not the add-account label. This screen finishes either way.
	 */
	public void onClickButton_GotoMailList(View v) {
		AppData.beforeAccount = null;
		AppData.selectedAccount = (AccountType) v.getTag();

		if (AppData.selectedAccount.emailAddressTextView.getText().length() > 1
				&& !AppData.selectedAccount.emailAddressTextView.getText()
						.equals(getResources().getString(R.string.add_account))) {
			Util.startActivity(this, MailListActivity.class);
		}

		finish();
	}

	/**
	 * Opens a tapped row. A received-check row opens its message from the sent box, or only shows
	 * a toast if the message was deleted. A temp-box row opens the write screen with send type
	 * "d". Other rows open the read screen with the spam flag.
	 */
	public void onClickButton_ListViewSelectedItem(View v) {

		if(!NetworkUtil.INSTANCE.isConnected(this)) {
			Toast.makeText(getApplicationContext(), R.string.network_common_error, Toast.LENGTH_SHORT).show();
			return;
		}

		if (v.getTag() instanceof MailReceivedCheckItem) {
			MailReceivedCheckItem rcItem = (MailReceivedCheckItem)(v.getTag());

			if(rcItem.isMsgdeleted()) {
				Toast.makeText(getApplicationContext(), R.string.mail_is_deleted, Toast.LENGTH_SHORT).show();
				return;
			}

			MailListItem item = new MailListItem();
			item.setMboxid(
					""
							+ MailBoxData.getInstance()
							.getSendMailBox().getMboxid());

			item.setMsgid(rcItem.getMsgid());
			selectedMailItem = item;

			boolean isSpamMailBox = false;
			MailListReadData mlrd = mailListData;
			if (mlrd != null) {
				isSpamMailBox = mlrd.isSpamMailBox();
			}

			Intent intent = new Intent(this,
					MailReadActivity.class);
			intent.putExtra(SPAM_MAIL, isSpamMailBox);

            // In box -10 the read screen is started for a result, so mailReceivedDetailLauncher
            // can switch boxes afterwards.
            if(instance.mailboxId.equalsIgnoreCase("-10")){
                intent.putExtra(SET_BOXID_TYPE, "-10");
				mailReceivedDetailLauncher.launch(intent);
            }else{
                startActivity(intent);
            }

			return;

		} else if (mailListData != null && mailListData.isTempMailBox() == true) {

			if(LycosIdChangeDialog.getInstance().isProhibitLycosId(this)) {

				return;
			}

			if(CyworldFinishDialog.isProhibitCyworldId(this)) {

				return;
			}

			selectedMailItem = (MailListItem) v.getTag();
			HashMap<String, String> extra = new HashMap<String, String>();
			extra.put("MAIL_SEND_TYPE", "d");
			Util.startActivity(this, MailWriteActivity.class,
					extra);
			return;
		} else {
			selectedMailItem = (MailListItem) v.getTag();

			boolean isSpamMailBox = false;
			MailListReadData mlrd = mailListData;

			if (mlrd != null) {
				isSpamMailBox = mlrd.isSpamMailBox();
			}

			Intent intent = new Intent(this,
					MailReadActivity.class);
			intent.putExtra(SPAM_MAIL, isSpamMailBox);
			startActivity(intent);
		}
	}

	public void onClickButton_search(View v) {
		mailListView.setSelection(1);
		Util.startActivity(this, MailSearchActivity.class,
				R.style.WindowCenterAnimation);
	}

	/**
	 * Shows the footer spinner and the loading dialog and starts a page load, but only when no
	 * load and no held swipe delete are running.
	 */
	public void onClickMoreMailButton(View v) {

		if(isLoading == false) {
			if(isRefreshing == false) {

				isLoading = true;

				final ProgressBar mailList_item_bottom_progressBar = (ProgressBar) findViewById(R.id.mailList_item_bottom_progressBar);

				if(mailList_item_bottom_progressBar != null) {
					mailList_item_bottom_progressBar.setVisibility(View.VISIBLE);
				}

				TextView mailList_item_bottom_progressTextView = (TextView) findViewById(R.id.mailList_item_bottom_updateTextView);

				if(mailList_item_bottom_progressTextView != null) {
					mailList_item_bottom_progressTextView.setText(R.string.mail_list_item_bottom_updating);
				}

				if (!isShowingDialog())
					showLoadingDialog();

				new MailListLoadTask(TYPE_MORE).execute();
			}
		}
	}

	/**
	 * Closes the drawer. In the all-received view it passes the saved beforeAccount to
	 * EntryInterface.setAccount and clears it. It then reloads the box whose id is the view's tag;
	 * a null tag changes nothing.
	 */
	public void onClick_selectedMailbox(View v) {
		if (drawerLayout != null) {
			drawerLayout.closeDrawers();
		}

		if (isAllRecievedMail()) {
			AccountType backupAccount = AppData.beforeAccount;
			EntryInterface.setAccount(AppData.accountInfoData, backupAccount);
			AppData.beforeAccount = null;
		}

		String nextType = (String)v.getTag();
		if(nextType != null) {
			mailboxId = nextType;

			if (!TextUtils.isEmpty(mailboxId) && mailboxId.equals("0")) {
				AppData.UNREAD_MAIL = true;
			} else {
				AppData.UNREAD_MAIL = false;
			}
			showLoadingDialog();
			new MailListLoadTask(TYPE_RELOAD).execute();
		}
	}

	/**
	 * Ads show only when asked for, the bottom bar is not visible, and the undo bar exists and is
	 * not visible. Example: setAdViewState(true) while the bottom bar is visible still hides the
	 * ads.
	 */
	public void setAdViewState(boolean isShow) {
		View bottom = findViewById(R.id.mail_list_bottom_layout);
		if (bottom != null && bottom.getVisibility() == View.VISIBLE) {
			isShow = false;
		}
		if (adContainer != null && mailListView != null) {
			if (isShow && swipeEventLayout != null && swipeEventLayout.getVisibility() != View.VISIBLE) {
				mailListView.setAdViewVisibleState(true);
				return;
			}
			mailListView.setAdViewVisibleState(false);
		}
	}

	/**
	 * Ignores repeated taps within a second, then scrolls past the header and opens search.
	 */
	public void onTitleClickFind(View v) {
		// 빠른 반복 클릭 무시 처리
		if (isRapidRepeat()) {
			return;
		}
		mailListView.setSelection(1);
		Util.startActivity(this, MailSearchActivity.class,
				R.style.WindowCenterAnimation);
	}

	/**
	 * Opens the write screen unless either prohibited-id check stops it.
	 */
	public void onTitleClickWrite(View v) {

        if(LycosIdChangeDialog.getInstance().isProhibitLycosId(this)) {

            return;
        }

		if(CyworldFinishDialog.isProhibitCyworldId(this)) {

			return;
		}

		Util.startActivity(this, MailWriteActivity.class);
	}

	public boolean isOpenDrawerLayer() {
		if(navigationFragment != null) {
			return navigationFragment.isDrawerOpen();
		}
		return false;
	}

	/**
	 * Requests the checkAll set only when it is not already fully granted.
	 */
	private void requestStoragePermissions() {
		if (PermissionUtil.checkAll(this)) {
			Util.description("NateMail", "Storage permissions have already been granted.");
		} else {
			requestPermissionsIfNeeded(PermissionUtil.requireAllPermission());
		}
	}

	/**
	 * Requests the checkAllWithAlarm set through permissionAlarmLauncher only when it is not
	 * already fully granted.
	 */
	private void requestStoragePermissionsWithAlarm() {
		if (PermissionUtil.checkAllWithAlarm(this)) {
			Util.description("NateMail", "Storage permissions have already been granted.");
		} else {
			permissionAlarmLauncher.launch(PermissionUtil.requireAllPermissionWithAlarm());
		}
	}

	/**
	 * Uses the cached critical notice when it has a title; otherwise it asks the server for the
	 * single newest notice. Only rcode 100 with a non-empty list saves a notice. Other rcodes,
	 * other body types and network errors go to onRequestFailure.
	 */
	private void requestNotice() {

		CriticalNoticeData criticalNoticeData = CriticalNoticeData.INSTANCE;
		if (criticalNoticeData != null && !TextUtils.isEmpty(criticalNoticeData.getTitle())) {
			saveNotice(criticalNoticeData.getNoticeSeq(), criticalNoticeData.getTitle(), criticalNoticeData.getCreateDate());
		} else {

			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("lastseq", 0);
				jsonObject.put("limit", "1");
				jsonObject.put("type", "M");

			} catch (Exception e) {
				Util.debugError(e);
			}

			Map<String, String> queryMap = new HashMap<>();
			queryMap.put("reqid", AppData.getReqID());
			queryMap.put("d", jsonObject.toString());
			Restful.mailApi().getNoticeList(getRequestQueryMap(queryMap)).enqueue(requestCallback(new ListenableWorkerCallback() {
				@Override
				public <T> void onFailure(Call<T> call, Response<T> response) {
					MailListActivity.this.onRequestFailure(response);
				}
				@Override
				public <T> void onResponse(Call<T> call, Response<T> response) {
					T responseDto = response.body();
					if (responseDto instanceof NoticeListDto) {
						NoticeListDto noticeDto = (NoticeListDto) responseDto;
						HeaderDto header = noticeDto.header;
						if (header != null) {
							int rcode = header.rcode;
							if (rcode == 100) {
								if (noticeDto.getNoticeList() != null && noticeDto.getNoticeList().size() > 0) {
									NoticeDto noDto = (NoticeDto) noticeDto.getNoticeList().get(0);
									saveNotice(noDto.noticeSeq, noDto.title, noDto.createDate);
								}
							} else {
								MailListActivity.this.onRequestFailure(rcode, header.msg);
							}
							return;
						}
					}
					MailListActivity.this.onRequestFailure();
				}
				@Override
				public <T> void onFailure(Call<T> call, Throwable t) {
					MailListActivity.this.onRequestFailure();
				}
			}));
		}
	}

	/**
	 * Opens the page in the web screen for a result, then clears the shared done flag right after
	 * launching.
	 */
	public void showWebContents(String url, String title) {
		Intent intent = new Intent(this, SingleWebView.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
        webContentLauncher.launch(intent);
		Util.setNoneReqIDSharedData(context, "lycos_id_change_done", false);
	}

	/**
	 * Loads the promotion ad settings first, then the promotion event.
	 */
	private void loadInitialAds() {

		loadPromotionData();

		// Get Event data and display it.
		showPromotionEvent();

	}
}
