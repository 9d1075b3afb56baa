/*
 * Wraps an HTTP response's body stream and status code so the body can be read once, either
 * buffered into bytes by asInputStream or decoded to text by asString, and the result cached. Both
 * readers get the stream through asStream and set the shared consumed flag after a full read, so
 * only the first of them can read the body; a later call to the other one fails. Both disconnect
 * in a finally block. Subclasses supply the stream, header lookup and disconnect.
 */
package com.sollara.android.mail.network.http;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.util.ByteArrayBuffer;

public abstract class HttpResponse {
    /**
     * Set by the subclass; when it is null, both readers return null and consumed stays false.
     */
    protected InputStream is;
    protected int statusCode;
    protected String responseAsString = null;

    /**
     * Filled by the first successful asInputStream and returned as the same instance afterwards,
     * so all callers share its read position.
     */
    private ByteArrayInputStream cachedStream = null;
    private boolean consumed = false;
    /**
     * Initial capacity of the growable buffer, not a cap on body size.
     */
    public static final int MAX_BUFFER_SIZE = 1024*256;
    public static final int READ_BUFFER_SIZE = 1024*64;

    /**
     * Disconnects silently, ignoring any exception.
     */
    private void disconnectQuietly() {
        try {
            disconnect();
        } catch (Exception ignore) {}
    }

    public abstract void disconnect() throws IOException;

    /**
     * Reads the body in READ_BUFFER_SIZE chunks and caches the bytes. Any failure is rethrown
     * wrapped in a plain Exception, including the IllegalStateException from an already consumed
     * stream.
     */
    public final ByteArrayInputStream asInputStream() throws Exception {
        if (cachedStream == null) {

            InputStream is = null;
            try {
                is = asStream();
                if (is == null) {
                    return null;
                }

                ByteArrayBuffer buffer = new ByteArrayBuffer(MAX_BUFFER_SIZE);

                byte[] tmp = new byte[READ_BUFFER_SIZE];

                int l = -1;
                boolean isFirst = true;
                while ((l = is.read(tmp, 0, READ_BUFFER_SIZE)) > 0)

                {
                    // The mark is checked only in the first chunk: a first read of 10 bytes that
                    // begins with it gives offset 3 and length 7, so 7 bytes are kept.
                    int offset = 0;
                    // skip a UTF-8 byte order mark at the start of the body
                    if(isFirst) {
                        if(l >= 3 && tmp[0] == (byte) 0xef && tmp[1] == (byte) 0xbb && tmp[2] == (byte) 0xbf){
                            offset = 3;
                            l = l - 3;
                        }
                        isFirst = false;
                    }

                    buffer.append(tmp, offset, l);
                }

                cachedStream = new ByteArrayInputStream(buffer.toByteArray());
                is.close();
                consumed = true;
            } catch (NullPointerException e) {
                throw new Exception(e.getMessage(), e);
            } catch (IOException e) {
                throw new Exception(e.getMessage(), e);
            } catch (Exception e) {
                throw new Exception(e.getMessage(), e);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignore) {
                    }
                }
                // Runs on every path, including a null stream or a read error; any exception from
                // disconnect is swallowed.
                disconnectQuietly();
            }
        }
        return cachedStream;
    }

    /**
     * Returns an {@link InputStreamReader} instance of the response.
     *
     * @return an InputStreamReader instance of the response.
     */
    public final InputStreamReader asReader() {
        // Wraps the raw stream without checking or setting consumed and without caching. It falls
        // back to the platform charset only if UTF-8 is unsupported.
        try {
            return new InputStreamReader(is, "UTF-8");
        } catch (UnsupportedEncodingException uee) {
            return new InputStreamReader(is);
        }
    }

    /**
     * Returns an InputStream instance of the response body.
     *
     * @return an InputStream instance of the response body.
     */
    public final InputStream asStream() {
        if (consumed) {
            throw new IllegalStateException("Stream has already been consumed.");
        }
        return is;
    }

    /**
     * Returns the response body as a string.
     *
     * @return response body
     */
    public final String asString() throws Exception {
        // readLine drops line terminators and each line gets "\n" appended, so "a\r\nb" becomes
        // "a\nb\n" and an empty body gives "". An IllegalStateException from asStream escapes
        // unwrapped here.
        if (responseAsString == null) {
            InputStream is = null;
            try {
                is = asStream();
                if (is == null) {
                    return null;
                }
                BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                StringBuffer buf = new StringBuffer();
                String line;
                while (null != (line = br.readLine())) {
                    buf.append(line).append("\n");
                }
                this.responseAsString = buf.toString();
                is.close();
                consumed = true;

            } catch (NullPointerException e) {
                throw new Exception(e.getMessage(), e);
            } catch (IOException e) {
                throw new Exception(e.getMessage(), e);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignore) {
                    }
                }
                disconnectQuietly();
            }
        }
        return responseAsString;
    }

    /**
     * Never reads the stream; null until asInputStream has succeeded.
     */
    public ByteArrayInputStream getResponseAsInputStream() {
        return cachedStream;
    }

    /**
     * Returns HTTP status code.
     *
     * @return HTTP status code
     */
    public final int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Returns the value of the header.
     *
     * @param name Response header
     * @return Value of the response header specified
     */
    public abstract String getResponseHeader(String name);
}
