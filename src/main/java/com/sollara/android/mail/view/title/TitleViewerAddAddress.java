/*
 * Title bar view that inflates its own layout into itself and shows one line of title text, with a
 * dash when no title is given.
 */
package com.sollara.android.mail.view.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollara.android.mail.R;

public class TitleViewerAddAddress extends LinearLayout {
	
	private LayoutInflater inflater;
	private View rootView;
	private TextView titleView;

	public TitleViewerAddAddress(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a non-null root the inflater attaches the layout to this view and returns that
		// root, so the lookup below searches this view's children.
		rootView = inflater.inflate(R.layout.title_viewer_add_address, this);
		titleView = (TextView) rootView.findViewById(R.id.tv_title);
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
