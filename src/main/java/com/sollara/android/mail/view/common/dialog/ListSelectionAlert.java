/*
 * Abstract dialog that lists rows built by the caller, each a LinearLayout whose first child is a
 * RadioButton, and reports the tapped button to the subclass through onChangedValue. Callers
 * create rows with the two inflate helpers, add them, then call show; onCreate attaches an adapter
 * over the row list. Touching a row's button highlights the row, and on release the button is
 * posted to a main-thread handler that calls onChangedValue 300 ms later. A static flag keeps a
 * second instance from showing while one is open.
 */
package com.sollara.android.mail.view.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sollara.android.mail.R;

import java.util.Vector;

abstract public class ListSelectionAlert extends AlertDialog {

	private Context context;
	private String title = "";
	private Vector<LinearLayout> radioLayouts = new Vector<LinearLayout>();
	private LayoutInflater inflater = null;
	private Handler handler = null;
	/**
	 * When true, back is passed to the owning activity. It starts false and nothing in this class
	 * changes it.
	 */
	private boolean backToParent = false;
	
	public abstract void onChangedValue(RadioButton radio);
	
	/**
	 * Static, so it is shared by every instance: only one ListSelectionAlert shows at a time, and
	 * dismiss() or removal of the dialog window resets it.
	 */
	private static boolean isShowing = false; 
	
	/**
	 * Returns the stored row layouts themselves, so convertView is ignored. getItem and getItemId
	 * return fixed placeholders.
	 */
	public class ListSelectionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return radioLayouts.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final LinearLayout layout = radioLayouts.get(position);
			final RadioButton radioButton = (RadioButton)layout.getChildAt(0);
			
			// The tag marks rows already set up, so the white background and touch listener are
			// attached once per row, even though getView runs on every bind.
			if(layout.getTag() == null) {
				layout.setBackgroundColor(Color.WHITE);
				layout.setTag("white");
				
				// RadioButton 터치 시 ListViewItem 배경 변경 처리함.
				radioButton.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						final RadioButton radioButton = (RadioButton)v;
						LinearLayout layout = null;
						
						// 터치 이벤트 발생한 RadioButton에 해당하는 ListViewItem 배경 변경처리를 위해 Layout을 구함.
						for(int i = 0; i < radioLayouts.size(); i++) {
							if(radioLayouts.get(i).getChildAt(0).equals(radioButton)) {
								layout = radioLayouts.get(i);								
							}
						}
						
						if(event.getAction() == MotionEvent.ACTION_DOWN | event.getAction() == MotionEvent.ACTION_UP) {
							// ListViewItem 배경 색상 변경
							layout.setBackgroundColor(Color.parseColor("#f11a18"));								
							if(event.getAction() == MotionEvent.ACTION_DOWN) {
								radioButton.setChecked(true);								
							}
							// Release clears the check and sends the button to the handler.
							// onChangedValue runs 300 ms later, with the row still highlighted.
							if(event.getAction() == MotionEvent.ACTION_UP) {								
								radioButton.setChecked(false);
								Message message = new Message();
								message.obj = radioButton;
								handler.sendMessageDelayed(message, 300);
							}
						} else {
							// ListViewItem 을 원래의 배경으로 복구
							layout.setBackgroundColor(Color.WHITE);
							radioButton.setChecked(false);
						}
						
						// Returning false lets the RadioButton handle the touch as well.
						return false;
					}
				});
			}
			
			// The text colour is set on every bind, so a row enabled or disabled later shows the
			// change when the list next binds it.
			if(!radioButton.isEnabled()) {
				radioButton.setTextColor(Color.GRAY);
			} else {
				radioButton.setTextColor(Color.BLACK);
			}
			
			return layout;
		}	
	}

	public ListSelectionAlert(Context context, String title) {
		super(context);

		this.context = context;
		this.title = title;
		
		inflater = LayoutInflater.from(getContext());
		
		// The handler uses the main looper, so onChangedValue runs on the UI thread, with the
		// RadioButton carried in msg.obj.
		handler = new Handler(Looper.getMainLooper()) {
			
			@Override
			public void handleMessage(Message msg) {
				RadioButton radioButton = (RadioButton)msg.obj;
				onChangedValue(radioButton);				
			}			
		};
	}

	@Override
	public void dismiss() {
		super.dismiss();
		
		isShowing = false;
	}

	/**
	 * Both dismiss and window detach clear the shared flag, so it resets even when the dialog goes
	 * away without dismiss().
	 */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		isShowing = false;
	}

	/**
	 * Add rows before the list is shown. The adapter reads this Vector directly and is not
	 * notified of later changes.
	 */
	public void addRadioButton(LinearLayout layout) {
		radioLayouts.add(layout);
	}
	
	/**
	 * Inflated without a parent; the caller fills it in and passes it to addRadioButton.
	 */
	public LinearLayout createRadioButtonType1() {
		LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.list_selection_alert_item1, null);
		return layout;
	}
	
	public LinearLayout createRadioButtonType2() {
		LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.list_selection_alert_item2, null);
		return layout;
	}

	public LinearLayout getRadioButton(int position) {
		return radioLayouts.get(position);
	}

	public int getRadioSize() {
		return radioLayouts.size();
	}
	
	@Override
	public void onBackPressed() {
		if(backToParent) {
			((Activity)context).onBackPressed();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.list_selection_alert);

		ListView listview = (ListView)findViewById(R.id.list_selection_alert_listview);
		listview.setAdapter(new ListSelectionAdapter());
		
		TextView titleView = (TextView)findViewById(R.id.list_selection_alert_title);
		titleView.setText(title);
	}

	@Override
	public void show() {
		// A second show() while any instance is open is ignored without error.
		if(isShowing) return;
		
		isShowing = true;
		super.show();
	}

	/**
	 * Reads the shared static flag, so it reports true if any instance is open, not only this one.
	 */
	public boolean showing() {
		if(isShowing) {
			return true;
		}
		return false;
	}
}
