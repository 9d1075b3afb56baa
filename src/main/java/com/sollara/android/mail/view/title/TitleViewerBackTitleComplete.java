/*
 * Inflates its title layout into itself and sets one line of title text on request, showing a dash
 * when given null.
 */
package com.sollara.android.mail.view.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollara.android.mail.R;

public class TitleViewerBackTitleComplete extends LinearLayout {
	
	private LayoutInflater inflater;
	private View rootView;
	private TextView titleView;

	public TitleViewerBackTitleComplete(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.title_viewer_back_title_complete, this);
		titleView = (TextView) rootView.findViewById(R.id.tv_title);
	}
	
	/**
	 * Skips all work if the text view was not found after inflation; a null title shows "-", and
	 * other strings appear unchanged.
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
