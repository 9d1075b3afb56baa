/*
 * Declares two navigation calls, each taking a non-null URL to open in a browser activity.
 */
package com.drabenia.auth.internal.navigator;

import org.jetbrains.annotations.NotNull;

public interface ILoginActivityNavigator extends IActivityNavigator {
    void callBrowserActivity(@NotNull String url);
    void callExternalBrowserActivity(@NotNull String url);
}
