package com.drabenia.network;

public final class R {

    // Suppress default constructor for noninstantiability

    private R() {}

}
