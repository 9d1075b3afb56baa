package com.sollara.android.mail.network.http;

/**
 * One name/value parameter of a form request. Ordered by name, then value (OAuth base string).
 */
public class HttpParameter implements Comparable<HttpParameter> {

	private String name;
	private String value;

	public HttpParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	/** The form API sends no files: every parameter of the tree is a name/value pair. */
	public boolean isFile() {
		return false;
	}

	public static boolean containsFile(HttpParameter[] params) {
		if (params == null) {
			return false;
		}
		for (HttpParameter param : params) {
			if (param.isFile()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int compareTo(HttpParameter that) {
		int compared = name.compareTo(that.name);
		if (compared == 0) {
			compared = String.valueOf(value).compareTo(String.valueOf(that.value));
		}
		return compared;
	}
}
