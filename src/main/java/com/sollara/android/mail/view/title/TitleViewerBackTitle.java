/*
 * Title bar built through data binding: the generated binding inflates the layout as a child of
 * this view and gives typed access to its title text view.
 */
package com.sollara.android.mail.view.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.sollara.android.mail.R;
import com.sollara.android.mail.databinding.TitleViewerBackTitleBinding;

public class TitleViewerBackTitle extends LinearLayout {
	
	private LayoutInflater inflater;
	private TitleViewerBackTitleBinding binding;

	public TitleViewerBackTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing true attaches the inflated layout to this view, so the binding's views become
		// this view's children.
		binding = DataBindingUtil.inflate(inflater,R.layout.title_viewer_back_title, this,true);
	}
	
	public void setInfo(String title){
		TextView titleView = binding.title;
		if(titleView != null){
			if(title == null) {
				titleView.setText("-");
			} else {
				titleView.setText(title);
			}
		}
	}
}
