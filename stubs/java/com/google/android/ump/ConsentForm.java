// Stand-in for user-messaging-platform (consent service), which is not served here: no consent
// form is ever shown.
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
