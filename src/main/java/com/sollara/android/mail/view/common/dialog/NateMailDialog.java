/*
 * AlertDialog builder that replaces the standard title with a custom view holding a text label and
 * an icon. The title and icon setters write straight into that view and return this builder, typed
 * as this class, for chaining. Setting an icon also makes the icon view visible.
 */
package com.sollara.android.mail.view.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollara.android.mail.R;

public class NateMailDialog extends AlertDialog.Builder {
	
	private final Context context;
	private TextView titleView;
	private ImageView iconView;
	
	public NateMailDialog(Context context) {
		super(context);
		
		this.context = context;

		// Inflated once per builder and given to setCustomTitle here, so later setTitle and
		// setIcon calls change the view the dialog will show.
		View view = View.inflate(context, R.layout.mail_dialog_title, null);
		
		titleView = (TextView)view.findViewById(R.id.dialog_title);
		iconView = (ImageView)view.findViewById(R.id.dialog_icon);
		
		setCustomTitle(view);
	}

	@Override
	public NateMailDialog setTitle(int titleId) {
		titleView.setText(titleId);
		return this;
	}
	
	@Override
	public NateMailDialog setTitle(CharSequence title) {
		titleView.setText(title);
		return this;
	}
	
	@Override
	public NateMailDialog setIcon(Drawable icon) {
		iconView.setVisibility(View.VISIBLE);
		iconView.setImageDrawable(icon);
		return this;
	}
	
	@Override
	public NateMailDialog setIcon(int iconId) {
		iconView.setVisibility(View.VISIBLE);
		iconView.setImageResource(iconId);
		return this;
	}
}
