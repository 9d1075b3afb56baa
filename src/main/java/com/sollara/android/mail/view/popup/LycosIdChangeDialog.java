/*
 * Manages a single shared popup with close, detail, change and skip buttons, aimed at addresses in
 * one mail domain. isLycosId checks a given address for that domain, or checks the selected
 * default account when no address is given. isProhibitLycosId also requires a date check through
 * Util and then shows a confirm dialog. showDialog toggles, so a call while the popup is up closes
 * it instead of reopening it.
 */
package com.sollara.android.mail.view.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.sollara.android.mail.R;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.list.MailListActivity;
import com.sollara.android.mail.view.setting.SettingNoticeDetailActivity;

import java.text.ParseException;

public class LycosIdChangeDialog {
	
	private static LycosIdChangeDialog instance = null;
	private Dialog dialog = null;
	/**
	 * True from showDialog until closeDialog runs, and kept in step with the dialog field.
	 */
	public boolean isShowing = false;

	/**
	 * Last Context passed to showDialog. openWebContents casts it to MailListActivity, so the
	 * change button throws ClassCastException if the dialog was shown from any other host.
	 */
	private Context context;
	
	private LycosIdChangeDialog() {}
	
	/**
	 * 기본 웹 페이지 화면을 열기 위한 함수
	 * @param title
	 * @param url
	 */
	private void openWebContents(String url, String title) {
		((MailListActivity)context).showWebContents(url, title);
	}
	
	public static LycosIdChangeDialog getInstance() {
		if (instance == null) {
			instance = new LycosIdChangeDialog();
		}
		return instance;
	}
	
	/**
	 * Clears dialog after dismissing it, so the next showDialog builds a fresh Dialog on the new
	 * context.
	 */
	public void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			isShowing = false;
			dialog = null;
		}
	}
	
	public boolean isLycosId() {
		return isLycosId("");
	}
	
	/**
	 * A null or empty address falls back to the selected account's email, but only when that
	 * account is the default. With a non-default account the address stays empty and the result is
	 * false.
	 */
	public boolean isLycosId(String address) {
		if (TextUtils.isEmpty(address)) {
			if(AppData.selectedAccount!=null && AppData.selectedAccount.isDefault && !TextUtils.isEmpty(AppData.selectedAccount.emailaddr) ){
				address = AppData.selectedAccount.emailaddr;
			} else {
				address = "";
			}
		}
		return !TextUtils.isEmpty(address) && address.contains("@lycos.co.kr"); 
	}
	
	public boolean isProhibitLycosId(Context context) {
		return isProhibitLycosId(context, "");
	}
	
	public boolean isProhibitLycosId(Context context, String address) {
		boolean ret = false;
		try {
			// The confirm dialog is shown and true returned only when both checks hold. A
			// ParseException from the date check is logged and yields false.
			if (isLycosId(address) && Util.isSinceAfter("2016-10-13")) {
				String title = context.getString(R.string.lycos_mail_finish_title);
				String message = context.getString(R.string.lycos_mail_finish_msg);
				Util.setConfirmDialog(context, title, message);
				ret = true;
			}
		} catch (ParseException e) {
			Util.debugError(e);
		}
		
		return ret;		
	}
	
	public void showDialog(Context popContext) {
		// Stored before the toggle check, so even a call that only closes the popup replaces the
		// kept context.
		context = popContext;
		if (isShowing) {
			closeDialog();
			return;
		}
		// Built only when none exists. closeDialog clears the field, so normally each show
		// inflates a new Dialog.
		if (dialog == null ) { 
			dialog = new Dialog(popContext);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.lycos_id_change_dialog);
		}
		// A back press cancels the dialog. This listener routes the cancel through closeDialog so
		// isShowing and dialog stay consistent.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if (isShowing) {
					closeDialog();
				} else { 
					LycosIdChangeDialog.this.dialog = null;
				}
			}
		});
		
		// Every button id looked up here must exist in the layout, or findViewById returns null
		// and setting the listener throws.
		RelativeLayout close_button = (RelativeLayout) 
				dialog.findViewById(R.id.lycos_close_button);
		close_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog();

			}
		});
		
		ImageButton detail_button = (ImageButton)
				dialog.findViewById(R.id.lycos_detail_button);
		detail_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stores false under a notice-specific shared-data key, then opens the notice
				// detail screen with the matching notice number as an extra.
				Util.setSharedData(dialog.getContext(), "noti_seq_277", false);
				Intent intent = new Intent(dialog.getContext(), SettingNoticeDetailActivity.class);
				intent.putExtra("notice_seq", "277");
				dialog.getContext().startActivity(intent);
				
			}
		});
		
		ImageButton webButton = (ImageButton)
				dialog.findViewById(R.id.lycos_change_button);
		webButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openWebContents("https://member.example/modify/ChangeLycosIDForm.sk", dialog.getContext().getString(R.string.lycos_mail_change_title));
				closeDialog();
			}
		});
		
		ImageButton skip_button = (ImageButton)
				dialog.findViewById(R.id.lycos_skip_button);
		skip_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stores true under a shared-data key, then closes. Nothing in this class reads
				// that key back.
				Util.setSharedData(dialog.getContext(), "lycos_id_change", true);
				closeDialog();
			}
		});
		
		isShowing = true;
		
		// Taps outside the dialog do not dismiss it. Only the buttons or a cancel close it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

}
