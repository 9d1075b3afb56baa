/*
 * Backs the mail search result list. Row 0 is always a tab header, rows 1 to size hold mail items
 * (at list index position minus one), and an extra last row shows either a "no result" panel or a
 * "more mail" footer. Static fields hold the newest adapter and its activity, so the static
 * dataChanged can be called from anywhere to recount checked items, slide the bottom action bar in
 * or out, and refresh the count label. Checkbox clicks and setAllSelected both run dataChanged and
 * then changeAllCheckImage.
 */
package com.sollara.android.mail.view.search;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollara.android.mail.R;
import com.sollara.android.mail.data.MailBoxData;
import com.sollara.android.mail.data.MailListReadData;
import com.sollara.android.mail.data.RegisterImportantMailData;
import com.sollara.android.mail.data.type.MailBoxDetailData;
import com.sollara.android.mail.data.type.MailListItem;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.list.MailListActivity;

public class MailSearchListAdapter extends BaseAdapter {
	private MailListReadData mailListData = null;
	private LayoutInflater inflater = null;
	private View tabView = null;
	private View bottomView = null;
	
	/**
	 * Shared across instances; the constructor overwrites these, so static updates always act on
	 * the most recently created adapter and its activity.
	 */
	private static MailSearchActivity searchActivity = null;
	private static MailSearchListAdapter currentAdapter = null;
	
