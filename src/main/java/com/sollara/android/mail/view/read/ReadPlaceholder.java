/*
 * Declares an empty final class with no fields or methods, so it holds no state or behavior.
 */
package com.sollara.android.mail.view.read;

public final class ReadPlaceholder {
}
