// Stand-in for play-services-ads (ad service), which is not served here: the status that
// initialization reports.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
