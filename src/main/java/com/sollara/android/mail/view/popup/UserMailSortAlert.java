/*
 * Manages a single shared popup about mail sorting, whose layout depends on SortAlertType. Both an
 * icon and a separate touch area close it. showDialog toggles, so a call while the popup is
 * showing dismisses it. The dialog is dropped on every close, so the next show rebuilds it with
 * the layout for the type passed.
 */
package com.sollara.android.mail.view.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.sollara.android.mail.R;

public class UserMailSortAlert {

	public enum SortAlertType {
		NORMAL,
		SNS,
		AD
	}

	private static UserMailSortAlert instance = null;
	private boolean isShowing = false;
	private Dialog dialog = null;

	private Activity activity = null;

	private UserMailSortAlert() {}

	private void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			isShowing = false;
			dialog = null;
		}
	}

	public static UserMailSortAlert getInstance() {
		if (instance == null) {
			instance = new UserMailSortAlert();
		}

		return instance;
	}

	public void showDialog(Context popContext, SortAlertType alertType) {

		if (isShowing) {
			closeDialog();
			return;
		}

		if (dialog == null ) {
			// popContext must be an Activity, or this cast throws ClassCastException.
			activity = (Activity) popContext;
			dialog = new Dialog(popContext);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The layout is chosen only when the dialog is built. SNS and AD each get their own
			// layout, while NORMAL or null gets the default one.
			if (alertType == SortAlertType.SNS) {
				dialog.setContentView(R.layout.usermailsort_dialog_sns);
			} else if (alertType == SortAlertType.AD) {
				dialog.setContentView(R.layout.usermailsort_dialog_ad);
			} else {
				dialog.setContentView(R.layout.usermailsort_dialog);
			}
		}

		// Routes a back-press cancel through closeDialog so isShowing is reset and the dialog is
		// dropped.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (isShowing) {
					closeDialog();
				} else {
					UserMailSortAlert.this.dialog = null;
				}
			}
		});

		ImageView close_btn = (ImageView) dialog.findViewById(R.id.close_button);
		close_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				closeDialog();
			}
		});
		// A second tap target that closes the dialog the same way as the icon. Both ids must exist
		// in all three layouts, or findViewById returns null and setting the listener throws.
		View close_btn_tap = (View) dialog.findViewById(R.id.close_button_touch);
		close_btn_tap.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				closeDialog();
			}
		});

		isShowing = true;

		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
}
