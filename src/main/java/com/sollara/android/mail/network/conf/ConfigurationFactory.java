package com.sollara.android.mail.network.conf;

/**
 * Hands out the one Configuration of the app.
 */
public class ConfigurationFactory {

	private static final Configuration INSTANCE = new Configuration();

	public static Configuration getInstance() {
		return INSTANCE;
	}
}
