// Stand-in for user-messaging-platform (consent service), which is not served here: a consent
// error, which the stand-in never reports.
package com.google.android.ump;

public class FormError {
}
