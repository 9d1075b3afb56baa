/*
 * A signpost OAuth consumer that signs OkHttp requests by wrapping each one in RequestAdapter.
 * wrap accepts only okhttp3.Request. setTokenWithSecret sets credentials on a given consumer and
 * replaces null with empty strings.
 */
package com.drabenia.network.consumer;

import oauth.signpost.AbstractOAuthConsumer;
import oauth.signpost.http.HttpRequest;

import okhttp3.Request;

public class NateOAuthConsumer extends AbstractOAuthConsumer {

    public NateOAuthConsumer(String consumerKey, String consumerSecret) {
        super(consumerKey, consumerSecret);
    }

    /**
     * Acts on the consumer argument, not on this; a null token or secret becomes "" before it is
     * set, and the argument is returned for chaining.
     */
    public NateOAuthConsumer setTokenWithSecret(NateOAuthConsumer consumer, String token, String tokenSecret) {
        token = null == token ? "" : token;
        tokenSecret = null == tokenSecret ? "" : tokenSecret;
        consumer.setTokenWithSecret(token, tokenSecret);
        return consumer;
    }

    @Override
    protected HttpRequest wrap(Object request) {
        // Any other request type is rejected with IllegalArgumentException, because the adapter
        // can read only OkHttp requests.
        if (!(request instanceof Request)) {
            throw new IllegalArgumentException("This consumer expects requests of type " + Request.class.getCanonicalName());
        }
        return new RequestAdapter((Request) request);
    }
}
