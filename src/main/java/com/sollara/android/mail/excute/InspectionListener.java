/*
 * Callback contract with one no-argument method, onConfirm, for implementers.
 */
package com.sollara.android.mail.excute;

public interface InspectionListener {
    void onConfirm();
}
