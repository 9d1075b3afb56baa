/*
 * Declares an empty final class with no fields, methods or state.
 */
package com.sollara.android.mail.util;

public final class BlankUtil {

}
