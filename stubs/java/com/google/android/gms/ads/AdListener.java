// Stand-in for play-services-ads (ad service), which is not served here: banner ad callbacks.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