	/**
	 * Does nothing unless an adapter exists, the activity instance is live and data is set; it
	 * counts checks through getMailItem only.
	 */
	public static void dataChanged(){
		if(currentAdapter !=null && MailSearchActivity.getInstance() !=null && currentAdapter.mailListData != null){
			int checkCount = 0;
			for(int i = 0 ; i <currentAdapter.mailListData.getMailListSize();i++){
				MailListItem item = currentAdapter.mailListData.getMailItem(i);
				if(item.getCheck()){
					checkCount++;
				}
			}
			final View listView = searchActivity.findViewById(R.id.mail_search_listview);
			final ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(listView.getLayoutParams());
			// The bar is animated in only when it is not already visible, so repeated check clicks
			// do not restart the animation.
			if(checkCount>0){
				final View bottomLayout = searchActivity.findViewById(R.id.mail_search_bottom_layout);
				if(bottomLayout.getVisibility()!=View.VISIBLE){
					Animation downIn = AnimationUtils.loadAnimation(searchActivity,  R.anim.push_down_in);
					bottomLayout.setAnimation(downIn);
					
					// show the bottom layout once the animation has had time to start
					new Handler(Looper.getMainLooper()){
						@Override
						public void handleMessage(Message msg) {
							// The selection may be cleared during the 300 ms delay, so the count
							// is read again before the bar is shown; otherwise the bar could
							// appear with nothing selected.
							if (currentAdapter.getSelectedCount() == 0)
								return;
							bottomLayout.setVisibility(View.VISIBLE);
					
							// The 50 dp bottom margin keeps the last rows from sitting under the
							// now visible bottom bar.
							params.setMargins(0,0,0, Util.dpToPixel(searchActivity, 50.0F));
							listView.setLayoutParams(new LinearLayout.LayoutParams(params));
						}
					}.sendEmptyMessageDelayed(0, 300);
				}
			}else{
				// With nothing checked, the margin is reset and the bar is hidden at once, without
				// waiting for any delay.
				params.setMargins(0, 0, 0, 0);
				listView.setLayoutParams(new LinearLayout.LayoutParams(params)); 
				searchActivity.hideBottomLayout();
			}
			((TextView)searchActivity.findViewById(R.id.mailList_mailcount)).setText(checkCount+"");
			
			if( currentAdapter.mailListData != null){
				ListView listView2 = (ListView)searchActivity.findViewById(R.id.mail_search_listview);
				listView2.setBackgroundColor(Color.WHITE);
			}
			
			currentAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Turns the select-all icon and the count text red only when every item is checked; otherwise
	 * it uses the normal icon and grey text.
	 */
	public void changeAllCheckImage(){
		
		if(checkAllSelected()== true){
			searchActivity.allcheck.setImageResource(R.drawable.allcheck_60_selector);
	  		((TextView)searchActivity.findViewById(R.id.mailList_mailcount)).setTextColor(Color.parseColor("#ff0000"));
		}else{
			searchActivity.allcheck.setImageResource(R.drawable.allcheck_60_selector_nor);
			((TextView)searchActivity.findViewById(R.id.mailList_mailcount)).setTextColor(Color.parseColor("#777777"));
		}
	}
	
	/**
	 * Reads received-check items or plain mail items, depending on isReceiveCheck. It returns
	 * false for an empty list, since zero selected is tested first; for example, 3 of 3 checked
	 * gives true and 2 of 3 gives false.
	 */
	public boolean checkAllSelected(){
		int count = mailListData.getMailListSize();
		int selectCount = 0;
		if(mailListData.isReceiveCheck()){
			for(int i = 0; i < count ; i++){
				if(mailListData.getMailReceivedCheckItem(i).getCheck()){
					selectCount ++ ;
				}
			}
		}else{
			for(int i = 0; i < count; i++){
				if(mailListData.getMailItem(i).getCheck()){
					selectCount ++ ;
				}
			}
		}
		if(selectCount == 0)
		{
			return false;
		}
		if(selectCount ==count){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Applies one check state to every item in the active mode, then refreshes the bar, the count
	 * and the select-all icon.
	 */
	public void setAllSelected(boolean allSelect){
		int count = mailListData.getMailListSize();
		
		if(mailListData.isReceiveCheck()){
			for(int i = 0; i < count ; i++){
				mailListData.getMailReceivedCheckItem(i).setCheck(allSelect);
			}
		}else{
			for(int i = 0; i < count; i++){
				mailListData.getMailItem(i).setCheck(allSelect);
			}
		}
		dataChanged();
		changeAllCheckImage();
	}
	
	/**
	 * Counts in the same mode as checkAllSelected. The delayed handler in dataChanged relies on
	 * this count to decide whether to show the bar.
	 */
	public int getSelectedCount(){

		int checkCount = 0;
		for(int i = 0 ; i <mailListData.getMailListSize();i++){
			MailListItem item = null;		
			if(mailListData.isReceiveCheck()){
				// A received-check item is not a MailListItem; its check is counted here.
				if(mailListData.getMailReceivedCheckItem(i).getCheck()){
					checkCount++;
				}
				continue;
			}else{
				item = mailListData.getMailItem(i);
			}
			if(item.getCheck()){
				checkCount++;
			}
		}
		
		return checkCount;
	}
	public MailSearchListAdapter(MailSearchActivity context, MailListReadData mailListReadData) {
		inflater = LayoutInflater.from(context);
		mailListData = mailListReadData;
		searchActivity = context;
		currentAdapter = this;
	}
	/**
	 * Posting to the main looper lets callers on any thread swap the data, while the list refresh
	 * still runs on the UI thread.
	 */
	public void setData(MailListReadData mailListReadData){
				
		mailListData = mailListReadData;
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(() -> notifyDataSetChanged());
	}

	/**
	 * Null data gives 0 rows. An empty list gives 2 (tab plus no-result panel), 5 mails with no
	 * more pending give 6 (tab plus mails), and 5 mails with more pending give 7 (tab, mails,
	 * footer).
	 */
	public int getCount() {
		int count = 0;

		if(mailListData == null)
		{
			count = 0;

		}else if(mailListData.getMailListSize() == 0){
			count = 2;
		}else{
			if(mailListData.getMoreMessageCount() < 1){
				count = mailListData.getMailListSize() + 1;
			}else
				count = mailListData.getMailListSize() + 1 + 1;
		}
		return count;
	}

	/**
	 * Position is used as both item and id; rows are bound straight from mailListData in getView.
	 */
	public Object getItem(int arg0) {
		return arg0;
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * convertView is never reused; each row is newly inflated, so no state such as bold flags or
	 * visibility carries over from an earlier row.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		
		if(position == 0){
			
			tabView= inflater.inflate(R.layout.mail_search_result_tab,null);
			
			if(mailListData.getMailType().equals("S"))
				searchActivity.setFriendMailTab(tabView,true);
			return tabView;
		}
		// When there are mails but nothing more to load, the last position is the last mail, so
		// neither branch below applies and it falls through to normal item binding.
		if(position == getCount() - 1){

			if( mailListData.getMailListSize() == 0 && mailListData != null){

				View obj = inflater.inflate( R.layout.mail_search_no_result,null);
				
				// The hint text is chosen by mail type, and tapping the second line switches the
				// search to the other mode.
				if(mailListData.getMailType().equals("S")){
					((TextView)obj.findViewById(R.id.mail_search_no_result_text4)).setText(R.string.mail_search_no_search_has_normal_search);
					((TextView)obj.findViewById(R.id.mail_search_no_result_text5)).setText(R.string.mail_search_no_search_move_normal_search);
				}else{
					((TextView)obj.findViewById(R.id.mail_search_no_result_text4)).setText(R.string.mail_search_no_search_has_friend_search);
					((TextView)obj.findViewById(R.id.mail_search_no_result_text5)).setText(R.string.mail_search_no_search_move_friend_search);		
				}

				((TextView)obj.findViewById(R.id.mail_search_no_result_text5)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						if(searchActivity == null)
						{
							return;
						}
						if(mailListData.getMailType().equals("S")){
							searchActivity.onClick_normalmail(null);
						}else{
							searchActivity.onClick_friendmail(null);
						}
					}
				});
				
				return obj;
			}else if(mailListData.getMoreMessageCount() > 0){
				bottomView= inflater.inflate( R.layout.mail_list_item_bottom_item,null);

				((TextView)bottomView.findViewById(R.id.mail_list_item_bottom_mailcount)).setText(Integer.toString(mailListData.getMoreMessageCount()));
				final Button bottomButton =(Button)bottomView.findViewById(R.id.mailList_item_bottom_backgroundButton);
				bottomButton.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						
						// Red while pressed, white on any other event; returning false lets the
						// button's own click handling still run.
						if(arg1.getAction() == MotionEvent.ACTION_DOWN){
							bottomButton.setBackgroundColor(Color.parseColor("#f11a18"));
						}else{
							bottomButton.setBackgroundColor(Color.WHITE);
						}
						return false;
					}
				});
				// onClickMoreMailButton is called with the footer every time the footer row is
				// bound.
				if(mailListData.getMoreMessageCount() > 0){
					searchActivity.onClickMoreMailButton(bottomView);
				}
				return bottomView;
			}
		}
		
