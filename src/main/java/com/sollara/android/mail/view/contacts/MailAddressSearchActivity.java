/*
 * Lets the user pick mail recipients from one of four contact lists, chosen by currentListType, or
 * from a text search, shows each pick as a removable chip, and returns the picks to the caller. On
 * every resume, update runs updateInit in the background, and updateEnd then posts
 * MSG_RELOAD_AFTER_UPDATE so loadContactList fills the ListView from the list singleton for the
 * current type. A pick is tracked in three places: comma-terminated emailsBuffer and
 * personalsBuffer strings used for duplicate checks, selectedContacts returned as the result, and
 * addedContacts saved to a ViewModel across recreation and replayed one per handler message in
 * onCreate. searchMode decides whether a list position indexes searchResults or contactList.
 */
package com.sollara.android.mail.view.contacts;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.sollara.android.mail.R;
import com.sollara.android.mail.backgroundtask.CoroutinesAsyncTask;
import com.sollara.android.mail.data.MailContactData;
import com.sollara.android.mail.data.type.ContactAddressBookList;
import com.sollara.android.mail.data.type.ContactBuddyList;
import com.sollara.android.mail.data.type.ContactData;
import com.sollara.android.mail.data.type.ContactGoupAddressList;
import com.sollara.android.mail.data.type.ContactLastestEMailList;
import com.sollara.android.mail.network.http.HttpParameter;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.PredicateLayout;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.common.activity.BaseLockActivity;
import com.sollara.android.mail.view.search.ContactSearchList;
import com.sollara.android.mail.view.title.TitleViewerAddrSearch;
import com.sollara.android.mail.viewmodel.ViewModelProviderFactory;
import com.sollara.android.sollara.infra.auth.ui.dialog.LoadingDialog;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class MailAddressSearchActivity extends BaseLockActivity implements TextView.OnEditorActionListener {
	
	/**
	 * Shown by update; dismissed by updateEnd on either outcome and by onDestroy.
	 */
	private LoadingDialog loadingDialog;
	
	private LinearLayout predicateAddAccountLayout;
	private ScrollView scrollView;
	private PredicateLayout predicateLayout;
	
	/**
	 * Created by updateInit inside the background task, so it is only set once doInBackground has
	 * run; updateEnd reads its isSuccess and getErrorMsg.
	 */
	private MailContactData contactData;
	
	private LayoutInflater inflater;
	private ListView listView;
	private LinearLayout titleLayout;
	private TitleViewerAddrSearch titleViewer;
	private LinearLayout senderListTitle;
	private LinearLayout senderListGroupIndex;
	private LinearLayout mainLayout;
	/* 검색어 입력 EditText */
	private EditText searchText;
	
	/* 
	 * 선택된 이메일과 이름을 쉼표로 구분해 담아 두는 버퍼들
	 */
	private StringBuffer emailsBuffer;
	/**
	 * Gets a name appended exactly when emailsBuffer gets an address, so both buffers hold their
	 * entries in the same order, each followed by a comma.
	 */
	private StringBuffer personalsBuffer;
	
	/* 
	 * 검색어 지우기 아이콘
	 */
	private ImageView wordClearButton;
	
	/*
	 * 핸들러 메시지
	 */
	private final int MSG_PREDICATE_LAYOUT  = 100;
	private final int MSG_SEARCH = 102;
	private final int MSG_REFRESH_LIST = 103;
	private final int MSG_SHOW_SEARCH_RESULT = 104;
	private final int MSG_ADD_RECIPIENTS = 105;
	private final int MSG_RELOAD_AFTER_UPDATE = 106;
	
	/**
	 * List type codes kept in currentListType and saved in the ViewModel; they share values with
	 * the message codes, but the handler switches only on msg.what and loadContactList only on
	 * currentListType.
	 */
	private final int TYPE_LASTEST_EMAIL = 100;
	private final int TYPE_ADDRESS_BOOK = 101;
	private final int TYPE_GROUP_ADDRESS = 102;
	private final int TYPE_BUDDY_LIST = 103;

	/* 목록의 타입(최신메일, 주소록, 그룹주소, 친구) */
	private int currentListType = TYPE_LASTEST_EMAIL;
	
	/**
	 * True while no chip is shown; addRecipientView reveals the chip area on the first add and
	 * clears it, and onContactSenderDelete sets it again when the last chip is removed.
	 */
	private boolean	firstRecipientAdded	= true;
	/**
	 * True while listView shows searchResults; selectItem uses it to choose which list a tapped
	 * position indexes.
	 */
	private boolean searchMode = false;
	
	private ArrayList<ContactData> searchResults = new ArrayList<ContactData>();
	/**
	 * Result list returned in the intent; kept unique by email through an equals scan before each
	 * add.
	 */
	private ArrayList<ContactData> selectedContacts = new ArrayList<ContactData>();

	private int	topOffset = 0;
	private ArrayList<ContactData> contactList;
	/**
	 * Contacts whose chips were added by tapping the list; saved to the ViewModel and replayed
	 * after recreation.
	 */
	private ArrayList<ContactData> addedContacts = new ArrayList<ContactData>();
	/**
	 * Number of saved contacts to replay; MSG_ADD_RECIPIENTS stops once addIndex reaches it.
	 */
	private int addedCount = 0;
	/**
	 * Rebuilt each time a list or search result is shown; onListTabClick toggles groups on
	 * whichever adapter is current.
	 */
	private ContactListAdapter contactAdapter;
	
	private RadioButton lastestEmailRadio;
	private RadioButton addressBookRadio;
	private RadioButton groupAddressRadio;
	private RadioButton buddyListRadio;

	/*
	 * 검색어 지우기 버튼
	 */
	private View.OnClickListener clearClickListener = new View.OnClickListener() {
		// Emptying the field fires searchWatcher, which hides this button and resets
		// lastSearchWord; the current list tab is then reloaded.
		@Override public void onClick(View target) {
			searchText.setText("");
			loadContactList();
			searchMode = false;
		}
	};

	private View.OnKeyListener keyListener = new View.OnKeyListener() {
		@Override public boolean onKey(View target, int keyCode, KeyEvent event) {
			
			// On Delete with an already empty field the current list is reloaded and the key is
			// consumed; with text present it returns false so the EditText deletes a character as
			// usual.
			if (keyCode == KeyEvent.KEYCODE_DEL) {
				boolean textIsEmpty;

				TextView textView = (TextView) target;
				if (textView.getText().toString().equals("")) {
					textIsEmpty = true;
				} else {
					textIsEmpty = false;
				}

				if (textView.getText().toString() == null | textIsEmpty) {
					if (searchMode) {
						loadContactList();
						searchMode = false;
						// Returning true consumes the key; showContactAdapter, reached through
						// loadContactList, has already cleared searchMode.
						return true;
					} else {
						loadContactList();
						return true;
					}
				}
			}

			return false;
		}
	};
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Clearing the text after a pick fires searchWatcher, which hides the clear button and
			// resets lastSearchWord.
			selectItem(position);
			searchText.setText("");

		}
	};

	/**
	 * Adds the tapped contact; index is computed before the buffers are appended, so -1 later
	 * still means the email was new and only then is a chip added.
	 */
	private void selectItem(int position) {
		if (senderListTitle.isShown()) {
			senderListTitle.setVisibility(View.GONE);
		}

		int index;
		ContactData data;

		if (searchMode) {
			data = searchResults.get(position);

			index = ("," + emailsBuffer).indexOf("," + data.getEmail() + ",");

			if (index == -1) { // email buffer에 입력되는 email이 없다면
				emailsBuffer.append(data.getEmail()).append(",");
				personalsBuffer.append(data.getPersonal()).append(",");
			}

			int listSize = selectedContacts.size();
			if (listSize == 0) { // 리스트에 선택되어진 주소가 없다면 추가
				selectedContacts.add(data);
			} else { // 리스트에 선택되어진 주소가 있다면
				boolean isEqual = false;
				for (int i = 0; i < listSize; i++) {
					// 리스트에 해당되는 email이 있는지 확인
					if (selectedContacts.get(i).getEmail().equals(data.getEmail())) {
						isEqual = true;
					}
				}

				if (!isEqual) { // 리스트에 email이 없다면
					selectedContacts.add(data);
				}
			}

			// After a pick from search results the list for the current tab is shown again.
			loadContactList();
			searchMode = false;

		} else {
			// An empty contactList is reloaded from its singleton before the position is read.
			if (contactList.size() < 1) {
				loadContactList();
			}

			data = contactList.get(position);

			index = ("," + emailsBuffer).indexOf("," + data.getEmail() + ",");

			if (index == -1) { // email buffer에 입력되는 email이 없다면
				emailsBuffer.append(data.getEmail()).append(",");
				personalsBuffer.append(data.getPersonal()).append(",");
			}
			int listSize = selectedContacts.size();
			if (listSize == 0) { // 리스트에 선택되어진 주소가 없다면 추가
				selectedContacts.add(data);
			} else { // 리스트에 선택되어진 주소가 있다면
				boolean isEqual = false;
				for (int i = 0; i < listSize; i++) {
					// 리스트에 해당되는 email이 있는지 확인
					if (selectedContacts.get(i).getEmail().equals(data.getEmail())) {
						isEqual = true;
					}
				}

				if (!isEqual) { // 리스트에 email이 없다면
					selectedContacts.add(data);
				}
			}
		}

		if (index == -1) {
			addedContacts.add(data);
			// 수신자 추가
			addRecipientView(data);
		} else {
			// Repeated picks leave the buffers and chips unchanged and only show this message.
			Toast.makeText(getApplicationContext(), R.string.receiver_email_exist, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Same duplicate checks as selectItem but without adding to addedContacts, because it replays
	 * contacts that are already in that list.
	 */
	private void addContact(ContactData data) {
		if (senderListTitle.isShown())
			senderListTitle.setVisibility(View.GONE);

		int index = ("," + emailsBuffer).indexOf("," + data.getEmail() + ",");

		if (index == -1) { // email buffer에 입력되는 email이 없다면
			emailsBuffer.append(data.getEmail()).append(",");
			personalsBuffer.append(data.getPersonal()).append(",");
		}
		int listSize = selectedContacts.size();
		if (listSize == 0) { // 리스트에 선택되어진 주소가 없다면 추가
			selectedContacts.add(data);
		} else { // 리스트에 선택되어진 주소가 있다면
			boolean isEqual = false;
			for (int i = 0; i < listSize; i++) {
				// 리스트에 해당되는 email이 있는지 확인
				if (selectedContacts.get(i).getEmail().equals(data.getEmail())) {
					isEqual = true;
				}
			}

			if (!isEqual) { // 리스트에 email이 없다면
				selectedContacts.add(data);
			}
		}

		if (index == -1) {
			// 수신자 추가
			addRecipientView(data);
		} else {
			Toast.makeText(getApplicationContext(), R.string.receiver_email_exist, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Called by MSG_ADD_RECIPIENTS with positions 0 up to addedCount - 1.
	 */
	private void addContactAt(int position) {
		ContactData aData = addedContacts.get(position);
		addContact(aData);
	}
	/*
	 * 수신자 리스트에 수신자를 추가한다.
	 * 
	 */
	private void addRecipientView(ContactData data) {
		if (senderListTitle.isShown())
			senderListTitle.setVisibility(View.GONE);

		// Builds a chip from contact_mail_address and adds it to predicateLayout, or shows a
		// message when the contact has no email.
		predicateLayout.setVisibility(View.VISIBLE);

		View view = inflater.inflate(R.layout.contact_mail_address, null);
		TextView name = (TextView) view.findViewById(R.id.tv_contact_sender);
		ImageView deleteButton = (ImageView) view.findViewById(R.id.img_contact_sender_cancel);
		deleteButton.setBackgroundResource(R.drawable.x_24_selector);
		TextView email = (TextView) view.findViewById(R.id.tv_contact_sender_email);
		
		/* email 정보가 있다면 */
		if(data.getEmail() != null) {
			
			/* 이름 정보가 없다면 이메일 주소로 표시*/
			if (data.getPersonal().equals("NO NAME") | data.getPersonal().equals("")) {
				// A personal of "NO NAME" or empty falls back to the address as the chip label.
				name.setText(data.getEmail());
			} else
				name.setText(data.getPersonal());
			
			email.setText(data.getEmail());

			// The first chip reveals the scroll area and the add-account layout and enables the
			// complete button.
			if (firstRecipientAdded) {				
				scrollView.setVisibility(View.VISIBLE);				
				predicateAddAccountLayout.setVisibility(View.VISIBLE);
				titleViewer.setCompleteButtonEffect(true);
				firstRecipientAdded = false;
			}

			/* 태그 설정*/
			deleteButton.setTag(view.getId(), data);
			// The delete button carries the contact under the key view.getId() and the chip view
			// as its plain tag; onContactSenderDelete reads both back.
			deleteButton.setTag(view);
			predicateLayout.isAdd(true);
			predicateLayout.addView(view, new PredicateLayout.LayoutParams(2, Util.dpToPixel(this, 3)));
			// The scroll area is resized 50 ms later by the handler, giving the layout pass a
			// chance to measure the new chip.
			handler.sendEmptyMessageDelayed(MSG_PREDICATE_LAYOUT, 50);
		
		} 
		/* email 정보가 없는 경우 알린다.*/
		else{
			// Duration 0 is Toast.LENGTH_SHORT.
			Toast.makeText(getApplicationContext(), R.string.not_exist_email_address, 0).show();
		}
	}

	/**
	 * The section title is shown only while no chips are visible; a new adapter over contactList
	 * replaces the old one and search mode ends.
	 */
	private void showContactAdapter() {
		if (scrollView.getVisibility() == View.GONE)
			senderListTitle.setVisibility(View.VISIBLE);

		contactAdapter = new ContactListAdapter(MailAddressSearchActivity.this, contactList);
		listView.setAdapter(contactAdapter);
		searchMode = false;
	}

	/**
	 * Takes the list singleton for currentListType and marks its radio button selected; a type
	 * outside the four codes leaves contactList unchanged.
	 */
	private void loadContactList() {
		senderListGroupIndex.setVisibility(View.VISIBLE);

		switch (currentListType) {
		case TYPE_LASTEST_EMAIL:
			contactList = ContactLastestEMailList.getInstance().getList();
			lastestEmailRadio.setSelected(true);
			break;
		case TYPE_ADDRESS_BOOK:
			contactList = ContactAddressBookList.getInstance().getList();
			addressBookRadio.setSelected(true);
			break;
		case TYPE_GROUP_ADDRESS:
			contactList = ContactGoupAddressList.getInstance().getList();
			groupAddressRadio.setSelected(true);
			break;
		case TYPE_BUDDY_LIST:
			contactList = ContactBuddyList.getInstance().getList();
			buddyListRadio.setSelected(true);
			break;
		}

		showContactAdapter();
	}

	/**
	 * Hides the group index row, and the title as well while the chip area is gone.
	 */
	private void hideResultPanel() {
		senderListGroupIndex.setVisibility(View.GONE);
		
		if (scrollView.getVisibility() == View.GONE)
			senderListTitle.setVisibility(View.GONE);
	}

	private void onFriendChanged() {
		Toast.makeText(getApplicationContext(), R.string.friend_changed, Toast.LENGTH_SHORT).show();

		loadContactList();
	}
	
	private void refreshList() {
		loadContactList();
	}
	
	/**
	 * Run from MSG_SHOW_SEARCH_RESULT 10 ms after runSearch; all groups are shown so every match
	 * is visible.
	 */
	private void showSearchResults() {
		hideResultPanel();
		ContactListAdapter adapter = new ContactListAdapter(this, searchResults);
		contactAdapter = adapter;
		searchMode = true;
		adapter.setShowAllGroups(true);
		listView.setAdapter(contactAdapter);
	}

	/*
	 * 검색어와 매칭되는 결과를 얻어 온다.
	 */
	private void runSearch() {
		// Run through MSG_SEARCH while typing; uses getSearchList on the live text, whereas
		// searchPerson uses getSearchListInputDone on Enter.
		searchMode = true;
		searchResults = ContactSearchList.getInstance().getSearchList(searchText.getText().toString());
		handler.sendEmptyMessageDelayed(MSG_SHOW_SEARCH_RESULT, 10);
	}
	
	/*
     * 상단 타이틀바를 설정한다.
     */
    private void initTitleView() {
        // Replaces the title layout at index 0 of mainLayout; the complete button stays disabled
        // until a first chip is added.
        mainLayout.removeView(titleLayout);
        titleLayout = (LinearLayout)inflater.inflate(R.layout.title_add_layout_read_addr_search, null);
        mainLayout.addView(titleLayout, 0);
        titleViewer = (TitleViewerAddrSearch)mainLayout.findViewById(R.id.title);
        titleViewer.setInfo("\uc8fc\uc18c\ub85d");
        titleViewer.setCompleteButtonEffect(false);
    }
	
	/**
	 * Runs inside doInBackground: four "Y" flags go as JSON in parameter "d" beside "reqid", and
	 * makeData runs synchronously so updateEnd can read its outcome.
	 */
	private void updateInit() {
		JSONObject jobj = new JSONObject();
		
		try {
			jobj.put("lastestemailmode", "Y");
			jobj.put("addressbookmode", "Y");
			jobj.put("groupaddressmode", "Y");
			jobj.put("buddylistmode", "Y");
		} catch (Exception e) {
			Util.debugError(e);
		}
		
		HttpParameter parameterList[] = new HttpParameter[2];
		parameterList[0] = new HttpParameter("reqid", AppData.getReqID());
		parameterList[1] = new HttpParameter("d", jobj.toString());
		
		contactData = new MailContactData(getApplicationContext(), parameterList, AppData.URL_CONTACT_ADDRESS);
		contactData.makeData();
	}
	
	/**
	 * Tab handlers switch the type and show the list directly, without loadContactList or its
	 * radio selection.
	 */
	public void onAddressBookClick(View target) {
		currentListType = TYPE_ADDRESS_BOOK;
		contactList = ContactAddressBookList.getInstance().getList();
		showContactAdapter();
	}

	public void onBuddyClick(View target) {
		currentListType = TYPE_BUDDY_LIST;
		contactList = ContactBuddyList.getInstance().getList();
		showContactAdapter();
	}
	
	@Override
	public void onConfigurationChanged(@NonNull @NotNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Saves the selection so that onCreate of a recreated activity can replay the chips.
		storeSelection();
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		storeSelection();
	}

	/**
	 * ViewModelProvider returns the ViewModel already stored for this activity when one exists;
	 * the list is stored by reference, so later changes to addedContacts are seen through it.
	 */
	private void storeSelection() {
		ViewModelProviderFactory factory = new ViewModelProviderFactory<>(new SelectedContactsViewModel());
		SelectedContactsViewModel selectedViewModel = new ViewModelProvider(this, factory).get(SelectedContactsViewModel.class);

		selectedViewModel.setSelection(addedContacts, currentListType);
	}
	
	/**
	 * Removes a chip and its entries from both buffers and both lists; the tags set in
	 * addRecipientView supply the chip view and its contact.
	 */
	public void onContactSenderDelete(View view) {
		View parent;
		parent = (View) view.getTag();
		predicateLayout.removeView(parent);
		predicateLayout.refreshDrawableState();

		ContactData data = (ContactData) view.getTag(parent.getId());

		int ww = ("," + emailsBuffer).indexOf("," + data.getEmail() + ",");
		int tt = data.getEmail().length();
		emailsBuffer.delete(ww, ww + tt + 1);

		// Names are removed the same way, at the first matching name.
		ww = ("," + personalsBuffer).indexOf("," + data.getPersonal() + ",");
		tt = data.getPersonal().length();
		personalsBuffer.delete(ww, ww + tt + 1);

		int listSize = selectedContacts.size();

		for (int i = 0; i < listSize; i++) {
			// 삭제하고자 하는 email을 List에서 찾아 삭제한다.
			if (selectedContacts.get(i).getEmail().equals(data.getEmail())) {
				// Only the first contact with this email is removed; selectedContacts holds each
				// email once.
				selectedContacts.remove((i));
				break;
			}
		}
		// ArrayList.remove(Object) uses equals, removing the first matching entry.
		addedContacts.remove(data);

		// With no chips left the screen goes back to its empty state and the complete button is
		// disabled.
		if (predicateLayout.getChildCount() == 0) {			
			senderListTitle.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);			
			predicateAddAccountLayout.setVisibility(View.GONE);
			titleViewer.setCompleteButtonEffect(false);		
			firstRecipientAdded = true;			
		} else {
			handler.sendEmptyMessageDelayed(MSG_PREDICATE_LAYOUT, 50);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mail_address_search);
		
		predicateAddAccountLayout = (LinearLayout) findViewById(R.id.lay_predicate_add_account);
		scrollView = (ScrollView) findViewById(R.id.sv_sender_list);
		predicateLayout = (PredicateLayout) findViewById(R.id.predicate_layout);
		senderListTitle = (LinearLayout) findViewById(R.id.lay_sender_list_title);
		senderListGroupIndex = (LinearLayout) findViewById(R.id.lay_sender_list_group_index);
		searchText = (EditText) findViewById(R.id.et_search_text);
		// Enter or Done runs searchPerson, Delete on an empty field reloads the list, and each
		// text change may schedule a live search.
		searchText.setOnEditorActionListener(this);
		searchText.setOnKeyListener(keyListener);
		searchText.addTextChangedListener(searchWatcher);
		
		lastestEmailRadio = (RadioButton) findViewById(R.id.rb_lastest_use_email);
		addressBookRadio = (RadioButton) findViewById(R.id.rb_address_book);
		groupAddressRadio = (RadioButton) findViewById(R.id.rb_group_address);
		buddyListRadio = (RadioButton) findViewById(R.id.rb_buddy_list);
		
		/* 검색어 지우기 버튼 */
		wordClearButton = (ImageView)findViewById(R.id.bt_mail_address_search_word_clear);
		wordClearButton.setOnClickListener(clearClickListener);
		
		// Hidden until text is typed; searchWatcher toggles it.
		findViewById(R.id.bt_mail_address_search_word_clear).setVisibility(View.GONE);
		
		/* 선택된 이메일/이름 버퍼 */
		emailsBuffer = new StringBuffer();
		personalsBuffer = new StringBuffer();
		

		inflater = LayoutInflater.from(this);
		listView = (ListView) findViewById(R.id.listView1);
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(itemClickListener);

		if(Util.isPortrait(this) == true)
			topOffset = 0;
		else
			topOffset = 60;
		
		// After recreation the ViewModel holds the list saved by storeSelection; the replay
		// message runs only after onCreate returns, by which point initTitleView has set
		// titleViewer, which addRecipientView uses.
		ViewModelProviderFactory factory = new ViewModelProviderFactory<>(new SelectedContactsViewModel());
		SelectedContactsViewModel selectedViewModel = new ViewModelProvider(this, factory).get(SelectedContactsViewModel.class);

        if (selectedViewModel != null) {
			addedContacts = selectedViewModel.getItems();

			if (addedContacts != null) {
				addedCount = addedContacts.size();
				currentListType = selectedViewModel.getListType();
				handler.sendEmptyMessage(MSG_ADD_RECIPIENTS);
			} else {
				// A fresh start has no saved items, so an empty list is used.
				addedContacts = new ArrayList<>();
			}
		} else {
			addedContacts = new ArrayList<>();
		}

		mainLayout = (LinearLayout)findViewById(R.id.mailaddr_search_linearLayout_main);

		initTitleView();
		predicateLayout.checkDefaultLineHeight();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here so the dialog window does not outlive the activity.
		if (loadingDialog != null) loadingDialog.dismiss();
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if ((actionId == EditorInfo.IME_ACTION_DONE)
				|| ((event != null) && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

			String searchWord = v.getText().toString();

			v.setText("");
			searchPerson(searchWord);
			// searchMode stays true even when nothing matched, so Back returns to the list.
			if (searchResults.size() != 0) {
				hideResultPanel();
			} else {
				Toast.makeText(getApplicationContext(), R.string.no_search_result, Toast.LENGTH_SHORT).show();
			}
		}
		// Returning false lets the default editor action handling run as well.
		return false;
	}
	
	public void onGroupAddressClick(View target) {
		currentListType = TYPE_GROUP_ADDRESS;
		contactList = ContactGoupAddressList.getInstance().getList();
		showContactAdapter();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while results are shown returns to the current list instead of closing the screen.
		if (!(keyCode == KeyEvent.KEYCODE_BACK && searchMode)) return super.onKeyDown(keyCode, event);
		
		loadContactList();
		searchMode = false;
		return true;
	}
	
	public void onLastestEmailClick(View target) {
		currentListType = TYPE_LASTEST_EMAIL;
		contactList = ContactLastestEMailList.getInstance().getList();
		showContactAdapter();
	}
	
	/**
	 * The tapped header's string tag names the group to toggle in the current adapter.
	 */
	public void onListTabClick(View target) {
		contactAdapter.toggleGroup((String)target.getTag());
		contactAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs update on every resume, so the lists are fetched again each time the screen
		// returns.
		update();
	}
	
	public void onTitleClickComplete(View target) {
		
		Intent	intent = this.getIntent();
		// Puts selectedContacts into the intent that started this screen and sends it back with
		// RESULT_OK.
		intent.putParcelableArrayListExtra("result", selectedContacts);
		//인텐트에 선택된 연락처 리스트를 넣어 결과로 돌려준다.
		setResult(RESULT_OK, intent);
		
		//키보드 내리기.
		Util.hideKeyboard(this, (EditText) findViewById(R.id.et_search_text));
		finish();
	}
	public void onTitleClickFinish(View target) {
		
		//키보드 내리기.
		
		Util.hideKeyboard(this, (EditText) findViewById(R.id.et_search_text));
		finish();
	}
	/**
	 * Same as showSearchResults but with getSearchListInputDone; onEditorAction hides the panel
	 * afterwards when there are results.
	 */
	protected void searchPerson(String searchWord) {

		searchResults = ContactSearchList.getInstance().getSearchListInputDone(searchWord);
		ContactListAdapter adapter = new ContactListAdapter(this, searchResults);
		contactAdapter = adapter;
		searchMode = true;
		adapter.setShowAllGroups(true);
		listView.setAdapter(contactAdapter);
	}
	
	/* 기타 핸들러 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			// Sizes the chip scroll area: one line height before any total is measured, otherwise
			// the total height. Example: with 40 px lines and a 160 px total, 160 > 120 so the
			// view only scrolls to the bottom, and the earlier size stays.
			case MSG_PREDICATE_LAYOUT: {
				LinearLayout.LayoutParams params;
				params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

				if (predicateLayout.totalHeight < 1)
					params.height = predicateLayout.getLineHeight();
				else
					params.height = predicateLayout.getTotalHeight();

				// 세 줄을 넘으면 크기를 고정하고 아래로 스크롤한다.
				if (predicateLayout.getLineHeight() * 3 < params.height) {
					scrollView.fullScroll(ScrollView.FOCUS_DOWN);
					break;
				}

				scrollView.setLayoutParams(params);
			}
				;
				break;
			case MSG_SEARCH:
				runSearch();
				break;

			case MSG_REFRESH_LIST:
				refreshList();
				break;

			case MSG_SHOW_SEARCH_RESULT:
				showSearchResults();
				break;

			// Replays one saved contact per message, 10 ms apart, until addIndex reaches
			// addedCount.
			case MSG_ADD_RECIPIENTS:
				if (addIndex < addedCount) {
					addContactAt(addIndex);

					addIndex++;
					handler.sendEmptyMessageDelayed(MSG_ADD_RECIPIENTS, 10);
				}
				break;
				
			// Posted by updateEnd after a successful fetch so the list is rebuilt from fresh data.
			case MSG_RELOAD_AFTER_UPDATE:
				loadContactList();
				break;
			}

		}
	};
	
	/**
	 * Last query scheduled, so an afterTextChanged call with unchanged text does not search again.
	 */
	private String lastSearchWord = "";
	private TextWatcher	searchWatcher	= new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {

			String searchWord = searchText.getText().toString();

			// Empty text only hides the clear button and resets lastSearchWord; restoring the list
			// is done by the clear button, Delete key or item selection.
			if (searchWord == null || searchWord.equals("")) {
				//검색어 지우기 버튼 안 보이게 함.
				findViewById(R.id.bt_mail_address_search_word_clear).setVisibility(View.GONE);
				lastSearchWord = "";				
				return;
			}

			if (!lastSearchWord.equals(searchWord)) {
				lastSearchWord = searchWord;
				// Posting with a 1 ms delay runs the search from the handler rather than inside
				// the text callback.
				handler.sendEmptyMessageDelayed(MSG_SEARCH, 1);
				//검색어 지우기 버튼 보이게 함.
				findViewById(R.id.bt_mail_address_search_word_clear).setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};
	
	/**
	 * Index of the next saved contact to replay through MSG_ADD_RECIPIENTS.
	 */
	int	addIndex	= 0;
	/**
	 * Shows the loading dialog, runs updateInit in the background and calls updateEnd once
	 * doInBackground has finished.
	 */
	public void update() {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();

		new CoroutinesAsyncTask<String, Integer, Long>("AddressSearch_gaddl") {
			@Override
			protected Long doInBackground(String... param) {
				updateInit();
				return null;
			}

			@Override
			protected void onPostExecute(Long result) {
				updateEnd();
			}
		}.execute("");
	}
	
	public void updateEnd() {
		// On success posts a reload; on failure shows the error text when it is not empty; the
		// dialog is dismissed either way.
		if (contactData.isSuccess()) {
			//리로드를 위한 핸들러 전송
			handler.sendEmptyMessage(MSG_RELOAD_AFTER_UPDATE);
			if(loadingDialog != null)
				if(loadingDialog.isShowing()) loadingDialog.dismiss();
			
		} else {
			String errorMessage = contactData.getErrorMsg();
			if (TextUtils.isEmpty(errorMessage) == false) {
				StringBuffer sb = new StringBuffer();
				sb.append(errorMessage);
				Toast.makeText(getApplicationContext(), sb.toString(), Toast.LENGTH_SHORT).show();
			}
			if(loadingDialog != null)
				if(loadingDialog.isShowing()) loadingDialog.dismiss();
		}
	}

	/**
	 * Holds the addedContacts reference and list type across configuration changes; the outer
	 * class can call its private getters because the class is nested.
	 */
	private static class SelectedContactsViewModel extends ViewModel {
		private int listType;
		private ArrayList<ContactData>	selectedItems;

		private int getListType() { return listType; }
		private ArrayList<ContactData> getItems() { return selectedItems; }

		public void setSelection(ArrayList<ContactData> selectedItems, int listType) {
			this.selectedItems = selectedItems;
			this.listType = listType;
		}
	}
}
