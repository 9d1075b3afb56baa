/*
 * Pairs a request with its response so a listener receives both in one callback.
 */
package com.sollara.android.mail.network.http;

public final class HttpResponseEvent {
    private HttpRequest request;
    private HttpResponse response;

    public HttpResponseEvent(HttpRequest request, HttpResponse response) {
        this.request = request;
        this.response = response;
    }

    public HttpRequest getRequest() {
        return request;
    }

    public HttpResponse getResponse() {
        return response;
    }

    /**
     * Delegates to the request's authorization; a null request throws NullPointerException.
     */
    public boolean isAuthenticated() {
        return request.getAuthorization().isEnabled();
    }
}
