/*
 * Final public class with an empty body and no members.
 */
package com.sollara.android.mail.util;

public final class UtilMarker {

}
