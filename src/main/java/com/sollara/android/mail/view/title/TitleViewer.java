/*
 * A custom title bar that inflates title_viewer into itself and fills in its title text, count
 * text, triangle and left/right buttons from the setTitleResource overloads. setTitleType can
 * append an extra mail-count bar to the inner layout. The overload that takes mailCount writes to
 * the view that bar supplies, so setTitleType with UNREAD_MAIL or MAIL_BOX must run before it.
 */
package com.sollara.android.mail.view.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollara.android.mail.R;

public class TitleViewer extends LinearLayout {

	public static final int SIMPLE_TYPE = 0;
	public static final int UNREAD_MAIL = 1;
	public static final int MAIL_BOX = 2;

	private View v;
	private LayoutInflater inflater;
	private TextView titleView;
	private TextView titleNumView;
	private Button triangleButton;
	private Button leftButton;
	private Button rightButton;
	private TextView mailCountView;
	private LinearLayout titleBarLayout;

	public TitleViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as the root attaches the layout here, so the following lookups
		// search this view's own children.
		v = inflater.inflate(R.layout.title_viewer, this);

		titleBarLayout = (LinearLayout) v.findViewById(R.id.titlebar_main_layout);
		titleView = (TextView) v.findViewById(R.id.tv_title);
		titleNumView = (TextView) v.findViewById(R.id.tv_title_num);
		triangleButton = (Button) v.findViewById(R.id.btn_triangle);
		leftButton = (Button) v.findViewById(R.id.btn_left);
		rightButton = (Button) v.findViewById(R.id.btn_right);
	}

	private void setLeftButton(int drawableResId, String txt) {
		if (leftButton == null)
			return;
		// A resource id of 0 hides the button. A null text leaves the current label unchanged.
		if (drawableResId == 0) {
			leftButton.setVisibility(View.GONE);
		}
		else {
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setBackgroundResource(drawableResId);
		}
		if (txt != null) {
			leftButton.setText(txt);
		}
	}

	private void setRightButton(int drawableResId, String txt) {
		if (rightButton == null)
			return;
		if (drawableResId == 0) {
			rightButton.setVisibility(View.GONE);
		}
		else {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setBackgroundResource(drawableResId);
		}
		if (txt != null) {
			rightButton.setText(txt);
		}
	}

	private void setTitle(String txt) {
		// A null title is ignored and keeps the previous text.
		if (titleView == null || txt == null)
			return;
		titleView.setText(txt);
	}

	private void setTitleNum(String txt) {
		if (titleNumView == null)
			return;

		// A null count hides the count view; any other value only sets its text.
		if (txt == null) {
			titleNumView.setVisibility(View.GONE);
		}
		else {
			titleNumView.setText(txt);
		}
	}

	public void addMailBox() {
		// Each call inflates a new bar and appends it, and mailCountView then points at the count
		// view of the most recent bar.
		LinearLayout AddedLayout = (LinearLayout) inflater.inflate(R.layout.mail_list_mailbox_bar, null);
		mailCountView = (TextView) AddedLayout.findViewById(R.id.mail_list_mailbox_mailcount_textview);
		titleBarLayout.addView(AddedLayout);
	}

	public void addUnreadLayout() {
		LinearLayout AddedLayout = (LinearLayout) inflater.inflate(R.layout.mail_list_mailbox_bar_unread, null);
		mailCountView = (TextView) AddedLayout.findViewById(R.id.mail_list_mailbox_mailcount_textview);
		titleBarLayout.addView(AddedLayout);
	}

	public void setTitleResource(String title, String titleNum, boolean showTriangle, int leftBtnRes,
									String leftText, int rightBtnRes, String rightText) {
		setTitle(title);
		setTitleNum(titleNum);
		showTriangle(showTriangle);
		setLeftButton(leftBtnRes, leftText);
		setRightButton(rightBtnRes, rightText);
	}


	public void setTitleResource(String title, String mailCount, String mailIdx, boolean isClickable,
			int leftResId, String leftText, int rightResId, String rightText) {
		setTitle(title);
		setTitleNum(mailIdx);
		showTriangle(isClickable);
		setLeftButton(leftResId, leftText);
		setRightButton(rightResId, rightText);

		// mailCount must not be null. An empty string hides the count, and for example "25" is
		// shown as "/25". mailIdx goes to the title number view.
		if (mailCount.equals("")) {
			mailCountView.setVisibility(View.GONE);
		}
		else {
			mailCountView.setText("/" + mailCount);
		}
	}

	public void setTitleType(int type) {
		// SIMPLE_TYPE and unknown values add nothing, which leaves mailCountView unset.
		switch (type) {
		case SIMPLE_TYPE:
			break;
		case UNREAD_MAIL:
			addUnreadLayout();
			break;
		case MAIL_BOX:
			addMailBox();
			break;
		default:
			break;
		}
	}

	public void showTriangle(boolean dispTriangle) {
		if (triangleButton == null)
			return;
		
		// The triangle is hidden with GONE, so it takes no space in the layout.
		if (dispTriangle) {
			triangleButton.setVisibility(View.VISIBLE);
		}
		else {
			triangleButton.setVisibility(View.GONE);
		}
	}
}
