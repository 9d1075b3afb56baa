/*
 * Shows the installed app version and asks the mail API for the latest published one. When the
 * server reports a newer version, the screen hides the latest-version guide and shows a store link
 * instead. onCreate sets up the title, then fills currentVersion, then enqueues the request, and
 * the response handler reads currentVersion, so that order matters. A loading dialog covers the
 * request, and each of the three callback paths dismisses it before handling the result or the
 * failure.
 */
package com.sollara.android.mail.view.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.sollara.android.mail.R;
import com.sollara.android.mail.data.CheckVersionData;
import com.sollara.android.mail.databinding.SettingCheckVersionBinding;
import com.sollara.android.mail.network.retrofit.Restful;
import com.sollara.android.mail.network.retrofit.dto.response.CheckVersionDto;
import com.sollara.android.mail.network.retrofit.dto.response.HeaderDto;
import com.sollara.android.mail.send.ListenableWorkerCallback;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.common.activity.BaseLockActivity;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class SettingCheckVersionActivity extends BaseLockActivity {

    private SettingCheckVersionBinding binding;
    /**
     * Empty until showCurrentVersion stores the installed version name.
     */
    private String currentVersion = "";

    /**
     * Compares versions part by part, so "2.10" is newer than "2.5.6". Any other non-digit
     * character makes parseInt throw.
     */
    private void showUpdateIfNewer(String updateVer) {
        // A null or empty server version leaves the screen unchanged and reports no failure.
        if (TextUtils.isEmpty(updateVer)) {
            return;
        }
        // currentVersion is set by showCurrentVersion(), which onCreate calls before the request
        // starts.
        // Only a strictly greater server version shows the install link. Equal or lower keeps the
        // latest-version guide.
        if (CheckVersionData.compareVersion(currentVersion, updateVer) < 0) {
            binding.latestGuide.setVisibility(View.GONE);
            binding.updateVersion.setVisibility(View.VISIBLE);
            String guideStr = String.format(getString(R.string.check_version_install), updateVer);
            binding.updateVersion.setText(guideStr);
            binding.updateVersion.setOnClickListener(v -> {
                Util.gotoGooglePlay(SettingCheckVersionActivity.this);
            });
        }
    }

    /**
     * The only base parameter is apptype "A". getRequestQueryMap receives it together with "gver"
     * to build the map actually sent.
     */
    private Map<String,String> buildQueryMap(){
        Map<String, String> map = new HashMap<>();
        map.put("apptype", "A");
        return map;
    }

    private void showCurrentVersion() {
        currentVersion = Util.getApplicationVersion(this);
        String titleInfo = String.format(getString(R.string.check_version_market), currentVersion);
        binding.latestVersion.setText(titleInfo);
    }

    private void requestLatestVersion() {
        showLoadingDialog();
        Map<String, String> map = getRequestQueryMap(buildQueryMap(), "gver");
        Restful.mailApi().checkVersion(map).enqueue(requestCallback(new ListenableWorkerCallback() {
            @Override
            public <T> void onFailure(Call<T> call, Response<T> response) {
                dismissLoadingDialog();
                onRequestFailure(response);
            }

            @Override
            public <T> void onResponse(Call<T> call, Response<T> response) {
                dismissLoadingDialog();
                T body = response.body();
                // The generic T is checked here. A null body or a body of another type falls
                // through to the plain onRequestFailure() at the end.
                if (body instanceof CheckVersionDto) {
                    CheckVersionDto bodyObj = (CheckVersionDto) body;
                    HeaderDto header = bodyObj.header;
                    if (header != null) {
                        int rcode = header.rcode;
                        String message = header.msg;
                        // Only rcode 100 is treated as success. Any other code is reported with
                        // the server's message, and the version is not shown.
                        if (rcode != 100) {
                            onRequestFailure(rcode, message);
                            return;
                        }

                        CheckVersionDto.VersionDto lastVersionDto = bodyObj.data;
                        // A success header with no data also falls through to the plain failure.
                        if (lastVersionDto != null) {
                            showUpdateIfNewer(lastVersionDto.version);
                            return;
                        }
                    }
                }
                // Reached when the body is not a CheckVersionDto, the header is null, or the data
                // is null.
                onRequestFailure();
            }

            @Override
            public <T> void onFailure(Call<T> call, Throwable cause) {
                dismissLoadingDialog();
                onRequestFailure();
            }
        }));
    }

    private void setupTitleBar(){
        binding.titleLayout.title.setText(R.string.check_version);
        binding.titleLayout.back.setOnClickListener(v->finish());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.setting_check_version);
        // If the app is not initialized, only the layout is shown: no title, no version and no
        // request.
        if (!AppData.INITIALIZED_APP) {
            return;
        }
        setupTitleBar();
        showCurrentVersion();
        requestLatestVersion();
    }
}
