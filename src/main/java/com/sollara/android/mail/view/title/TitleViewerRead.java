/*
 * Inflates a single-title layout into this linear layout and sets its title text, using a dash
 * when the title is null.
 */
package com.sollara.android.mail.view.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollara.android.mail.R;

public class TitleViewerRead extends LinearLayout {
	
	private LayoutInflater inflater;
	private View rootView;
	private TextView titleView;

	public TitleViewerRead(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.title_viewer_read, this);
		// Stays null if the layout lacks the title id, which setInfo checks before writing.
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
