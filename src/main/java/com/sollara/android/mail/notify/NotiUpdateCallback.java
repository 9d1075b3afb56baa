package com.sollara.android.mail.notify;

/**
 * Called once the work finishes, with its outcome given as an int code.
 */
public interface NotiUpdateCallback {

	/**
	 * 작업이 끝난 경우
	 * @param code
	 */
	public void onFinished(int code);

}
