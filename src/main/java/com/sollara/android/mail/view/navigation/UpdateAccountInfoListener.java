/*
 * Callback that receives the account info loaded by updateAccountInfo, or null when loading
 * failed.
 */
package com.sollara.android.mail.view.navigation;

import com.sollara.android.mail.data.AccountInfoData;

import org.jetbrains.annotations.Nullable;

public interface UpdateAccountInfoListener {
	public void onUpdateAccountInfo(@Nullable final AccountInfoData data);
}
