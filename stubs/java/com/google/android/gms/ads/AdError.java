// Stand-in for play-services-ads (ad service), which is not served here: the error an ad callback
// gets.
package com.google.android.gms.ads;

public class AdError {

    public AdError(int code, String message, String domain) {
    }
}
