/*
 * Public final class whose body is empty of any members.
 */
package com.sollara.android.mail.util;

public final class VacantUtil {

}
