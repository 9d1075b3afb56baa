package com.sollara.android.mail.view.navigation;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollara.android.mail.R;
import com.sollara.android.mail.data.type.MailBoxDetailData;
import com.sollara.android.mail.util.Util;

import java.util.ArrayList;

/** 
 * 작성설명 : 메일 박스 리스트
 */
public class MailBox_ListViewDrawerLayout extends BaseAdapter{ 

 private ArrayList<MailBoxDetailData> mailBoxList =null;
 Context context;
 LayoutInflater inflater;
 private BoxClearSelected boxClearListener; 
 
 // 메일함의 종류를 식별하기 위한 ID값
 public static final int UNREAD_BOX = 0; //안 읽은 메일함
 public static final int RECEVER_BOX = 1; //받은 메일함 
 public static final int TO_ME_BOX = 2; //나에게 쓴 메일함 
 public static final int SEND_BOX = 3; //보낸 메일함 
 public static final int TEMP_BOX = 4; //임시 보관함 
 public static final int GARBAGE_BOX = 5; //휴지통 
 public static final int SPAM_BOX = 6; //스팸 메일함 
 public static final int BILL_BOX = 7; //요금알림 메일함
 public static final int SHOP_BOX = 8; //쇼핑정보 메일함 
 public static final int SNS_BOX = 9; //SNS 메일함 
 public static final int PRIVATE_BOX = 10; //개인함 
 
 /**
  * -10 matches the string tag "-10" set on the receipt button of SEND_BOX rows.
  */
 public static final int MAILBOX_RECEIVE_CHECK = -10; // 메일 확인 
 

 
 /**
  * The list is kept by reference and must not be null, or getCount throws.
  */
 public MailBox_ListViewDrawerLayout( Context context, ArrayList<MailBoxDetailData> mailBoxDetailData) {
	 
  
  this.context = context;
  this.mailBoxList = mailBoxDetailData;
  inflater = LayoutInflater.from(context);
 }
 
 
 public int getCount() {
  return mailBoxList.size();
 }

 
 public Object getItem(int position) {
  return position;
 }
 

 public long getItemId(int position) {
  return position;
 }


