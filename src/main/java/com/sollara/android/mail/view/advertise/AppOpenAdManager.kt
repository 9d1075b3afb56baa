package com.sollara.android.mail.view.advertise

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.ump.FormError
import com.sollara.android.mail.R
import com.sollara.android.mail.util.Util
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Loads and shows app open ads once consent allows ads to be requested.
 */
class AppOpenAdManager(private val consentManager: GoogleMobileAdsConsentManager, private val activity: Activity, private val showCompleteListener: OnShowAdCompleteListener) {
    private var loadedAd: AppOpenAd? = null
    private var isLoading = false
    private var isShowingAd = false

    private var loadTime: Long = 0
    private val isInitializing = AtomicBoolean(false)

    /** Check if ad exists and can be shown.  */
    private fun isAdAvailable(): Boolean {
        // An ad older than 4 hours counts as unavailable, which also lets loadAd fetch a new one.
        return loadedAd != null && isLoadedWithinHours(4L)
    }

    /** Check if ad was loaded within the given number of hours.  */
    private fun isLoadedWithinHours(hours: Long): Boolean {
        val dateDifference: Long = Date().time - loadTime
        // For example, 4 hours gives 3,600,000 × 4 = 14,400,000 ms.
        val numMilliSecondsPerHour: Long = (3600000 * hours).toLong()
        return dateDifference < numMilliSecondsPerHour
    }

    /** Request an ad.  */
    private fun loadAd(context: Context) {
        // At most one request is in flight, and none is made while a fresh ad is held.
        if (isLoading || isAdAvailable()) {
            return
        }
        isLoading = true
        val request = AdRequest.Builder().build()
        AppOpenAd.load(context, activity.getString(R.string.admob_open_ad_id), request, object: AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                loadedAd = ad
                isLoading = false
                loadTime = Date().time
                // A loaded ad is shown at once, with the constructor's activity and listener.
                showAdIfAvailable(activity, showCompleteListener)
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                // Only the flag is cleared; no retry is scheduled here.
                isLoading = false
            }
        })
    }

    /** Reports the consent result and initializes the SDK once ads may be requested.  */
    private fun handleConsentResult(manager: AppOpenAdManager, formError: FormError?) {
        manager.showCompleteListener.onError()
        if (consentManager.canRequestAds) {
            initializeMobileAdsSdk()
        }
    }

    /** Initialize the Google Mobile Ads SDK.  */
    fun initializeMobileAdsSdk() {
        // getAndSet makes the body run once per manager, although request() and the consent
        // callback may both call this.
        if (isInitializing.getAndSet(true)) {
            return
        }

        // Initialize in BackgroundScope
        CoroutineScope(Dispatchers.IO).launch {
            // Initialize the Google Mobile Ads SDK.
            MobileAds.initialize(activity) {
                onInitializationComplete(it)
            }

            // Load an ad on the main thread
            MobileAds.setAppVolume(0.01f)
            // The load is not gated on the initialization listener, and runs on the UI thread
            // rather than the IO coroutine.
            activity.runOnUiThread { loadAdAfterInit(this@AppOpenAdManager) }
        }
    }

    private fun onInitializationComplete(it: InitializationStatus?) {
        // Nothing to do when initialization completes.
    }

    private fun loadAdAfterInit(manager: AppOpenAdManager) {
        loadAd(manager.activity)
    }

    /** Request an ad. Use this method to kick-off the Ad request flow  */
    fun request() {
        consentManager.gatherConsent(activity) { consentError ->
            handleConsentResult(this, consentError)
        }

        // Consent saved earlier may already allow ads, so this does not wait for the gatherConsent
        // callback.
        if (consentManager.canRequestAds) {
            initializeMobileAdsSdk()
        }
    }

    /**
     * Shows the ad if one isn't already showing.
     *
     * If the ad hasn't been loaded, notifies the listener that showing is complete and does nothing else.
     *
     * @param activity the activity that shows the app open ad
     * @param onShowAdCompleteListener the listener to be notified when an app open ad is complete
     */
    fun showAdIfAvailable(activity: Activity, onShowAdCompleteListener: OnShowAdCompleteListener) {

        // If the app open ad is already showing, do not show the ad again.
        if (activity.isFinishing || isShowingAd) {
            return
        }

        // If the app open ad is not available yet, invoke the callback.
        if (!isAdAvailable()) {
            // The listener is told the show is complete even when nothing is shown.
            onShowAdCompleteListener.onShowAdComplete()
            return
        }

        loadedAd?.fullScreenContentCallback = object: FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // Set the reference to null so isAdAvailable() returns false.
                loadedAd = null
                isShowingAd = false

                onShowAdCompleteListener.onShowAdComplete()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // An ad that failed to show is discarded; a later load has to fetch another.
                loadedAd = null
                isShowingAd = false

                onShowAdCompleteListener.onShowAdComplete()
            }

            override fun onAdShowedFullScreenContent() {
                Util.setOpenADAvailable(activity)
            }
        }
        // Set before show() so a second call during the show returns early.
        isShowingAd = true
        loadedAd?.show(activity)
    }

    interface OnShowAdCompleteListener {
        fun onShowAdComplete()

        fun onError()
    }
}
