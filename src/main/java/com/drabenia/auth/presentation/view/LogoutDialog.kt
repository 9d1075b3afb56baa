package com.drabenia.auth.presentation.view

import android.app.Activity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import com.drabenia.auth.IResultCallback
import com.drabenia.auth.R
import com.drabenia.auth.external.connect.Connect

class LogoutDialog(private val activity: Activity, private val callback: IResultCallback, private val id: String) {

    /**
     * Not cancelable, so only the two buttons close it.
     */
    private val builder by lazy {
        AlertDialog.Builder(ContextThemeWrapper(activity,
                androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog))
                .setView(view).setCancelable(false)
    }

    /**
     * Stays null until show(), so taps before that dismiss nothing.
     */
    private var dialog: AlertDialog? = null

    private val view by lazy {
        View.inflate(activity, R.layout.dialog_auth_logout, null)
    }

    init {
        // set user id
        view.findViewById<TextView>(R.id.user_id)!!.text = id
        // click listener for the cancel button
        view.findViewById<RelativeLayout>(R.id.logout_cancel)!!.setOnClickListener {
            dialog?.dismiss()
        }

        // click listener for the confirm button
        view.findViewById<RelativeLayout>(R.id.logout_confirm)!!.setOnClickListener {
            // Dismissed before logout starts.
            dialog?.dismiss()
            doLogout()
        }
    }

    private fun doLogout() {
        val connect = Connect(activity)
        connect.logout(callback)
    }

    fun show() {
        // The first call builds the AlertDialog from the builder; later calls show the same one
        // again, and the button listeners act on it.
        dialog = (dialog ?: builder.create()).also { it.show() }
    }
}
