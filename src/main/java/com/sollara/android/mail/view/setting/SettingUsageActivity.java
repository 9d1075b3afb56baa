/*
 * Shows storage usage for the current account and lists the email addresses of all accounts.
 * onCreate takes the shared AccountInfoData, fills in the address and usage text, and then calls
 * update. update builds the adapter, sets the ListView's height to the full height of its rows and
 * attaches the adapter. With no account data, the usage shows the "0MB" defaults and the list gets
 * no adapter.
 */
package com.sollara.android.mail.view.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sollara.android.mail.R;
import com.sollara.android.mail.data.AccountInfoData;
import com.sollara.android.mail.data.type.AccountType;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.FileUtil;
import com.sollara.android.mail.view.common.activity.BaseLockActivity;
import com.sollara.android.mail.view.title.TitleViewerBackTitle;
import com.sollara.android.sollara.infra.auth.ui.dialog.LoadingDialog;

public class SettingUsageActivity extends BaseLockActivity {
    private TitleViewerBackTitle titleViewer;
    private LinearLayout titleLayout;
    private LayoutInflater inflater;
    private LinearLayout mainLayout;
    LoadingDialog loadingDialog;
    private TextView sizeView = null;
    private TextView emailView = null;
    ListView listView;
    AccountUsageAdapter usageAdapter;
    private AccountInfoData accountInfo;

    /**
     * The address is chosen in this order: the selected account, then the previous account, then
     * the default account address, and otherwise an empty string.
     */
    private void showEmailAddress() {
        AccountType selectedAccount = AppData.selectedAccount;
        AccountType beforeAccount = AppData.beforeAccount;

        if (selectedAccount != null && !TextUtils.isEmpty(selectedAccount.emailaddr))
            emailView.setText(selectedAccount.emailaddr);
        else if (beforeAccount != null && !TextUtils.isEmpty(beforeAccount.emailaddr))
            emailView.setText(beforeAccount.emailaddr);
        else if (!TextUtils.isEmpty(AppData.getDefaultAccountAddress()))
            emailView.setText(AppData.getDefaultAccountAddress());
        else
            emailView.setText("");
    }

    /**
     * Each row is inflated and measured with unspecified size specs, and the heights are summed
     * with the dividers added. This lets the list show every row at full height without scrolling
     * inside itself; for example, three 48px rows give 144px.
     */
    private void resizeListView() {
        if (null == usageAdapter) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < usageAdapter.getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row on each call, just for
            // measuring.
            View listItem = usageAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The divider height is set to 0 in onCreate, so this term adds nothing, even when the
        // count is 0 and the multiplier is -1.
        params.height = totalHeight + (listView.getDividerHeight() * (usageAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    private void showUsageSize() {
        StringBuilder sb = new StringBuilder();
        String usedUsage = "0MB";
        String allUsage = "0MB";
        double percentUsage = 0;

        // An account with no limit shows only used size over the no-limit label, with no quota and
        // no percentage.
        if (AppData.selectedAccount != null && AppData.selectedAccount.isnolimit) {
            if (null != accountInfo)
                usedUsage = FileUtil.getMBDisplaySizeString(accountInfo.disk_usage_size);
            String limit = getResources().getString(R.string.setting_usage_nolimit);
            sb.append(usedUsage).append("/").append(limit);
            sizeView.setText(sb.toString());
            return;
        }

        if (null != accountInfo) {
            usedUsage = FileUtil.getMBDisplaySizeString(accountInfo.disk_usage_size);
            allUsage = FileUtil.getMBDisplaySizeString(accountInfo.quota_size);
            // The percentage is rounded to a whole number but appended as a double, so 42.6
            // displays as "(43.0%)".
            percentUsage = (double) Math.round(accountInfo.percent_size);
        }

        sb.append(usedUsage).append("/").append(allUsage).append("(").append(percentUsage).append("%)");

        sizeView.setText(sb.toString());
    }

    private void initTitle() {

        mainLayout.removeView(titleLayout);
        titleLayout = (LinearLayout) inflater.inflate(R.layout.title_back_title_activity, null);
        mainLayout.addView(titleLayout, 0);

        titleViewer = (TitleViewerBackTitle) mainLayout.findViewById(R.id.title);
        titleViewer.setInfo(getString(R.string.setting_uasage_title));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_usage);

        // accountInfo is read before the init check, but when the app is not initialized nothing
        // below runs, so nothing uses it.
        accountInfo = AppData.accountInfoData;

        if (!AppData.INITIALIZED_APP) return;

        inflater = LayoutInflater.from(this);
        mainLayout = (LinearLayout) findViewById(R.id.setting_usage_main);
        initTitle();
        sizeView = (TextView) findViewById(R.id.size);
        emailView = (TextView) findViewById(R.id.id);

        listView = (ListView) findViewById(R.id.listView1);
        listView.setDividerHeight(0);
        listView.setFocusable(false);

        showEmailAddress();

        showUsageSize();

        update();
    }

    public void onTitleClickFinish(View v) {
        finish();
    }

    public void update() {
        // A new LoadingDialog is created on each call. updateEnd dismisses it only if it is
        // showing.
        loadingDialog = new LoadingDialog(this);
        updateInit();
        updateEnd();
    }

    public void updateEnd() {
        // Resizing needs the adapter from updateInit. When accountInfo is null the adapter stays
        // null, resizing returns early and the list gets a null adapter.
        resizeListView();
        if (listView != null)
            listView.setAdapter(usageAdapter);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void updateInit() {
        if (null != accountInfo)
            usageAdapter = new AccountUsageAdapter(this, accountInfo);
    }
}
