/*
 * Builds an OAuth 1.0 Authorization header value signed with HMAC-SHA1. The constructor does all
 * the work in a fixed order: it stores the four credentials, makes a nonce and a seconds
 * timestamp, fixes the method and version, and then computes the signature through
 * AuthorizationUtil. When isPostParamterBlank is true, the signed base string includes the sorted,
 * encoded oauth_* parameters; otherwise it holds only the method and URI. getAuthorizationHeader
 * then formats the same nonce, timestamp and signature, so the header always matches what was
 * signed. Encoding failures yield an empty signature rather than an exception.
 */
package com.drabenia.network.authorization;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Random;

public class Authorization {
    private final String defaultHttpMethod = "POST";
    private String timestamp;
    private String nonce;
    private String signatureMethod;
    private final String defaultSignatureMethod = "HMAC-SHA1";
    private String version;
    private final String defaultVersion = "1.0";
    /**
     * Starts as POST, but the constructor always replaces it with its httpMethod argument, even
     * when that argument is null.
     */
    private String httpMethod = "POST";// default is POST

    private Random random = new Random();

    /**
     * Filled by collectOAuthParams with six fixed keys; repeated calls overwrite the same keys, so
     * the map never grows past six entries.
     */
    private HashMap<String, String> oauthParams = new HashMap<String, String>();

    private String consumerKey;
    private String consumerSecret;
    private String token;
    private String tokenSecret;

    private String signature;

    public Authorization(String consumerKey, String consumerSecret, String token, String tokenSecret, String requestURI, String httpMethod, boolean isPostParamterBlank) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        this.token = token;
        this.tokenSecret = tokenSecret;

        // Must run before computeSignature, because collectOAuthParams reads nonce and timestamp
        // into the signed parameters.
        generateNonceAndTimestamp();

        this.signatureMethod = defaultSignatureMethod;
        this.version = defaultVersion;
        this.httpMethod = httpMethod;

