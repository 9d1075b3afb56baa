/*
 * Logging hooks whose methods all have empty bodies, so every call compiles and runs but produces
 * no output. The two logFile methods forward to i and e, which are empty as well. The public tag
 * constants give callers shared tag names.
 */
package com.sollara.android.mail.view.photobox.cache;

import android.content.Intent;

// Logging hooks; with DEBUGMODE off they do nothing.
public class MemoryLog {
	public static final String NameTag = "NateMailMemory";
	public static final String NameTagXml = "XmlParser";
	public static final String NameTagHttp = "Http";
	/**
	 * Compile-time constant false; none of the methods here read it.
	 */
	public static final boolean DEBUGMODE = false;

	public static void d(String message) {}

	public static void de(String tag, String message) {}

	public static void dh(String message) {}

	public static void d(String tag, Intent intent) {}

	public static void d(String tag, String message) {}

	public static void dx(String message) {}

	public static void e(String tag) {}

	public static void e(String tag, Exception e) {}

	public static void eh(Exception e) {}

	public static void eh(Throwable th) {}

	public static void e(String tag, String message) {}

	public static void e(String tag, String message, Exception e) {}

	public static void i(String tag) {}

	public static void i(String tag, String message) {}

	public static void w(String tag) {}

	public static void w(String tag, Exception e) {}

	public static void w(String tag, String message) {}

	public static void w(String tag, String message, Exception e) {}

	/**
	 * The only synchronized method, so concurrent logFile calls with a message run one at a time.
	 */
	public static synchronized void logFile(String tag, String logMsg) {
		i(tag, logMsg);
	}

	/**
	 * The message is not passed on; only the tag and exception go to e.
	 */
	public static void logFile(String tag, String logMsg, Exception e) {
		e(tag, e);
	}
}
