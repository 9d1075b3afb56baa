/*
 * Callback that receives an event holding a request and its response.
 */
package com.sollara.android.mail.network.http;

public interface HttpResponseListener {
    void httpResponseReceived(HttpResponseEvent event);
}
