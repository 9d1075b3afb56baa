/*
 * Static helpers for OAuth 1.0 signing. urlencodeRFC3986_UTF8 adapts URLEncoder's form encoding to
 * RFC 3986 and underlies every other method. Authorization uses them in order:
 * normalizeKeyValueParameters sorts and joins the parameters, generateBaseString joins the method,
 * URI and optional parameters, and calculateHMACSHA1Signature signs the result. Both base-string
 * builders encode each part, so a raw '&' appears only as the delimiter between parts.
 */
package com.drabenia.network.authorization;

import android.text.TextUtils;

import com.drabenia.network.crypto.CryptoBase64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AuthorizationUtil {
    // constants
    private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";
    private static final String ENCODING_UTF8 = "UTF-8";
    private static final String PLUS_SIGN = "+";
    private static final String ENCODED_SPACE = "%20";
    private static final String ASTERISK = "*";
    private static final String ENCODED_ASTERISK = "%2A";
    private static final String TILDE = "~";
    private static final String ENCODED_TILDE = "%7E";
    private static final char AMPERSAND = '&';
    private static final String DELIMITER = "&";

    /**
     * The key is encode(consumer secret) + '&' + encode(token secret); an empty token secret
     * passes through encoding unchanged, so secrets "abc" and "" give the key "abc&".
     */
    public static String calculateHMACSHA1Signature(String baseString, String customerSecret, String tokenSecret) throws java.io.UnsupportedEncodingException {
        byte[] keyBytes;
        String signature = "";
        keyBytes = (AuthorizationUtil.urlencodeRFC3986_UTF8(customerSecret) + AMPERSAND + AuthorizationUtil.urlencodeRFC3986_UTF8(tokenSecret)).getBytes();

        SecretKeySpec signingKey = new SecretKeySpec(keyBytes, HMAC_SHA1_ALGORITHM);

        // Both the key and the base string are turned into bytes with the platform default
        // charset.
        byte[] text = baseString.getBytes();
        Mac hmacSha1;
        try {
            // NoSuchAlgorithmException and InvalidKeyException are swallowed, leaving the empty
            // signature initialised above.
            hmacSha1 = Mac.getInstance(HMAC_SHA1_ALGORITHM);
            hmacSha1.init(signingKey);

            byte[] rawHMAC = hmacSha1.doFinal(text);

            // HMAC-SHA1 produces 20 raw bytes; they are passed to CryptoBase64.encode and the
            // returned bytes are turned into a String.
            signature = new String(CryptoBase64.encode(rawHMAC));
        } catch (NoSuchAlgorithmException e) {
        } catch (InvalidKeyException e) {
        }

        return signature;
    }

    public static String generateBaseString(String httpMethod, String baseURI, String parameters) throws UnsupportedEncodingException {
        StringBuilder baseString = new StringBuilder();
        baseString.append(AuthorizationUtil.urlencodeRFC3986_UTF8(httpMethod));
        baseString.append(DELIMITER);
        baseString.append(AuthorizationUtil.urlencodeRFC3986_UTF8(baseURI));
        baseString.append(DELIMITER);
        baseString.append(AuthorizationUtil.urlencodeRFC3986_UTF8(parameters));

        return baseString.toString();
    }

    public static String normalizeKeyValueParameters(HashMap<String, String> mapToNomalize) throws java.io.UnsupportedEncodingException {
        // TreeMap sorts the keys in natural String order, which is how the parameters come out
        // sorted.
        Map<String, String> sortedMap = new TreeMap<String, String>(mapToNomalize);
        Set<Map.Entry<String, String>> set = sortedMap.entrySet();
        ArrayList<String> keyValueList = new ArrayList<String>();
        // For example, {b: "2 3", a: "1"} becomes a=1&b=2%203; an empty map joins to "".
        for (Map.Entry<String, String> entry : set) {
            String key = entry.getKey();
            if (entry.getKey() != null) {
                key = AuthorizationUtil.urlencodeRFC3986_UTF8(entry.getKey());
            }

            String value = entry.getValue();
            if (entry.getValue() != null) {
                value = AuthorizationUtil.urlencodeRFC3986_UTF8(entry.getValue());
            }
            keyValueList.add(key + "=" + value);
        }

        return TextUtils.join("&", keyValueList);
    }

    // util
    public static String urlencodeRFC3986_UTF8(String srcString) throws java.io.UnsupportedEncodingException {
        // TextUtils.isEmpty is true for both null and "", so either is returned as is.
        if (TextUtils.isEmpty(srcString))
            return srcString;

        // URLEncoder already turns a literal '+' into %2B, so the '+' replaced next can only come
        // from a space.
        String encodedString = URLEncoder.encode(srcString, ENCODING_UTF8);
        encodedString = encodedString.replace(PLUS_SIGN, ENCODED_SPACE);
        encodedString = encodedString.replace(ASTERISK, ENCODED_ASTERISK);
        // For example, "a b*~" encodes to "a+b*%7E" and then becomes "a%20b%2A~".
        encodedString = encodedString.replace(ENCODED_TILDE, TILDE);

        return encodedString;
    }

    /**
     * Same as the three-argument form but without the parameter part; Authorization uses it when
     * isPostParamterBlank is false.
     */
    public static String generateBaseString(String httpMethod, String baseURI) throws UnsupportedEncodingException {
        StringBuilder baseString = new StringBuilder();
        baseString.append(AuthorizationUtil.urlencodeRFC3986_UTF8(httpMethod));
        baseString.append(DELIMITER);
        baseString.append(AuthorizationUtil.urlencodeRFC3986_UTF8(baseURI));

        return baseString.toString();
    }
}
