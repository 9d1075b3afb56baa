/*
 * Declares a final class that holds no fields, methods or state.
 */
package com.sollara.android.mail.util;

public final class UtilPlaceholder {

}
