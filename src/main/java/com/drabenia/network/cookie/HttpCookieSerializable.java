package com.drabenia.network.cookie;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;

/**
 * Serializable wrapper for HttpCookie. Both fields are transient and written by hand.
 */
public class HttpCookieSerializable implements Serializable {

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
        // The read order must match writeObject field for field. Changing either one makes
        // previously stored bytes unreadable.
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        // The cookie field is final and stays null after deserialization, so the result goes here
        // and getCookie prefers it.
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
    }

    public HttpCookie getCookie() {
        HttpCookie bestCookie = cookie;
        if (decodedCookie != null) {
            bestCookie = decodedCookie;
        }
        return bestCookie;
    }
}
