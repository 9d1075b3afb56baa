/*
 * Holds one no-argument method whose body is empty and returns nothing.
 */
package com.sollara.android.mail.util;

public class FriendChangeListener {

	public void isFriendChange() 
    {

    }
}
