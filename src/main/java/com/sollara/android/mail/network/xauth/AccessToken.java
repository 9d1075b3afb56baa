/*
 * Concrete access token carrying a token string and its secret.
 */
package com.sollara.android.mail.network.xauth;

public class AccessToken extends OAuthToken {

    public AccessToken(String token, String tokenSecret) {
        super(token, tokenSecret);
    }
}
