/*
 * Integer ids for binding variables, mapped back to names elsewhere.
 */
package com.sollara.android.mail;

public class BR {
  public static final int _all = 0;

  public static final int captchaViewModel = 1;

  public static final int viewModel = 2;
}
