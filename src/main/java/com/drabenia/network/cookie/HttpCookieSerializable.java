/*
 * Wraps a java.net.HttpCookie, which is not Serializable, so it can go through Java serialization.
 * Both cookie fields are transient; the custom writeObject streams the cookie's fields in a fixed
 * order, followed by the current time. readObject reads them back in that order into decodedCookie
 * and shortens a positive max-age by the time spent stored. getCookie returns the decoded cookie
 * after deserialization and the wrapped one otherwise.
 */
package com.drabenia.network.cookie;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;

public class HttpCookieSerializable implements Serializable {

    /**
     * Deserialization skips the constructor, so in a decoded instance this final field stays null
     * and only decodedCookie is set.
     */
    private final transient HttpCookie cookie;
    private transient HttpCookie decodedCookie;

    public HttpCookieSerializable(HttpCookie cookie) {
        this.cookie = cookie;
    }

    /**
     * HttpCookie is not serializable so we
     * need custom readers/writers
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // These reads must mirror writeObject's order and types exactly; any change breaks cookies
        // that are already stored.
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        decodedCookie = new HttpCookie(name, value);
        decodedCookie.setComment((String) in.readObject());
        decodedCookie.setCommentURL((String) in.readObject());
        decodedCookie.setDomain((String) in.readObject());
        decodedCookie.setMaxAge(in.readLong());
        decodedCookie.setPath((String) in.readObject());
        decodedCookie.setPortlist((String) in.readObject());
        decodedCookie.setVersion(in.readInt());
        decodedCookie.setSecure(in.readBoolean());
        decodedCookie.setDiscard(in.readBoolean());
        // The time it was stored comes last, so that the cookie's age goes on from there. Cookies
        // stored before that time was written end here and keep their whole max-age.
        try {
            long storedSeconds = (System.currentTimeMillis() - in.readLong()) / 1000;
            // Only a positive max-age is shortened, so 0 and negative values stay as written; for
            // example, storedSeconds 90 turns 3600 into 3510 and turns 60 into 0 rather than -30.
            if (decodedCookie.getMaxAge() > 0) {
                decodedCookie.setMaxAge(Math.max(0, decodedCookie.getMaxAge() - storedSeconds));
            }
        } catch (EOFException e) {
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.getName());
        out.writeObject(cookie.getValue());
        out.writeObject(cookie.getComment());
        out.writeObject(cookie.getCommentURL());
        out.writeObject(cookie.getDomain());
        out.writeLong(cookie.getMaxAge());
        out.writeObject(cookie.getPath());
        out.writeObject(cookie.getPortlist());
        out.writeInt(cookie.getVersion());
        out.writeBoolean(cookie.getSecure());
        out.writeBoolean(cookie.getDiscard());
        // Must stay the last write to match the read inside readObject's try block.
        out.writeLong(System.currentTimeMillis());
    }

    /**
     * Prefers decodedCookie, which is non-null only in an instance produced by readObject.
     */
    public HttpCookie getCookie() {
        HttpCookie bestCookie = cookie;
        if (decodedCookie != null) {
            bestCookie = decodedCookie;
        }
        return bestCookie;
    }
}
