package com.sollara.android.mail.util;

import java.util.ArrayList;

public class MailAddrUtil {
	
	public static ArrayList<EmailProfile> getEmailList(String o_email) {
	if(o_email == null) {
		return null;
	}
	ArrayList<EmailProfile> rList = new ArrayList<EmailProfile>();

	while( o_email.length() > 0 ) {
		StringBuilder returnStr = new StringBuilder();
		int idx = o_email.indexOf('@');
		
		if( idx < 0 ) break;
		returnStr.append(o_email.substring(0, idx));

		String tStr = o_email.substring(idx);
		int sendIdx = tStr.indexOf(',');
		int semiIdx = tStr.indexOf(';');
		if( (sendIdx < 0) && (semiIdx < 0)) {
			sendIdx = tStr.length();
		} else {
			if( sendIdx < 0 ) {
				sendIdx = semiIdx;
			}
			if( semiIdx < 0 ) {
				semiIdx = sendIdx;
			}
			sendIdx = ( semiIdx > sendIdx ) ? sendIdx : semiIdx;
		}
		returnStr.append(tStr.substring(0, sendIdx));
		
		rList.add(new EmailProfile(returnStr.toString()));
		if( sendIdx >= tStr.length() ) break;
		o_email = o_email.substring(idx + sendIdx + 1);
	}
	return rList;
}

}
