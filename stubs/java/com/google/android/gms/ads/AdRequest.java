// Stand-in for play-services-ads (ad service), which is not served here: an ad request that no
// ad ever answers.
package com.google.android.gms.ads;

public final class AdRequest {

    /** The error code that the load callbacks get: no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
