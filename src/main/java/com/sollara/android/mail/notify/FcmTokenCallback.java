package com.sollara.android.mail.notify;

/**
 * Receives the push key once it is obtained. Only a success callback is defined.
 */
public interface FcmTokenCallback {

	/**
	 * 성공
	 * @param pushKey
	 */
	public void onSuccess(String pushKey);

}