 public View getView(int position, View convertView, ViewGroup v) {
  
	// The holder and the clear click listener are created only when a row is inflated; recycled
	// rows keep them.
	if( convertView == null  )
	{
		convertView = inflater.inflate(R.layout.mailbox_listview_item1, null);
		ViewHolder holder = new ViewHolder();
		holder.textRect = (RelativeLayout) convertView.findViewById(R.id.board_text_rect);
		holder.titleView =(TextView) convertView.findViewById(R.id.textView1);
		holder.iconView = (ImageView) convertView.findViewById(R.id.imageView1);
		holder.unseenView = (TextView) convertView.findViewById(R.id.tv_unseen_count);
		holder.deleteAllButton = (Button) convertView.findViewById(R.id.btn_delete_all);
		holder.deleteAllButton.setOnClickListener(clearClickListener);
		holder.receiptButton = (Button) convertView.findViewById(R.id.btn_receipt);
		holder.tabImageView = (ImageView) convertView.findViewById(R.id.img_mbox_tab);
		convertView.setTag( holder );
	}
	ViewHolder holder = (ViewHolder) convertView.getTag();
	
	MailBoxDetailData data = mailBoxList.get(position);

	// Reset before the switch, because a recycled row may still carry the tab, colour or buttons
	// of another box type.
	holder.iconView.setVisibility(View.VISIBLE);
	holder.tabImageView.setVisibility(View.GONE);
	holder.titleView.setTextColor(Color.parseColor("#000000"));
	
	holder.deleteAllButton.setVisibility(View.GONE);
	holder.receiptButton.setVisibility(View.GONE);
	
	if (data != null) {
		Util.debug("메일 박스 타입", "mtype=" + data.getMboxtype() + ", mname="+ data.getMboxname());
	}
	
	// A type outside 0 to 10 keeps only these defaults. The icon background is not reset, so it
	// stays whatever the recycled row had.
	switch (data.getMboxtype()) {
		case UNREAD_BOX:
			holder.iconView.setBackgroundResource(R.drawable.icon_list_00_selector);
			break;

		case RECEVER_BOX:
			holder.iconView.setBackgroundResource(R.drawable.icon_list_01_selector);
			break;

		case TO_ME_BOX:
			holder.iconView.setBackgroundResource(R.drawable.icon_list_02_selector);
			break;

		case SEND_BOX:
			holder.iconView.setBackgroundResource(R.drawable.icon_list_06_selector);
			// This tag is a String, unlike the Integer tag on the delete button.
			holder.receiptButton.setTag("-10");
			holder.receiptButton.setVisibility(View.VISIBLE);
			break;

		case TEMP_BOX:
			holder.iconView.setBackgroundResource(R.drawable.icon_list_07_selector);
			break;

		case GARBAGE_BOX:
			holder.iconView.setBackgroundResource(R.drawable.icon_list_09_selector);
			// This must stay an Integer, because clearClickListener casts the tag back to Integer.
			holder.deleteAllButton.setTag(Integer.valueOf(data.getMboxid())); //Mbox value 대입
			holder.deleteAllButton.setVisibility(View.VISIBLE);
			break;

		case SPAM_BOX:
			holder.iconView.setBackgroundResource(R.drawable.icon_list_08_selector);
			holder.deleteAllButton.setTag(Integer.valueOf(data.getMboxid())); //Mbox value 대입
			holder.deleteAllButton.setVisibility(View.VISIBLE);
			break;
		case BILL_BOX:
			holder.iconView.setBackgroundResource(R.drawable.icon_list_03_selector);
			break;
		case SHOP_BOX:
			holder.iconView.setBackgroundResource(R.drawable.icon_list_04_selector);
			break;
		case SNS_BOX:
			holder.iconView.setBackgroundResource(R.drawable.icon_list_05_selector);
			break;
		
		case PRIVATE_BOX:
			holder.iconView.setVisibility(View.GONE);
			holder.tabImageView.setVisibility(View.VISIBLE);
			holder.titleView.setTextColor(Color.parseColor("#FF666666"));
			break;
	}

	// A new listener is set on every bind. Every action except CANCEL, UP included, sets the
	// pressed look. Returning false lets the touch go on to click handling.
	holder.textRect.setOnTouchListener(new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			int action = event.getAction();

			ImageView iconImage = (ImageView) v.findViewById(R.id.imageView1);
			TextView titleText = (TextView) v.findViewById(R.id.textView1);
			RelativeLayout textRect = (RelativeLayout) v.findViewById(R.id.board_text_rect);
			ImageView tabImage = (ImageView) v.findViewById(R.id.img_mbox_tab);
			if (action != MotionEvent.ACTION_CANCEL)
			{
				titleText.setTextColor(Color.WHITE);
				iconImage.setPressed(true);
				textRect.setPressed(true);

			}
			else
			{
				// The tab image shows only on PRIVATE_BOX rows, so its visibility picks the idle
				// text colour to restore.
				if (tabImage.isShown())
				{
					titleText.setTextColor(Color.parseColor("#FF666666"));
				}
				else
				{
					titleText.setTextColor(Color.BLACK);
				}
				iconImage.setPressed(false);
				textRect.setPressed(false);
			}
			return false;
		}
	});


	holder.titleView.setText( data.getMboxname() );
	
	// The count is hidden when it is zero, and always for sent, temporary, trash and spam boxes.
	if ((data.getUnseen() == 0) || (data.getMboxtype() == SEND_BOX) || (data.getMboxtype() == TEMP_BOX) || (data.getMboxtype() == GARBAGE_BOX) || (data.getMboxtype() == SPAM_BOX)) {
		holder.unseenView.setText("");

	} else {
		holder.unseenView.setText(""+data.getUnseen());
	}
	// The row tag is the box id as a String.
	holder.textRect.setTag(""+data.getMboxid());
	
	return convertView;
 }
 
 static class ViewHolder
 {
	TextView titleView;
	ImageView iconView;
	TextView unseenView;
	ImageView tabImageView;
	RelativeLayout textRect;
	Button deleteAllButton;
	Button receiptButton;
 }

	/**
	 * 작성설명 : 메일함 클리어버튼 이벤트 리스너
	 */
 interface BoxClearSelected{
	 
	 public void onBoxClearSeletected( int mBoxId );
 }
 private View.OnClickListener clearClickListener = new View.OnClickListener() {
	 
	@Override
	public void onClick(View v) {
		// Clicks are ignored while no listener is set.
		if( boxClearListener != null )
		{
			Integer mBoxId = (Integer) v.getTag();
			boxClearListener.onBoxClearSeletected( mBoxId );
		}
	}
	
};
 
 public void releaseBoxClearListener()
 {
	 boxClearListener = null;
 }
 public void setBoxClearListener(BoxClearSelected listener )
 {
	 this.boxClearListener = listener;
 }
	/**
	 * 작성설명 : 메일함 데이터 리스트를 전달받음.
	 *
	 * @param mailBoxDetailData : 메일함 데이터 리스트
	 */
 public void setMailBoxDetailData( ArrayList<MailBoxDetailData> mailBoxDetailData)
 {
	 this.mailBoxList = mailBoxDetailData;
 }

}
