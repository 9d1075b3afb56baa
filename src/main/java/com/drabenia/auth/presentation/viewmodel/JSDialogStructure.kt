package com.drabenia.auth.presentation.viewmodel

import android.app.AlertDialog
import android.webkit.JsResult

/**
 * Pairs a framework AlertDialog with the WebView JsResult it goes with.
 */
data class JSDialogStructure(val dialog:AlertDialog, val result:JsResult)
