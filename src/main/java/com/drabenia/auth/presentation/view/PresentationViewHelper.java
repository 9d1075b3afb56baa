/*
 * Final class that declares no members, so it offers nothing to call.
 */
package com.drabenia.auth.presentation.view;

public final class PresentationViewHelper {
}
