package com.sollara.android.mail.network.http;

/**
 * HTTP methods of the legacy form API.
 */
public enum RequestMethod {
	GET, POST
}
