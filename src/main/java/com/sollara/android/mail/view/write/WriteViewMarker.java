/*
 * Empty final class with no members, holding no state or behavior.
 */
package com.sollara.android.mail.view.write;

public final class WriteViewMarker {
}
