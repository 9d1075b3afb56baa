/*
 * Searches mail in a background task through MailListReadData and shows the results in
 * MailSearchListAdapter. Row 0 of the list is the normal/friend tab row, so mail items start at
 * row 1. Tab switches, "more" paging and new searches all pass through search(), and isLoading
 * makes each of them a no-op while a search is running. A static instance exposes the live screen
 * to other classes; it is cleared in both finish() and onDestroy(). Delete sends the checked items
 * to searchListData.deleteDataRequest.
 */
package com.sollara.android.mail.view.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.drabenia.network.util.NetworkUtil;
import com.sollara.android.mail.R;
import com.sollara.android.mail.backgroundtask.CoroutinesAsyncTask;
import com.sollara.android.mail.data.MailListReadData;
import com.sollara.android.mail.data.type.MailListItem;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.common.activity.BaseLockActivity;
import com.sollara.android.mail.view.list.MailListActivity;
import com.sollara.android.mail.view.read.MailReadActivity;

import java.util.ArrayList;

/**
 * 메일 검색 화면. 검색어로 메일을 찾고(URL_MAIL_GMSL), 일반/친구 메일 탭과 더보기,
 * 선택한 결과의 삭제를 처리한다.
 */
public class MailSearchActivity extends BaseLockActivity {

	/** 검색 대상 필드 : 보낸사람, 제목, 내용 전체 */
	private static final int SEARCH_FIELD_ALL = 0;

	/** 화면이 닫히면 null */
	private static MailSearchActivity instance = null;

	public ImageView allcheck = null;

	private MailListReadData searchListData;
	private MailSearchListAdapter searchListAdapter;
	private ListView listView;
	private EditText searchEditText;
	private TextView totalTextView;
	/**
	 * True from the start of search() until its onPostExecute. While it is set, tab changes,
	 * "more" and new searches are dropped.
	 */
	private boolean isLoading = false;

