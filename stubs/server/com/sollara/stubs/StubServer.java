/*
 * Stand-in servers for this machine: one HTTP server on 127.0.0.1 that plays the mail API server
 * (MailStub), the large-file server and the sign-in server (AuthStub). Not part of the app; the
 * start command and the tests run it. Its base URL goes into the system property "sollara.server",
 * the one setting that points the app's server addresses at this machine.
 */
package com.sollara.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public final class StubServer {
	public static final String SETTING = "sollara.server";

	private static HttpServer server;
	private static String baseUrl;

	private StubServer() {
	}

	/** Starts the servers once (an ephemeral port) and points the app at them. */
	public static synchronized String start() {
		if (server == null) {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			AuthStub.register(server);
			MailStub.register(server);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
			baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
		}
		System.setProperty(SETTING, baseUrl);
		return baseUrl;
	}

	/** Reloads every stub's state from its seed file, so that each test starts from the same data. */
	public static synchronized void reset() {
		AuthStub.reset();
		MailStub.reset();
	}
}
