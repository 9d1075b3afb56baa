/*
 * The host's stand-in for Google Play services' part of push messaging: on a phone, Play services
 * hands the app's FirebaseMessaging.getToken() the push token of the install; Robolectric has no
 * Play services, and there the call fails. This Robolectric shadow (registered in
 * robolectric.properties, so that the start and every test use it) answers with a token made on
 * this machine, one per install (each test runs a new install). Not part of the app.
 */
package com.sollara.host;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.UUID;

@Implements(FirebaseMessaging.class)
public class PlayServicesPushToken {
	private static Object install;
	private static String token;

	@Implementation
	protected Task<String> getToken() {
		return Tasks.forResult(token());
	}

	private static synchronized String token() {
		if (install != RuntimeEnvironment.getApplication()) {
			install = RuntimeEnvironment.getApplication();
			token = "host-" + UUID.randomUUID();
		}
		return token;
	}
}
