/*
 * Holds one compile-time boolean constant, set to false.
 */
package com.sollara.android.mail.config;

public class DevConfig {
    // for develop
    public static final boolean DEBUG = false;
}
