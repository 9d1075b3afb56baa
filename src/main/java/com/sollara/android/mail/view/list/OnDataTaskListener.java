/*
 * Callback with a success path and a failure path carrying an integer error code.
 */
package com.sollara.android.mail.view.list;

public interface OnDataTaskListener {
    public void onSuccess();

    public void onFail(int errorCode);
}
