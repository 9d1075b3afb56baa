/*
 * Click handler for the header's open arrow: it asks the fragment to reload account info for the
 * selected default account, then hands the result, which may be null, to the sub-menu adapter and
 * redraws it.
 */
package com.sollara.android.mail.view.navigation;

import android.view.View;

import com.sollara.android.mail.util.AppData;

class ArrowOpenClickListener implements View.OnClickListener {
    final NavigationDrawerFragment fragment;

    ArrowOpenClickListener(final NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.updateAccountInfo("NavigationDrawer_ArrowOpen_AccountInfo_gal",
                AppData.accountInfoData.getSelectedDefaultAccount(), accountInfoData -> {
                    fragment.subMenuAdapter.setAccountInfo(accountInfoData);
                    fragment.subMenuAdapter.notifyDataSetChanged();
                });
    }
}
