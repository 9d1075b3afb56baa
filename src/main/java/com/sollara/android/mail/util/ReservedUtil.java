/*
 * An empty final class that declares no fields or methods at all.
 */
package com.sollara.android.mail.util;

public final class ReservedUtil {

}
