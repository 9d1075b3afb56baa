/*
 * Adapts an immutable OkHttp Request to signpost's HttpRequest interface. Reads go straight to the
 * current request. setHeader and setRequestUrl build a new request and replace the field, so a
 * signed result exists only in the object that unwrap returns. Callers must unwrap after signing,
 * not reuse the request they passed in.
 */
package com.drabenia.network.consumer;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import oauth.signpost.http.HttpRequest;

import okhttp3.Request;

import okio.Buffer;

public class RequestAdapter implements HttpRequest {

    private Request request;

    public RequestAdapter(Request request) {
        this.request = request;
    }

    @Override
    public Map<String, String> getAllHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        // request.header returns the last value for a name, so the map keeps one value for each
        // header name.
        for (String name : request.headers().names()) {
            String v = request.header(name);
            headers.put(name, v);
        }
        return headers;
    }

    @Override
    public String getContentType() {
        // Returns null when there is no body or the body has no content type.
        return null != request.body() && null != request.body().contentType()
                ? request.body().contentType().toString()
                : null;
    }

    @Override
    public String getHeader(String key) {
        return this.request.header(key);
    }

    @Override
    public InputStream getMessagePayload() throws IOException {
        if (null == request.body()) {
            return null;
        } else {
            // Copies the whole body into an in-memory buffer; each call writes the body again.
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            return buffer.inputStream();
        }
    }

    @Override
    public String getMethod() {
        return this.request.method();
    }

    @Override
    public String getRequestUrl() {
        return this.request.url().toString();
    }

    @Override
    public void setHeader(String key, String value) {
        // header() replaces every existing value for that name, then the rebuilt request replaces
        // the field.
        request = request.newBuilder().header(key, value).build();
    }

    @Override
    public void setRequestUrl(String url) {
        request = request.newBuilder().url(url).build();
    }

    /**
     * @see oauth.signpost.http.HttpRequest#unwrap()
     */
    @Override
    public Object unwrap() {
        return this.request;
    }
}
