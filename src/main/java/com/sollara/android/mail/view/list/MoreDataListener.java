/*
 * Single-method callback invoked once an operation finishes, taking no arguments.
 */
package com.sollara.android.mail.view.list;

public interface MoreDataListener {
    public void onFinished();
}
