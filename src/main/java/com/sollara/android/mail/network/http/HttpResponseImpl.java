/*
 * Backs HttpResponse with an HttpURLConnection: the constructor takes the status and body stream,
 * and headers and disconnect go straight to the connection.
 */
package com.sollara.android.mail.network.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

public class HttpResponseImpl extends HttpResponse {

    private HttpURLConnection connection;

    /**
     * Status-only response with no connection or stream, so both body readers return null.
     */
    public HttpResponseImpl(int status) {
        super();
        setStatusCode(status);
    }

    @Override
    public void disconnect() {
        connection.disconnect();
    }

    HttpResponseImpl(HttpURLConnection con) throws IOException {
        super();
        this.connection = con;

        this.statusCode = this.connection.getResponseCode();

        // The error stream is tried first because getInputStream throws for 4xx and 5xx statuses,
        // while getErrorStream returns null when there is no error body.
        this.is = this.connection.getErrorStream();
        if (this.is == null) {
            this.is = this.connection.getInputStream();
        }

        // Only an exact, case-sensitive "gzip" Content-Encoding turns on decompression.
        if ( this.is != null && "gzip".equals(this.connection.getContentEncoding())) {
            this.is = new GZIPInputStream(this.is);
        }
    }

    /**
     * Returns the value of the header.
     *
     * @param name Response header
     * @return Value of the response header specified
     */
    @Override
    public String getResponseHeader(String name) {
        return connection.getHeaderField(name);
    }
}