        // The signature is computed once here; later header calls reuse it, so every header from
        // one instance carries the same nonce and timestamp.
        this.signature = computeSignature(requestURI, isPostParamterBlank);
    }

    //set nonce and current timestamp
    private void generateNonceAndTimestamp() {
        // Converts milliseconds to whole seconds by integer division, so 12,345 ms becomes 12.
        long curTime = System.currentTimeMillis() / 1000;
        // Adds a random int, which may be negative, to the seconds value as a long, then hashes
        // its decimal text into the nonce.
        String toMd5 = String.valueOf(curTime + random.nextInt());
        String nonce = md5Hex(toMd5);
        this.nonce = nonce;
        this.timestamp = String.valueOf(curTime);
    }

    private String computeSignature(String requestURI, boolean isPostParamterBlank) {
        if (isPostParamterBlank) {
            String baseString = null;
            try {
                // Three-part base string: the method, the URI and the normalized oauth_*
                // parameters, each joined by '&'.
                baseString = AuthorizationUtil.generateBaseString(this.httpMethod, requestURI, buildNormalizedParams());
                return AuthorizationUtil.calculateHMACSHA1Signature(baseString, consumerSecret, tokenSecret);
            } catch (UnsupportedEncodingException e) {
                // An encoding failure gives an empty signature instead of propagating the
                // exception.
                return "";
            }
        } else {
            String baseString = null;
            try {
                // Two-part base string of only the method and URI; no parameters are signed on
                // this branch.
                baseString = AuthorizationUtil.generateBaseString(this.httpMethod, requestURI);
                return AuthorizationUtil.calculateHMACSHA1Signature(baseString, consumerSecret, tokenSecret);
            } catch (UnsupportedEncodingException e) {
                return "";
            }
        }
    }

    private String buildNormalizedParams() {
        String normalized = "";
        try {
            // If encoding fails, the empty string initialised above is returned and becomes the
            // parameter part of the base string.
            normalized = AuthorizationUtil.normalizeKeyValueParameters(collectOAuthParams());
        } catch (UnsupportedEncodingException ignore) {
        }
        return normalized;
    }

    private HashMap<String, String> collectOAuthParams() {
        oauthParams.put("oauth_consumer_key", this.consumerKey);
        oauthParams.put("oauth_nonce", this.nonce);
        oauthParams.put("oauth_signature_method", this.signatureMethod);
        oauthParams.put("oauth_timestamp", this.timestamp);
        oauthParams.put("oauth_token", this.token);
        oauthParams.put("oauth_version", this.version);
        return oauthParams;
    }

    /**
     * Returns null for null input, and returns the input unchanged if MD5 is unavailable;
     * otherwise it returns 32 lowercase hex digits.
     */
    private String md5Hex(String message) {
        MessageDigest md;

        if (message == null) {
            return message;
        } else {
            try {
                md = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                return message;
            }
        }

        // getBytes uses the platform default charset.
        md.update(message.getBytes());
        // Signum 1 makes BigInteger read the 16-byte digest as positive; toString(16) drops
        // leading zeros, so a digest starting 0x0A yields 31 digits and the loop below pads it
        // back to 32.
        String md5Hex = new BigInteger(1, md.digest()).toString(16);

        while (md5Hex.length() < 32) {
            md5Hex = "0" + md5Hex;
        }

        return md5Hex;
    }

    //return OAuth Header String
    public String getAuthorizationHeader() {
        // Produces OAuth key="value" pairs separated by commas, with both keys and values
        // percent-encoded; only the last pair has no trailing comma.
        StringBuilder Auth = new StringBuilder();
        Auth.append("OAuth ");

        // If encoding throws part-way, the text appended so far is returned as the header.
        try {
            // format oauth_version="1.0"
            Auth.append(AuthorizationUtil.urlencodeRFC3986_UTF8("oauth_version"));
            Auth.append("=\"");
            Auth.append(AuthorizationUtil.urlencodeRFC3986_UTF8(this.version));
            Auth.append("\",");

            // format oauth_nonce=""
            Auth.append(AuthorizationUtil.urlencodeRFC3986_UTF8("oauth_nonce"));
            Auth.append("=\"");
            Auth.append(AuthorizationUtil.urlencodeRFC3986_UTF8(this.nonce));
            Auth.append("\",");

            // format oauth_timestamp
            Auth.append(AuthorizationUtil.urlencodeRFC3986_UTF8("oauth_timestamp"));
            Auth.append("=\"");
            Auth.append(AuthorizationUtil.urlencodeRFC3986_UTF8(this.timestamp));
            Auth.append("\",");

            // format oauth_consumer_key
            Auth.append(AuthorizationUtil.urlencodeRFC3986_UTF8("oauth_consumer_key"));
            Auth.append("=\"");
            Auth.append(AuthorizationUtil.urlencodeRFC3986_UTF8(this.consumerKey));
            Auth.append("\",");

            // format oauth_token
            Auth.append(AuthorizationUtil.urlencodeRFC3986_UTF8("oauth_token"));
            Auth.append("=\"");
            Auth.append(AuthorizationUtil.urlencodeRFC3986_UTF8(this.token));
            Auth.append("\",");

            // format oauth_token_secret
            Auth.append(AuthorizationUtil.urlencodeRFC3986_UTF8("oauth_token_secret"));
            Auth.append("=\"");
            Auth.append(AuthorizationUtil.urlencodeRFC3986_UTF8(this.tokenSecret));
            Auth.append("\",");

            // format oauth_signature_method
            Auth.append(AuthorizationUtil.urlencodeRFC3986_UTF8("oauth_signature_method"));
            Auth.append("=\"");
            Auth.append(AuthorizationUtil.urlencodeRFC3986_UTF8(this.signatureMethod));
            Auth.append("\",");

            // format oauth_signature
            Auth.append(AuthorizationUtil.urlencodeRFC3986_UTF8("oauth_signature"));
            Auth.append("=\"");
            // The Base64 signature is percent-encoded here, so '+', '/' and '=' become %2B, %2F
            // and %3D.
            Auth.append(AuthorizationUtil.urlencodeRFC3986_UTF8(this.signature));
            Auth.append("\"");
        } catch (UnsupportedEncodingException ignore) {
        }

        return Auth.toString();
    }
}
