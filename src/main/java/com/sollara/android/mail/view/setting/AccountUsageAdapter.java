/*
 * Supplies a list with one row per account, each row showing that account's email address. The row
 * count is fixed when the adapter is built, as the number of default accounts plus the number of
 * external accounts. Each list position is turned into a one-based index for the account lookup.
 * Inflated rows keep a holder as their tag so recycled rows skip the view lookup.
 */
package com.sollara.android.mail.view.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollara.android.mail.R;
import com.sollara.android.mail.data.AccountInfoData;
import com.sollara.android.mail.data.type.AccountType;

class AccountUsageAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    private int totalCount = -1;
    private int defaultAccountCount = -1;
    private int externalAccountCount = -1;
    private AccountInfoData accountInfo;

    public AccountUsageAdapter(Context context, AccountInfoData accountInfo) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.accountInfo = accountInfo;
        this.defaultAccountCount = accountInfo.getDefaultAccountsSize();
        this.externalAccountCount = accountInfo.getAllExternalAccountsSize();
        // The counts are read only here, so getCount keeps returning this total even if
        // accountInfo gains or loses accounts later; a new adapter is needed to reflect them.
        this.totalCount = defaultAccountCount + externalAccountCount;
    }

    @Override
    public int getCount() {
        return totalCount;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder made here is kept only for a newly inflated row; for a recycled row it is
        // replaced by the holder stored in the row's tag, and the tag is set again below.
        ViewHolder holder = new ViewHolder();

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.setting_usage_listview_item, null);
            holder.addrName = (TextView) convertView.findViewById(R.id.addr_name);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // account positions are 1-based
        AccountType acc = accountInfo.getPositionAccountInfo(position +1);

        holder.addrName.setText(acc.emailaddr);
        convertView.setTag(holder);
        return convertView;
    }

    static class ViewHolder {
        TextView addrName;
    }
}
