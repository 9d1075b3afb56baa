/*
 * Checks whether the current mail address contains "@cyworld.com" and, if it does, shows a
 * two-button notice dialog. isProhibitCyworldId is the entry point; it returns true when the
 * address matches and the activity is non-null, and callers can use that result to stop their own
 * flow. hasCyworldAccount picks the address from the shared AppData account state.
 */
package com.sollara.android.mail.view.popup

import android.app.Activity
import android.content.DialogInterface
import com.sollara.android.mail.R
import com.sollara.android.mail.util.AppData
import com.sollara.android.mail.util.Util
import com.sollara.android.mail.view.account.MailAddAddressActivity
import kotlin.jvm.JvmStatic

object CyworldFinishDialog {

    /**
     * The selected account's own address is used only when it uses SMTP. Otherwise the default
     * account's address is used. If neither applies, the address stays empty, so the result is
     * false.
     */
    private fun hasCyworldAccount(): Boolean {
        var emailAddress: String? = ""
        AppData.selectedAccount?.run {
            if (this.getSMTPuse()) {
                emailAddress = this.emailaddr
            } else {
                emailAddress = AppData.accountInfoData?.selectedDefaultAccount?.emailaddr ?: ""
            }
        } ?: run {
            AppData.accountInfoData?.selectedDefaultAccount?.run {
                emailAddress = this.emailaddr
            }
        }
        if(isCyworldEmail(emailAddress)) return true
        return false
    }

    private fun isCyworldEmail(emailAddress: String?) = !emailAddress.isNullOrEmpty() && emailAddress.contains("@cyworld.com")

    private fun showFinishDialog(activity: Activity?) {
        activity?.apply {
            if (!isFinishing) {
                // The first listener only dismisses the dialog. The second starts
                // MailAddAddressActivity before dismissing. Both skip the dismiss once the
                // activity is finishing.
                Util.setSelectDialog(
                    this,
                    getString(R.string.cyworld_mail_finish_title),
                    getString(R.string.cyworld_mail_finish_message),
                    getString(R.string.is_ok),
                    getString(R.string.cyworld_mail_finish_button),
                    DialogInterface.OnClickListener { dialog, _ ->
                        if (!isFinishing) {
                            dialog?.dismiss()
                        }
                    },
                    DialogInterface.OnClickListener { dialog, _ ->
                        Util.startActivity(this, MailAddAddressActivity::class.java)
                        if (!isFinishing) {
                            dialog?.dismiss()
                        }
                    })
            }
        }

    }
    @JvmStatic
    fun isProhibitCyworldId(activity: Activity?): Boolean {
        activity?.run {
            if (hasCyworldAccount()) {
                showFinishDialog(this)
                // This still returns true when showFinishDialog skipped the dialog because the
                // activity was finishing.
                return true
            }
        }

        // A null activity returns false without looking at any account.
        return false
    }
}
