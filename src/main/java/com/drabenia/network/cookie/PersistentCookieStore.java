/*
 * A java.net.CookieStore that keeps cookies in memory per host and mirrors them into a private
 * SharedPreferences file. Each host key stores a comma-joined list of cookie identities, and each
 * identity stores a hex string of a serialized HttpCookieSerializable under http_cookie_ plus the
 * identity. The constructor rebuilds the in-memory map from both kinds of entries. add and remove
 * change the map first and then persist the host's list and the cookie entry. Identity is name
 * plus domain and is not tied to a host, so a cookie entry is deleted only when no host still
 * lists that identity.
 */
package com.drabenia.network.cookie;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PersistentCookieStore implements CookieStore {
    private static final String LOG_TAG = "PersistentCookieStore";
    private static final String PREFS_NAME = "cookie_preferences";
    private static final String COOKIE_KEY_PREFIX = "http_cookie_";
    private static final String DELIMITER = ",";

    private final SharedPreferences prefs;
    /**
     * Outer key is the host name from getHostName; inner key is cookieIdentity; inner maps are
     * created lazily, one per host.
     */
    private final HashMap<String, ConcurrentHashMap<String, HttpCookie>> cookiesByHost;

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        cookiesByHost = new HashMap<String, ConcurrentHashMap<String, HttpCookie>>();

        Map<String, ?> allCookiesByHost = prefs.getAll();

        for (Map.Entry<String, ?> entry : allCookiesByHost.entrySet()) {
            if (entry.getValue() != null && !((String) entry.getValue()).startsWith(COOKIE_KEY_PREFIX)) {
                // Splits a host's list into identities and looks each one up under the prefixed
                // key; a missing or undecodable entry is skipped, and a host gets a map only after
                // one cookie decodes.
                String[] eachCookieIdentity = TextUtils.split((String) entry.getValue(), DELIMITER);
                for (String eachStoredCookieIdentity : eachCookieIdentity) {
                    String encodedCookie = prefs.getString(COOKIE_KEY_PREFIX + eachStoredCookieIdentity, null);
                    // Expired cookies are loaded too; get and getCookies filter them out when
                    // read.
                    HttpCookie decodedCookie = decodeCookie(encodedCookie);
                    if (decodedCookie != null) {
                        if (!cookiesByHost.containsKey(entry.getKey()))
                            cookiesByHost.put(entry.getKey(), new ConcurrentHashMap<String, HttpCookie>());
                        cookiesByHost.get(entry.getKey()).put(eachStoredCookieIdentity, decodedCookie);
                    }
                }
            }
        }
    }

    /**
     * Each byte becomes two uppercase hex digits: -1 masks to 255 and gives "FF", and 10 is padded
     * to "0A".
     */
    private String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte eachByte : bytes) {
            int v = eachByte & 0xFF;
            if (v < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString().toUpperCase(Locale.US);
    }

    /**
     * Returns null for null input, and also when reading fails, after logging the error.
     */
    private HttpCookie decodeCookie(String encodedCookie) {
        if (encodedCookie == null) {
            return null;
        }
        byte[] bytes = hexToBytes(encodedCookie);
        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
        HttpCookie cookie = null;
        try {
            ObjectInputStream ois = new ObjectInputStream(bis);
            HttpCookieSerializable cookieToDecode = (HttpCookieSerializable) ois.readObject();
            cookie = cookieToDecode.getCookie();
        } catch (IOException e) {
            Log.e(LOG_TAG, "decodeCookie IOException ", e);
        } catch (ClassNotFoundException e) {
            Log.e(LOG_TAG, "decodeCookie ClassNotFoundException ", e);
        }
        return cookie;
    }

    /**
     * Serializes the wrapper and hex-encodes the bytes; on IOException it logs and returns null.
     */
    private String encodeCookie(HttpCookieSerializable cookie) {
        if (cookie == null) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(cookie);
        } catch (IOException e) {
            Log.e(LOG_TAG, "encodeCookie exception ", e);
            return null;
        }

        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return bytesToHex(byteArray);
    }

    private String cookieIdentity(HttpCookie cookie) {
        // Concatenates with no separator, so name "sid" and domain ".a.test" give "sid.a.test".
        return cookie.getName() + cookie.getDomain();
    }

    /**
     * Linear scan of every host's map, used before deleting a shared cookie entry.
     */
    private boolean isIdentityHeldByAnyHost(String identity) {
        for (ConcurrentHashMap<String, HttpCookie> eachHostCookies : cookiesByHost.values()) {
            if (eachHostCookies.containsKey(identity)) {
                return true;
            }
        }
        return false;
    }

    private String getHostName(URI uri) {
        String hostName = uri.getHost();

        // getHost() can be null for some malformed uri's, so try a
        // different method
        if (hostName == null) {
            String uriString = uri.toString();
            int hostBegin = 0;
            int slashSlash = uriString.indexOf("://");
            if (slashSlash > 0) {
                hostBegin = slashSlash + 3;
            }

            int colon = uriString.indexOf(":", hostBegin);
            if (colon == -1) {
                hostName = uriString.substring(hostBegin);
            } else {
                hostName = uriString.substring(hostBegin, colon);
            }
        }

        return hostName;
    }

    /**
     * Reverses bytesToHex: each pair of hex digits becomes one byte, so "0A" becomes 10.
     */
    private byte[] hexToBytes(String hex) {
        int length = hex.length();
        byte[] bytes = new byte[length / 2];
        for (int index = 0; index < length; index += 2) {
            int v = (Character.digit(hex.charAt(index), 16) << 4)
                    + Character.digit(hex.charAt(index + 1), 16);
            bytes[index / 2] = (byte) v;
        }
        return bytes;
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        String name = cookieIdentity(cookie);
        String hostName = getHostName(uri);

        ConcurrentHashMap<String, HttpCookie> cookiesForHost = null;
        // An expired cookie is not stored; instead it removes any cookie with the same identity
        // from this host, so expiry acts as deletion.
        if (!cookie.hasExpired()) {
            if (!cookiesByHost.containsKey(hostName)) {
                cookiesByHost.put(hostName, new ConcurrentHashMap<String, HttpCookie>());
            }
            cookiesByHost.get(hostName).put(name, cookie);
            cookiesForHost = cookiesByHost.get(hostName);
        } else if (cookiesByHost.containsKey(hostName)) {
            cookiesByHost.get(hostName).remove(name);
            cookiesForHost = cookiesByHost.get(hostName);
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Rewrites the host's whole identity list; when an expired cookie arrives for an unknown
        // host, cookiesForHost stays null and no host entry is written.
        if (cookiesForHost != null) {
            Enumeration<String> cookieIdentities = cookiesForHost.keys();
            Set<String> cookieIdentitySet = new HashSet<String>();
            while (cookieIdentities.hasMoreElements())
                cookieIdentitySet.add(cookieIdentities.nextElement());
            editor.putString(hostName, TextUtils.join(DELIMITER, cookieIdentitySet));
        }
        if (!cookie.hasExpired()) {
            // The cookie entry is keyed by identity alone, so the same name and domain added under
            // another host overwrite the same entry.
            editor.putString(COOKIE_KEY_PREFIX + name, encodeCookie(new HttpCookieSerializable(cookie)));
        } else if (!isIdentityHeldByAnyHost(name)) {
            editor.remove(COOKIE_KEY_PREFIX + name);
        }
        // apply commits the edit asynchronously; the in-memory map is already updated.
        editor.apply();
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        ArrayList<HttpCookie> cookies = new ArrayList<HttpCookie>();
        // Matches the host name exactly; domain and path are not matched, and expired cookies are
        // skipped but stay in the map.
        String hostName = getHostName(uri);
        if (cookiesByHost.containsKey(hostName)) {
            Collection<HttpCookie> cookiesCollection = cookiesByHost.get(hostName).values();
            for (HttpCookie cookie : cookiesCollection) {
                if (!cookie.hasExpired()) {
                    cookies.add(cookie);
                }
            }
        }

        return cookies;
    }

    @Override
    public List<HttpCookie> getCookies() {
        ArrayList<HttpCookie> cookies = new ArrayList<HttpCookie>();
        for (String key : cookiesByHost.keySet()) {
            Collection<HttpCookie> cookiesCollection = cookiesByHost.get(key).values();
            for (HttpCookie cookie : cookiesCollection) {
                if (!cookie.hasExpired()) {
                    cookies.add(cookie);
                }
            }
        }

        return cookies;
    }

    @Override
    public List<URI> getURIs() {
        ArrayList<URI> uris = new ArrayList<URI>();
        for (String key : cookiesByHost.keySet()) {
            try {
                // Each host string is parsed as a URI; strings that fail to parse are logged and
                // left out.
                URI uri = new URI(key);
                uris.add(uri);
            } catch (URISyntaxException e) {
                Log.e(LOG_TAG, "getURIs exception ", e);
            }
        }

        return uris;
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        boolean result = false;
        String identity = cookieIdentity(cookie);
        String hostName = getHostName(uri);
        // Returns false without writing anything when this host does not hold the identity.
        if (!cookiesByHost.containsKey(hostName) || !cookiesByHost.get(hostName).containsKey(identity)) {
            return false;
        } else {
            cookiesByHost.get(hostName).remove(identity);
            SharedPreferences.Editor editor = prefs.edit();
            // The shared cookie entry is deleted only once no other host lists the identity.
            if (prefs.contains(COOKIE_KEY_PREFIX + identity) && !isIdentityHeldByAnyHost(identity)) {
                editor.remove(COOKIE_KEY_PREFIX + identity);
            }
            // If that was the host's last cookie, the host key is kept with an empty string.
            editor.putString(hostName, TextUtils.join(DELIMITER, cookiesByHost.get(hostName).keySet()));
            editor.apply();
            result = true;
        }
        return result;
    }

    @Override
    public boolean removeAll() {
        // Clears every entry in the preference file as well as the whole map, and always returns
        // true.
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
        cookiesByHost.clear();
        return true;
    }
}
