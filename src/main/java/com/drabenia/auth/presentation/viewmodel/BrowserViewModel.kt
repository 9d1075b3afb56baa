package com.drabenia.auth.presentation.viewmodel

/**
 * View model of AuthBrowserActivity's layout; the page state lives in the WebView.
 */
class BrowserViewModel : BaseViewModel()
