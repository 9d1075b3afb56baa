package com.drabenia.auth;

/**
 * Binding property ids of the auth module's layouts; the same values as the app's BR.
 */
public class BR {
  public static final int _all = 0;

  public static final int captchaViewModel = 1;

  public static final int viewModel = 2;
}
