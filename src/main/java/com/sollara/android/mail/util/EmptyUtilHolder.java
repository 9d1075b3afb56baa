/*
 * Public final class left empty, with no members and no behavior.
 */
package com.sollara.android.mail.util;

public final class EmptyUtilHolder {

}
