// Stand-in for play-services-ads (ad service), which is not served here: the error that every ad
// load ends with.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
