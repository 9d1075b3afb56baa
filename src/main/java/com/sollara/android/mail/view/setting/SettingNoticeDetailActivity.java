/*
 * Shows one notice's title, date and HTML body in a WebView, taken either from the in-memory
 * critical notice or fetched from the server by its sequence id. onCreate reads the "notice_seq"
 * and "critical_noti" extras, sets up the close button and the WebView, then picks a path: the
 * critical flag wins, otherwise a non-empty sequence starts loadNoticeDetail. The fetch sends the
 * sequence inside a JSON payload, and its callback passes the returned list to showNoticeDetail
 * only when the header's rcode is 100; every other outcome goes to onRequestFailure.
 */
package com.sollara.android.mail.view.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;

import androidx.databinding.DataBindingUtil;

import com.sollara.android.mail.R;
import com.sollara.android.mail.data.CriticalNoticeData;
import com.sollara.android.mail.databinding.SettingNoticeDetailBinding;
import com.sollara.android.mail.network.retrofit.Restful;
import com.sollara.android.mail.network.retrofit.dto.response.HeaderDto;
import com.sollara.android.mail.network.retrofit.dto.response.NoticeDetailDto;
import com.sollara.android.mail.network.retrofit.dto.response.NoticeDetailListDto;
import com.sollara.android.mail.send.ListenableWorkerCallback;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.common.activity.BaseLockActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class SettingNoticeDetailActivity extends BaseLockActivity {
    private boolean critical = false;
    private String noticeSeq = null;

    private SettingNoticeDetailBinding noticeBinding;

    private void showNoticeDetail(List<NoticeDetailDto> noticeItemList) {
        // Only the first item is shown; a null or empty list returns without touching the views.
        if (noticeItemList == null || noticeItemList.size() <= 0) {
            return;
        }
        NoticeDetailDto item = noticeItemList.get(0);
        if (item != null) {
            noticeBinding.noticeTitle.setText(item.title);
            // The server body is wrapped in a page with a device-width viewport and 16px fonts
            // marked !important, so inline font sizes in the notice content do not override the
            // fixed reading size.
            String html = "<html><head>"
                + "<meta name='viewport' content='width=device-width, initial-scale=1.0' />"
                + "<style>"
                + "body { font-size: 16px !important; line-height: 1.6; }"
                + "p, span, font { font-size: 16px !important; }"
                + "</style>"
                + "</head><body>" + item.content + "</body></html>";
            noticeBinding.noticeWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            if (!TextUtils.isEmpty(item.createDate)) {
                String createDate = item.createDate;
                // Only the text before the first space is displayed; a value without a space is
                // shown whole.
                String[] dateParts = (createDate.split(" "));
                noticeBinding.noticeDate.setText(dateParts[0]);
            }
        }
    }

    private void showCriticalNotice() {
        // The critical notice comes from the CriticalNoticeData singleton instead of the network.
        // Its title is drawn in red, and its content is loaded without the font wrapper used in
        // showNoticeDetail.
        CriticalNoticeData data = CriticalNoticeData.INSTANCE;
        String[] splitCreateDate = null;
        // A null date makes split throw; the exception is only logged, splitCreateDate stays null
        // and the date view is left unchanged.
        try {
            splitCreateDate = data.getCreateDate().split(" ");
        } catch(Exception e) {
            Util.debugError(e);
        }

        noticeBinding.noticeTitle.setText(data.getTitle());
        noticeBinding.noticeTitle.setTextColor(Color.RED);
        noticeBinding.noticeWebView.loadDataWithBaseURL(null, data.getContent(), "text/html", "UTF-8", null);
        if (splitCreateDate != null) {
            noticeBinding.noticeDate.setText(splitCreateDate[0]);
        }

    }

    private void loadNoticeDetail() {
        // The loading dialog opened here is dismissed at the start of every callback below.
        showLoadingDialog();

        // The sequence goes into a JSON object that is sent as the string value of "d", next to
        // the request id under "reqid", through getRequestQueryMap.
        JSONObject d = new JSONObject();
        try {
            d.put("noticeseq", noticeSeq);
        } catch (Exception e) {
            Util.debugError(e);
        }

        Map<String, String> wrap = new HashMap<String, String>();
        wrap.put("reqid", AppData.getReqID());
        wrap.put("d", d.toString());

        Restful.mailApi().getNoticeDetail(getRequestQueryMap(wrap))
                .enqueue(requestCallback(new ListenableWorkerCallback() {
            @Override
            public <T> void onFailure(Call<T> call, Response<T> response) {
                dismissLoadingDialog();
                onRequestFailure(response);
            }

            @Override
            public <T> void onResponse(Call<T> call, Response<T> response) {
                dismissLoadingDialog();

                T body = response.body();
                // A body of another type, or one without a header, falls through to the
                // no-argument onRequestFailure call.
                if (body instanceof NoticeDetailListDto) {
                    NoticeDetailListDto result = (NoticeDetailListDto) body;
                    HeaderDto header = result.header;
                    if (header != null) {
                        int rcode = header.rcode;

                        // Only rcode 100 shows the notice; any other code passes the code and the
                        // header's message to onRequestFailure.
                        if (rcode == 100) {
                            showNoticeDetail(result.data);
                        } else {
                            onRequestFailure(rcode, header.msg);
                        }

                        // Returning here keeps a response with a header from also reaching the
                        // generic failure call below.
                        return;
                    }
                }

                onRequestFailure();
            }

            @Override
            public <T> void onFailure(Call<T> call, Throwable t) {
                dismissLoadingDialog();

                onRequestFailure();
            }
        }));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        noticeBinding = DataBindingUtil.setContentView(this, R.layout.setting_notice_detail);

        // When the app is not initialized the layout is shown, but no extras are read, the close
        // button gets no listener and no content is loaded.
        if (!AppData.INITIALIZED_APP) return;

        Intent intent = getIntent();
        if (intent != null) {
            noticeSeq = intent.getStringExtra("notice_seq");
            critical = intent.getBooleanExtra("critical_noti", false);
        }

        noticeBinding.noticeClose.setOnClickListener(v -> SettingNoticeDetailActivity.this.finish());
        // Overview mode with a wide viewport, zoom turned off and text zoom fixed at 100 keep the
        // page at the width and text size the wrapper sets.
        noticeBinding.noticeWebView.getSettings().setLoadWithOverviewMode(true);
        noticeBinding.noticeWebView.getSettings().setSupportZoom(false);
        noticeBinding.noticeWebView.getSettings().setBuiltInZoomControls(false);
        noticeBinding.noticeWebView.getSettings().setDisplayZoomControls(false);
        noticeBinding.noticeWebView.getSettings().setBlockNetworkImage(false);
        noticeBinding.noticeWebView.getSettings().setUseWideViewPort(true);
        noticeBinding.noticeWebView.getSettings().setNeedInitialFocus(true);
        noticeBinding.noticeWebView.getSettings().setDomStorageEnabled(true);
        noticeBinding.noticeWebView.getSettings().setTextZoom(100);
        noticeBinding.noticeWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        noticeBinding.noticeWebView.setVerticalScrollBarEnabled(false);
        noticeBinding.noticeWebView.setHorizontalScrollBarEnabled(false);
        // With the critical flag unset and no sequence, the screen stays empty.
        if (critical) {
            showCriticalNotice();
        } else if (!TextUtils.isEmpty(noticeSeq)) {
            try {
                loadNoticeDetail();
            } catch (Exception e) {
                Util.debugError(e);
            }
        }
    }
}
