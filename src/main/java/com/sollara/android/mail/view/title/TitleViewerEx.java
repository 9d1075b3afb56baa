/*
 * Title bar that inflates a layout with a title container, title text and image buttons, then lets
 * callers show or hide the find button and show a folder name or hide the title area.
 */
package com.sollara.android.mail.view.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollara.android.mail.R;

public class TitleViewerEx extends LinearLayout {
	
	public static final int SIMPLE_TYPE = 0;
	public static final int UNREAD_MAIL = 1;
	public static final int MAIL_BOX = 2;
	
	private LayoutInflater inflater;
	private View rootView;
	private FrameLayout mainLayout;
	private TextView titleView;
	private TextView countView;
	private ImageView menuButton;
	private ImageView writeButton;
	private ImageView findButton;
	private RelativeLayout titleLayout = null;
	

	public TitleViewerEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.title_viewer_ex, this);
		mainLayout = (FrameLayout) rootView.findViewById(R.id.titlebar_main_layout);
		titleView = (TextView) rootView.findViewById(R.id.tv_title);
		menuButton = (ImageView)rootView.findViewById(R.id.btn_menu);
		findButton = (ImageView)rootView.findViewById(R.id.btn_find);
		writeButton = (ImageView)rootView.findViewById(R.id.btn_write);
		titleLayout = (RelativeLayout) rootView.findViewById(R.id.tv_title_layout); 
	}
	
	/**
	 * Despite the name, true makes the find button visible and false hides it with GONE, so it
	 * takes no layout space.
	 */
	public void disableFind(boolean isEnabled) {
		if (isEnabled) {
			findButton.setVisibility(View.VISIBLE);
		} else {
			findButton.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * A null folderName, or a missing title text view, hides the whole title container; otherwise
	 * the container is shown with the name.
	 */
	public void setInfo(String folderName, String unreadCount, String totalCount){
		// If no container was found in the layout, the title bar is left as it is.
		if (titleLayout == null) {
			return;
		}
		if(folderName != null) {
			if (titleView != null) {
				titleLayout.setVisibility(View.VISIBLE);
				titleView.setText(folderName);
			} else {
				titleLayout.setVisibility(View.GONE);
			}
		} else {
			titleLayout.setVisibility(View.GONE);
		}
	}
}
