package com.sollara.android.mail.util;

/**
 * One address of a header such as "Name <addr>", "\"Name\" <addr>" or a bare "addr".
 * getPersonal falls back to the address when there is no name.
 */
public class EmailProfile {

	private String personal;
	private String emailAddr;

	public EmailProfile(String email) {
		String value = email == null ? "" : email.trim();
		int start = value.lastIndexOf('<');
		int end = value.lastIndexOf('>');
		if (start >= 0 && end > start) {
			emailAddr = value.substring(start + 1, end).trim();
			personal = value.substring(0, start).trim();
			// 따옴표로 감싼 이름
			if (personal.length() > 1 && personal.startsWith("\"") && personal.endsWith("\"")) {
				personal = personal.substring(1, personal.length() - 1).trim();
			}
		} else {
			emailAddr = value;
			personal = "";
		}
	}

	public String getPersonal() {
		if (personal == null || personal.length() == 0) {
			return emailAddr;
		}
		return personal;
	}

	public String getEmailAddr() {
		return emailAddr;
	}
}
