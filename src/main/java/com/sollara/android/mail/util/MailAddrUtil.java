/*
 * Splits a string of comma- or semicolon-separated addresses into one EmailProfile per '@',
 * keeping any display name before it; null input gives null.
 */
package com.sollara.android.mail.util;

import java.util.ArrayList;

public class MailAddrUtil {
	
	public static ArrayList<EmailProfile> getEmailList(String addresses) {
	if(addresses == null) {
		return null;
	}
	ArrayList<EmailProfile> profiles = new ArrayList<EmailProfile>();

	while( addresses.length() > 0 ) {
		StringBuilder returnStr = new StringBuilder();
		int idx = addresses.indexOf('@');
		
		if( idx < 0 ) break;
		returnStr.append(addresses.substring(0, idx));

		String fromAt = addresses.substring(idx);
		int endIdx = fromAt.indexOf(',');
		int semiIdx = fromAt.indexOf(';');
		if( (endIdx < 0) && (semiIdx < 0)) {
			endIdx = fromAt.length();
		} else {
			if( endIdx < 0 ) {
				endIdx = semiIdx;
			}
			if( semiIdx < 0 ) {
				semiIdx = endIdx;
			}
			endIdx = ( semiIdx > endIdx ) ? endIdx : semiIdx;
		}
		returnStr.append(fromAt.substring(0, endIdx));
		
		profiles.add(new EmailProfile(returnStr.toString()));
		if( endIdx >= fromAt.length() ) break;
		addresses = addresses.substring(idx + endIdx + 1);
	}
	return profiles;
}

}