	/**
	 * Returns null before onCreate has finished setup, when the app is not initialized, and after
	 * the screen closes.
	 */
	public static MailSearchActivity getInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mail_search);

		// Returns before instance and the fields are set, so getInstance stays null and the
		// listeners are never attached.
		if (!AppData.INITIALIZED_APP) {
			return;
		}
		instance = this;

		// 검색 결과는 일반 메일 탭부터 보여준다.
		searchListData = new MailListReadData(this, true);
		searchListData.setMailType(MailListReadData.MAIL_TYPE_NORMAL);

		// 검색 전에는 데이터가 없어 목록이 비어 있다.
		searchListAdapter = new MailSearchListAdapter(this, null);

		listView = (ListView) findViewById(R.id.mail_search_listview);
		listView.setAdapter(searchListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openSearchResult(position);
			}
		});

		totalTextView = (TextView) findViewById(R.id.mail_search_total);

		allcheck = (ImageView) findViewById(R.id.mailList_allcheck);
		allcheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles selection: when every item is already selected it clears all of them,
				// otherwise it selects all.
				searchListAdapter.setAllSelected(!searchListAdapter.checkAllSelected());
			}
		});

		searchEditText = (EditText) findViewById(R.id.mail_search_edittext);
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action runs a search. Other actions return false so
				// the default handling still happens.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					onClickButton_search(v);
					return true;
				}
				return false;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 읽은 메일의 상태가 바뀌었을 수 있으므로 다시 그린다.
		if (searchListAdapter != null) {
			// Redraws rows on return, for example after a mail opened from the results changed
			// state.
			searchListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static only if it still points at this screen, so a newer search screen
		// registered in the meantime is kept.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void finish() {
		if (searchEditText != null) {
			Util.hideKeyboard(this, searchEditText);
		}
		// Also cleared here so other code stops seeing this screen as soon as it starts closing,
		// before onDestroy runs.
		if (instance == this) {
			instance = null;
		}
		super.finish();
	}

	public MailListReadData getSearchListData() {
		return searchListData;
	}

	/**
	 * 입력한 검색어로 첫 페이지를 검색한다.
	 */
	public void onClickButton_search(View v) {
		String text = searchEditText.getText().toString().trim();
		// A blank or all-whitespace query shows a toast and sends no request.
		if (text.length() == 0) {
			Toast.makeText(this, "검색어를 입력해 주세요.", Toast.LENGTH_SHORT).show();
			return;
		}
		Util.hideKeyboard(this, searchEditText);
		// add=false asks for the first page instead of appending.
		search(text, false);
	}

	public void onClick_normalmail(View v) {
		changeMailType(MailListReadData.MAIL_TYPE_NORMAL);
	}

	public void onClick_friendmail(View v) {
		changeMailType(MailListReadData.MAIL_TYPE_FRIEND);
	}

	/**
	 * 탭을 바꾸면 같은 검색어로 다시 검색한다.
	 */
	private void changeMailType(String mailType) {
		if (isLoading) {
			return;
		}
		searchListData.setMailType(mailType);
		// Re-runs the search only if an earlier search left text in searchListData. Otherwise only
		// the stored type changes, and the next search uses it.
		if (searchListData.getSearchText().length() > 0) {
			search(searchListData.getSearchText(), false);
		}
	}

	/**
	 * 다음 페이지를 불러온다. 목록 하단의 더보기 행이 그려질 때도 불린다.
	 */
	public void onClickMoreMailButton(View v) {
		// A more-count below 1 means there are no further pages. add=true appends the next page to
		// the loaded list.
		if (isLoading || searchListData.getMoreMessageCount() < 1) {
			return;
		}
		search(searchListData.getSearchText(), true);
	}

	/**
	 * 결과 탭의 일반/친구 메일 선택 상태를 표시한다.
	 */
	public void setFriendMailTab(View tab, boolean friend) {
		RadioButton normalTab = (RadioButton) tab.findViewById(R.id.mail_search_tab_normal);
		RadioButton friendTab = (RadioButton) tab.findViewById(R.id.mail_search_tab_friend);
		normalTab.setChecked(!friend);
		friendTab.setChecked(friend);
	}

	/**
	 * 하단 메일 목록 레이아웃 숨기기
	 */
	public void hideBottomLayout() {
		final View bottomLayout = findViewById(R.id.mail_search_bottom_layout);
		// If the layout is already hidden, nothing is animated or scheduled.
		if (bottomLayout.getVisibility() == View.GONE) {
			return;
		}

		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				bottomLayout.setVisibility(View.GONE);
			}
		};

		// GONE is set 300 ms later by the handler so the push-down animation can play first.
		// Hiding the layout at once would cut the animation off.
		bottomLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_down_out));
		// 애니메이션이 끝난 뒤 숨긴다.
		handler.sendEmptyMessageDelayed(0, 300);
	}

	public void onClickButton_delete(View v) {
		// Connectivity is checked before the selection, so offline users see the network error
		// even with nothing selected.
		if (!NetworkUtil.INSTANCE.isConnected(this)) {
			Toast.makeText(getApplicationContext(), R.string.network_common_error, Toast.LENGTH_SHORT).show();
			return;
		}

		MailListItem[] selectedItems = getSelectedMailListItem();
		if (selectedItems.length < 1) {
			Toast.makeText(this, "선택된 항목이 없습니다.", Toast.LENGTH_SHORT).show();
			return;
		}
		searchListData.deleteDataRequest(selectedItems);
	}

	private MailListItem[] getSelectedMailListItem() {
		ArrayList<MailListItem> selectedMail = new ArrayList<MailListItem>();
		// Collects checked items in list order; null entries are skipped.
		for (int i = 0; i < searchListData.getMailListSize(); i++) {
			MailListItem mailItem = searchListData.getMailItem(i);
			if (mailItem != null && mailItem.getCheck()) {
				selectedMail.add(mailItem);
			}
		}
		return selectedMail.toArray(new MailListItem[0]);
	}

	/**
	 * 0 번 행은 결과 탭이므로 메일은 position - 1 에 있다.
	 */
	private void openSearchResult(int position) {
		// Shifts past the tab row: a tap on position 3 opens item 2, and a tap on the tab row
		// (position 0) gives -1 and is ignored.
		int index = position - 1;
		if (searchListData == null || index < 0 || index >= searchListData.getMailListSize()) {
			return;
		}
		MailListItem item = searchListData.getMailItem(index);
		if (item == null) {
			return;
		}
		// The chosen item goes into MailListActivity's static selection before the read screen
		// starts.
		MailListActivity.setSelectedMailItem(item);
		startActivity(new Intent(this, MailReadActivity.class));
	}

	/**
	 * 검색은 네트워크를 쓰므로 백그라운드에서 실행하고, 끝나면 목록과 건수를 갱신한다.
	 */
	private void search(final String text, final boolean add) {
		if (isLoading) {
			return;
		}
		isLoading = true;
		showLoadingDialog();

		CoroutinesAsyncTask<Void, Void, Void> task = new CoroutinesAsyncTask<Void, Void, Void>("MailSearch_gmsl") {
			@Override
			protected Void doInBackground(Void... params) {
				// Results are stored in searchListData itself, so the task returns nothing.
				searchListData.getSearchMessage(text, SEARCH_FIELD_ALL, add);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				isLoading = false;
				dismissLoadingDialog();
				// The flag and the dialog are already reset; only the view updates are skipped on
				// a closing screen.
				if (isFinishing()) {
					return;
				}
				// A negative total is shown as 0, e.g. -1 gives "검색결과 0건".
				totalTextView.setText("검색결과 " + Math.max(searchListData.getMessageTotal(), 0) + "건");
				searchListAdapter.setData(searchListData);
				MailSearchListAdapter.dataChanged();
				searchListAdapter.changeAllCheckImage();
			}
		};
		task.execute();
	}

	public void onTitleClickFinish(View v) {
		finish();
	}
}
