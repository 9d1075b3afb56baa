/*
 * Title bar with a text title and an image button; callers set the title text and switch the
 * button's clickable and pressed states together.
 */
package com.sollara.android.mail.view.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollara.android.mail.R;

public class TitleViewerAddrSearch extends LinearLayout {
	
	private LayoutInflater inflater;
	private View rootView;
	private TextView titleView;
	private ImageView completeButton;

	public TitleViewerAddrSearch(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.title_viewer_addr_search, this);
		titleView = (TextView) rootView.findViewById(R.id.tv_title);
		completeButton = (ImageView) rootView.findViewById(R.id.btn_complete);
	}
	
	/**
	 * Both flags follow the argument, so true makes the image clickable and draws it pressed, and
	 * false turns off clicks and clears the pressed look.
	 */
	public void setCompleteButtonEffect(boolean clickable) {
		completeButton.setClickable(clickable);
		completeButton.setPressed(clickable);
	}
	
	public void setInfo(String title){
		if(titleView != null){
			if(title == null) {
				titleView.setText("-");
			} else {
				titleView.setText(title);
			}
		}
	}
}
