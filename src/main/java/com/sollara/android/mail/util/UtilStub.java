/*
 * Empty final class; it defines nothing and has no behavior.
 */
package com.sollara.android.mail.util;

public final class UtilStub {

}
