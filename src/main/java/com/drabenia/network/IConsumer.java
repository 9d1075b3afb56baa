/*
 * Contract supplying a non-null consumer key and consumer secret as strings.
 */
package com.drabenia.network;

import org.jetbrains.annotations.NotNull;

public interface IConsumer {

    // consumer key.

    @NotNull
    public String consumerKey();

    // consumer secret.

    @NotNull
    public String consumerSecret();

}
