/*
 * A lazily created singleton shows a non-cancelable dialog with two buttons, one that opens a
 * browser page and one that ends the app. showDialog must run before either button action, because
 * it captures the Activity the other methods rely on. dialogShown keeps a second showDialog call
 * from showing again until dismissDialog resets it, and clearing dialog lets the next call build a
 * fresh one.
 */
package com.sollara.android.mail.view.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Window;
import android.widget.TextView;

import com.sollara.android.mail.R;

public class DormantView {
	
	/**
	 * Created on the first getInstance call and then kept, so the dialog state below is shared by
	 * every caller.
	 */
	private static DormantView instance;
	
	/**
	 * True from dialog.show() until dismissDialog; while true, showDialog does nothing.
	 */
	private boolean dialogShown = false;
	private Dialog dialog = null;
	private Activity activity = null;
	
	/** constructor */
	private DormantView() {}
	
	
	/**
	 * The browser intent is sent only when an activity was captured, but the dialog is dismissed
	 * in either case.
	 */
	private void activateAccount() {
		if (activity != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://mail.example/app/mng/unsleep/?t=D&mw=Y"));
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			activity.startActivity(intent);
    	}
		dismissDialog();
	}

	/**
	 * Acts only while a dialog exists: it dismisses first, then finishes every activity in the
	 * task, then System.exit(0) ends the process.
	 */
	private void exitApp() {
		if (dialog != null) {
			dismissDialog();
			activity.finishAffinity();
			System.runFinalization();
			System.exit(0);
    	}
	}
	
	public void showDialog(Context context) {
		if (!dialogShown) {
			
			if (dialog == null) {
				
				// Captured only when a dialog is built, so later calls keep the first activity; a
				// non-Activity context throws ClassCastException here.
				activity = (Activity) context;
				
				dialog = new Dialog(context);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dormant_dialog);
			}
			
			TextView btn = (TextView) dialog.findViewById(R.id.dormant_dialog_activate);
			TextView exit = (TextView) dialog.findViewById(R.id.dormant_dialog_exit);
			
			btn.setOnClickListener(v -> activateAccount());
			exit.setOnClickListener(v -> exitApp());
			
			// Back key and outside touches cannot close it, so the two buttons are the only way
			// out.
			dialog.setCancelable(false);
			
			// Skipped for a finishing activity; the dialog is dropped so a later call can build a new one.
			if(!activity.isFinishing()) {
				dialogShown = true;
				dialog.show();
			} else {
				dialog = null;
				activity = null;
			}
		}
	}
	
	/**
	 * Clears dialog but keeps activity, so the next showDialog inflates a new dialog for the same
	 * activity.
	 */
	private void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialogShown = false;
			dialog = null;
		}
	}
	
	public static DormantView getInstance() {
		if (instance == null) {
			instance = new DormantView();
		}
		return instance;
	}
}
