package com.sollara.android.mail.view.advertise

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

/**
 * Requests consent through the User Messaging Platform and tells whether ads can be requested
 * and whether a privacy options entry point is required.
 */
class GoogleMobileAdsConsentManager private constructor(context: Context) {
    /**
     * One instance per process through getInstance(); the constructor is private.
     */
    private val consentInformation: ConsentInformation

    /** Gets a value indicating whether or not ads can be requested.  */
    val canRequestAds: Boolean
        get() = consentInformation.canRequestAds()

    /** Returns whether a privacy options entry point is required.  */
    val isPrivacyOptionsRequired: Boolean
        get() = consentInformation.privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED

    /** Defines a callback for when consent gathering is complete.  */
    fun interface OnConsentGatheringCompleteListener {
        fun consentGatheringComplete(consentError: FormError?)
    }

    init {
        consentInformation = UserMessagingPlatform.getConsentInformation(context)
    }

    /**
     * Helper method to call the UMP SDK methods to request consent information and load/show a
     * consent form if necessary.
     */
    fun gatherConsent(
        activity: Activity, onConsentGatheringCompleteListener: OnConsentGatheringCompleteListener
    ) {

        // These debug settings are attached to every consent request.
        val debugSettings =
            ConsentDebugSettings.Builder(activity)
                .addTestDeviceHashedId("ca-app-pub-3940256099942544/9257395921")
                .build()

        val params = ConsentRequestParameters
            .Builder()
            .setConsentDebugSettings(debugSettings)
            .build()

        // Success continues to the form step, failure reports the error; each path ends in one
        // listener call.
        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            {
                requestConsentForm(activity, onConsentGatheringCompleteListener)
            },
            { formError ->
                // Consent gathering failed.
                notifyUpdateFailed(onConsentGatheringCompleteListener, formError)
            })
    }

    /**
     * The UMP SDK shows a form only when one is required and then calls back with the form error,
     * or null.
     */
    private fun requestConsentForm(
        activity: Activity, listener: OnConsentGatheringCompleteListener) {
        // Consent information has been updated.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { loadAndShowError ->
            notifyFormComplete(listener, loadAndShowError)
        }
    }

    private fun notifyFormComplete(
        listener: OnConsentGatheringCompleteListener, loadAndShowError: FormError?) {
        listener.consentGatheringComplete(loadAndShowError)
    }

    private fun notifyUpdateFailed(
        listener: OnConsentGatheringCompleteListener, formError: FormError?) {
        listener.consentGatheringComplete(formError)
    }

    /** Helper method to call the UMP SDK method to show the privacy options form.  */
    fun showPrivacyOptionsForm(
        activity: Activity,
        onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener
    ) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, onConsentFormDismissedListener)
    }

    companion object {
        /**
         * The instance stores no Context; the context is used only in init to fetch consent
         * information.
         */
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: GoogleMobileAdsConsentManager? = null

        fun getInstance(context: Context): GoogleMobileAdsConsentManager {
            // Double-checked locking: the volatile read skips the lock once set, and the second
            // check inside the lock keeps two threads from creating two instances.
            return instance ?: synchronized(this) {
                instance ?: GoogleMobileAdsConsentManager(context).also { instance = it }
            }
        }
    }
}
