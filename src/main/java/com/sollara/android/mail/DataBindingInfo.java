/*
 * An empty class with only a public no-argument constructor; it holds no state.
 */
package com.sollara.android.mail;

public class DataBindingInfo {
    public DataBindingInfo() {
    }
}
