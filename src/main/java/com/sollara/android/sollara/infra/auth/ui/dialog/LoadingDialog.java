/*
 * Transparent-styled dialog that shows a loading layout and controls whether the back key closes
 * it.
 */
package com.sollara.android.sollara.infra.auth.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.sollara.android.mail.R;

public class LoadingDialog extends Dialog {
    private Activity activity;

    /**
     * The two-argument constructor can set this to false, which makes the back key do nothing.
     */
    boolean dismissable = true;

    public LoadingDialog(Activity activity) {
        super(activity, R.style.sklogin_style_transparent);
        this.activity = activity;
        setContentView(R.layout.sklogin_popup_loading);
    }

    public LoadingDialog(Activity activity, boolean dismissable) {
        super(activity, R.style.sklogin_style_transparent);
        this.dismissable = dismissable;
        this.activity = activity;
        setContentView(R.layout.sklogin_popup_loading);
    }

    /**
     * Leaves activity null, so a back press runs only the base handler and never the extra dismiss
     * call.
     */
    public LoadingDialog(Context context) {
        super(context, R.style.sklogin_style_transparent);
        setContentView(R.layout.sklogin_popup_loading);
    }

    @Override
    public void onBackPressed() {
        if (dismissable) {
            super.onBackPressed();

            if (activity != null) {
                dismiss();
            }
        }
    }
}
