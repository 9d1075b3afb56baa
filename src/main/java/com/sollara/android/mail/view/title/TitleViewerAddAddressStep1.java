/*
 * Inflates a fixed layout into this linear layout and writes one title string into its text view,
 * using a dash for null.
 */
package com.sollara.android.mail.view.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollara.android.mail.R;

public class TitleViewerAddAddressStep1 extends LinearLayout {
	
	private LayoutInflater inflater;
	private View rootView;
	private TextView titleView;

	public TitleViewerAddAddressStep1(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.title_viewer_add_address_step1, this);
		titleView = (TextView) rootView.findViewById(R.id.tv_title);
	}
	
	/**
	 * Does nothing when the layout had no view with the title id; otherwise null becomes "-" and
	 * any other string, empty included, is shown as is.
	 */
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
