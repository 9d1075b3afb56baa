/*
 * Fetches promotion data and, if the promotion is active, in its valid term and not dismissed,
 * puts a web-view banner at the top of the mail list. doInBackground only builds a PromotionData
 * for the event type, and onPostExecute reads its fields by key. A per-account SharedPreferences
 * flag records "do not show" for that promotion and suppresses the banner. When the promotion is
 * marked unused, the flag is cleared.
 */
package com.sollara.android.mail.view.list;

import android.content.SharedPreferences;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import com.sollara.android.mail.R;
import com.sollara.android.mail.backgroundtask.CoroutinesAsyncTask;
import com.sollara.android.mail.data.PromotionData;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.Util;

class PromotionTask extends CoroutinesAsyncTask<Void, Void, PromotionData> {
    private MailListActivity mailListActivity;
    PromotionTask(final MailListActivity mailListActivity, String tag) {
        super(tag);
        this.mailListActivity = mailListActivity;
    }
    @Nullable
    @Override
    protected PromotionData doInBackground(@Nullable Void... v) {
        PromotionData promotionData = new PromotionData(mailListActivity.context, PromotionData.PROMOTION_EVENT);
        return promotionData;
    }

    @Override
    protected void onPostExecute(@Nullable final PromotionData promotionData) {
        // Nothing is shown for a null or failed result, and isuse must be present because both
        // branches below call equals on it.
        if (promotionData != null && promotionData.isSuccess() == true) {
            if(promotionData.get("isuse") == null) return;
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MailListActivity.instance);
            // Example: usn 42 and shorturl abc give the key 42_abc, so dismissal is remembered per
            // account and per promotion.
            String key = AppData.selectedAccount.usn + "_" + promotionData.get("shorturl");

            boolean isChecked = sharedPreferences.getBoolean(key, false);
            Util.debugError("isChecked : "+isChecked);
            // The banner needs all three: the flag unset, isuse equal to Y, and
            // Util.calculateValidTerm accepting the start and end dates.
            if(isChecked == false && promotionData.get("isuse").equals("Y") && Util.calculateValidTerm(promotionData.get("startdate"), promotionData.get("enddate")) == true)
            {
                RelativeLayout promotionLayout = (RelativeLayout) mailListActivity.layoutInflater.inflate(R.layout.promotion_layout, null);

                WebView webView = (WebView)promotionLayout.findViewById(R.id.promotion_webview);
                ImageView closeBtn = (ImageView)promotionLayout.findViewById(R.id.promotion_close_window);
                CheckBox doNotShowCheckBox = (CheckBox)promotionLayout.findViewById(R.id.promotion_do_not_show_checkbox);
                // Adds 11dp, converted to pixels, to the checkbox's existing left padding and
                // keeps the other three sides.
                doNotShowCheckBox.setPadding(doNotShowCheckBox.getPaddingLeft() + Util.dpToPx(mailListActivity.context, 11.0F), doNotShowCheckBox.getPaddingTop(), doNotShowCheckBox.getPaddingRight(), doNotShowCheckBox.getPaddingBottom());

                webView.setWebViewClient(new WebViewClient());
                webView.getSettings().setJavaScriptEnabled(true);
                webView.loadUrl(promotionData.get("url"));

                // The flag is written only when the box is checked at close time; closing without
                // it lets the banner return next time.
                closeBtn.setOnClickListener(view -> {
                    // 보지 않음 체크 시 해당 프로모션 키를 저장
                    if (doNotShowCheckBox.isChecked())
                        sharedPreferences.edit().putBoolean(key, true).apply();
                    // Removes child 0 of mailListLayout, which is the banner only while nothing
                    // else has been inserted at index 0 since it was added.
                    mailListActivity.mailListLayout.removeViewAt(0);
                });

                // promotion Layout 추가
                mailListActivity.mailListLayout.addView(promotionLayout, 0);
            } else if(promotionData.get("isuse").equals("N"))
            {
                // Removing the key lets the promotion appear again if the same shorturl is later
                // switched back on.
                if(sharedPreferences.contains(key)) {
                    try {
                        sharedPreferences.edit().remove(key).apply();
                    } catch (Exception e) {
                        Util.debugError(e);
                    }
                }
            }
        }
    }
}