		final View view = inflater.inflate(R.layout.mail_search_list_item, null);
		
		// Index is position minus one because row 0 is the tab header.
		final MailListItem mailItem =(MailListItem)mailListData.getMailItem(position-1);

		final CheckBox selectCheckBox = (CheckBox)view.findViewById(R.id.mail_search_item_select_checkBox);
		// The listener is set before the null check below, but a null item returns an unbound row,
		// so its click never reaches the item.
		selectCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mailItem.setCheck(selectCheckBox.isChecked());
				dataChanged();
				changeAllCheckImage();
			}
		});
		
		if(mailItem == null)
		{
			return view;
		}
		selectCheckBox.setChecked(mailItem.getCheck());
		
		TextView senderView = (TextView)view.findViewById(R.id.mail_search_item_username);
		TextView dateView = (TextView)view.findViewById(R.id.mail_search_item_dateTextView);
		TextView titleView = (TextView)view.findViewById(R.id.mail_search_item_titleTextView);
		TextView boxView = (TextView)view.findViewById(R.id.mail_search_item_mbox_textview);
		ImageView filAttchImageView = (ImageView) view.findViewById(R.id.mail_search_item_filAttchImageView);
		
	
		String fromstr = mailItem.getMfrom();
	
		// Double quotes are removed from the sender before it is shown and searched.
		if(fromstr.length() > 0){
			fromstr= fromstr.replaceAll("\"", "");
		}
		
	
		String tempfrom = mailItem.getMfrom();
		senderView.setText(fromstr);
		String keyword = mailListData.getSearchText();
		int findIdx = -1;
		// The first case-insensitive match of the keyword is highlighted. For example, sender
		// "Alice Kim" with keyword "kim" gives index 6, so the span covers characters 6 to 9.
		if(keyword.length()>0){
			findIdx = fromstr.toLowerCase().indexOf(keyword.toLowerCase());
			
			if(findIdx<0){
				senderView.setText(fromstr);
			}else{
				SpannableStringBuilder sb = new SpannableStringBuilder(fromstr);
				sb.setSpan(new BackgroundColorSpan(Color.parseColor("#fffaa1")), findIdx, findIdx+keyword.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
				senderView.setText(sb);
			}
		}else{
			senderView.setText(fromstr);
		}
		
		dateView.setText(mailItem.getMdate());
		// A flag of 2 marks the row bold. Rows are freshly inflated, so other flags need no reset.
		if(mailItem.getMflag()==2){
			boxView.setPaintFlags( boxView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG );
			titleView.setPaintFlags( titleView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG );
		}
		
		// The mailbox id is parsed as an int; if the mailbox is unknown, the box label is removed
		// from the layout entirely.
		MailBoxDetailData mboxData = MailBoxData.getInstance().getItem(Integer.parseInt(mailItem.getMboxid()));
		
		if(mboxData != null){
			boxView.setVisibility(View.VISIBLE);
			boxView.setText("[" + mboxData.getMboxname() + "]");
		}
		else{
			boxView.setVisibility(View.GONE);
		}
		// Same highlight rule as the sender, but applied to the subject.
		if(keyword.length() > 0){
			findIdx = mailItem.getMsubject().toLowerCase().indexOf(keyword.toLowerCase());
			
			if(findIdx<0){
				titleView.setText(mailItem.getMsubject());
			}else{
				SpannableStringBuilder sb = new SpannableStringBuilder(mailItem.getMsubject());
				sb.setSpan(new BackgroundColorSpan(Color.parseColor("#fffaa1")), findIdx, findIdx+keyword.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
				titleView.setText(sb);
			}
		}else{
			titleView.setText(mailItem.getMsubject());
		}
		
		// INVISIBLE rather than GONE keeps the icon's space, so rows stay aligned.
		if(mailItem.getAttachcnt() == 0){
			filAttchImageView.setVisibility(View.INVISIBLE);
		}
		ImageView mailType = (ImageView)view.findViewById(R.id.mail_search_item_type);
		
		// The admin icon wins; otherwise category 1 selects the active friend icon and any other
		// value the normal one.
		if(mailItem.isAdmin() == true){
			mailType.setImageResource(R.drawable.icon_nate);
		}else{
			if(mailItem.getMcategory() == 1){
				mailType.setImageResource(R.drawable.friend_44_act);
			}else{
				mailType.setImageResource(R.drawable.friend_44_nor);
			}
		}
	
		TextView bodyView = (TextView)view.findViewById(R.id.mail_search_item_bodyTextView);
		
		bodyView.setVisibility(View.GONE);
		MailListReadData mailListReadData = MailListActivity.getMailListReadData();
		int priorityNum = 0;
		for(; priorityNum<mailListReadData.getMailListSize(); priorityNum++) {
			MailListItem mailListItem = mailListReadData.getMailItem(priorityNum);
			if(mailListItem.getMsgid().equals(mailItem.getMsgid())) {
				break;
			}
		}
		// The priority icon appears when the priority text contains "1" or "high" in any case.
		if(mailItem.getPriority().contains("1") || mailItem.getPriority().toUpperCase().contains("HIGH")) {
			view.findViewById(R.id.mail_search_item_priority_icon).setVisibility(View.VISIBLE);
		}else {
			view.findViewById(R.id.mail_search_item_priority_icon).setVisibility(View.GONE);
		}
		final CheckBox cbImportant = (CheckBox)view.findViewById(R.id.cb_search_important);
		cbImportant.setChecked(mailItem.getIsstar());
		
		cbImportant.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				
				// isPressed limits the action to user taps, so changes made by code are not sent
				// as registrations. Checking sends "I" and sets the star to "1"; unchecking sends
				// "NI" and sets it to "0".
				if(buttonView.isPressed()){
					RegisterImportantMailData data;
					if(isChecked){
						data = new RegisterImportantMailData(searchActivity, mailItem.getMsgid(), "I");
						mailItem.setIsstar("1");
						
					}else{
						data = new RegisterImportantMailData(searchActivity, mailItem.getMsgid(), "NI");
						mailItem.setIsstar("0");
					}
					Toast.makeText(searchActivity, data.getMsg(isChecked), Toast.LENGTH_LONG).show();
				}
			}
		});
		
		final RelativeLayout backgroundButton =(RelativeLayout)view.findViewById(R.id.mail_search_item_backgroundButton);
		backgroundButton.setTag(backgroundButton);

		backgroundButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				
				// Same press feedback as the footer; returning false leaves the touch to other
				// handlers.
				if(arg1.getAction() == MotionEvent.ACTION_DOWN){
					backgroundButton.setBackgroundColor(Color.parseColor("#f11a18"));
				}else{
					backgroundButton.setBackgroundColor(Color.WHITE);
				}
				return false;
			}
		});
	
		return view;
	}

	 
}
