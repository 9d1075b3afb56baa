/*
 * Feeds JSON text to Json.parseResponse and checks what it exposes. Nested objects and arrays
 * become underscore-joined keys, with array lengths stored as name_size, and escaped quotes in
 * values are undone. The header's rcode becomes success, error messages or account states. Single
 * quotes in the test strings are turned into double quotes before parsing, so the literals stay
 * readable.
 */
package com.sollara.android.mail.util;

import android.app.Application;
import android.os.Looper;

import com.sollara.android.mail.R;
import com.sollara.host.AppHost;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Json: how the legacy API's answers are flattened and what their rcode means to the loaders. */
@RunWith(RobolectricTestRunner.class)
public class JsonTest {
	/**
	 * The Robolectric application context, handed to every parse.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** The app starts here too: with the stub servers' setting, as every test of the run needs it. */
	@BeforeClass
	public static void servers() {
		AppHost.prepare();
	}

	private Json parsed(String quoted) {
		Json json = new Json();
		// Every single quote is replaced, so a test string cannot hold an apostrophe meant
		// literally; the escaped case below builds its JSON with JSONObject instead.
		json.parseResponse(app, quoted.replace('\'', '"'));
		return json;
	}

	@Test
	public void answersAreFlattenedIntoKeys() throws Exception {
		Json json = parsed("{'header':{'rcode':100,'msg':'ok'},'data':{"
				+ "'accounts':[{'emailaddr':'a@x','quota':{'used':5}},{'emailaddr':'b@x'}],"
				+ "'tags':['p','q'],'grid':[[{'v':1}]],"
				+ "'attachlist':{'total_size':3,'list':[{'filename':'f.txt'}]}}}");
		assertTrue(json.isSuccess());
		assertEquals("ok", json.getMessage());
		// An array of objects gives name_size plus name_index_field keys, and nesting continues:
		// accounts_0_quota_used is accounts[0].quota.used, here 5.
		assertEquals("2", json.get("accounts_size"));
		assertEquals("a@x", json.get("accounts_0_emailaddr"));
		assertEquals("5", json.get("accounts_0_quota_used"));
		assertEquals("b@x", json.get("accounts_1_emailaddr"));
		assertEquals("2", json.get("tags_size"));
		assertNull("plain array values are counted, not kept", json.get("tags_0"));
		// Arrays inside arrays add one index per level: grid_0_size is the inner array's length
		// and grid_0_0_v its first object's field.
		assertEquals("1", json.get("grid_0_size"));
		assertEquals("1", json.get("grid_0_0_v"));
		// Keys already holding an underscore are joined the same way, so total_size under
		// attachlist reads as attachlist_total_size.
		assertEquals("3", json.get("attachlist_total_size"));
		assertEquals("f.txt", json.get("attachlist_list_0_filename"));

		Json quoted = new Json();
		// JSONObject escapes the backslashes, so after JSON decoding the value still holds
		// backslash-escaped quotes; the assertion shows Json strips those backslashes.
		quoted.parseResponse(app, new JSONObject().put("msubject", "say \\\"hi\\\" it\\'s").toString());
		assertEquals("say \"hi\" it's", quoted.get("msubject"));
	}

	@Test
	public void theRcodeDecidesSuccessAndTheMessage() {
		String serverError = app.getString(R.string.server_error_str);
		// rcode 200 and 300 each give their own prefix followed by the app's server error string.
		assertEquals("파라메터 오류 " + serverError, parsed("{'header':{'rcode':200}}").getErrorMsg());
		assertEquals("메일 인증오류 " + serverError, parsed("{'header':{'rcode':300}}").getErrorMsg());
		Json dormant = parsed("{'header':{'rcode':900}}");
		// rcode 900 counts as dormant and as an account exception at once, and never as success.
		assertTrue(dormant.isDormant() && dormant.isAccountException() && !dormant.isSuccess());

		Json offline = new Json();
		offline.setNetworkException(true);
		// With the network flag set, a null body gives the common network error instead of a parse
		// failure.
		offline.parseResponse(app, null);
		assertFalse(offline.isSuccess());
		assertEquals(app.getString(R.string.network_common_error), offline.getErrorMsg());

		// A bare non-JSON token is recognised as an OAuth failure, whose error message is empty.
		Json oauth = parsed("OauthFail");
		assertTrue(oauth.isOauthFail());
		assertEquals("", oauth.getErrorMsg());

		// maintenance read with the application context (a background loader): no dialog, no crash
		AppData.showCriticalError = true;
		Json maintenance = parsed("{'header':{'rcode':10,'msg':'점검 중'}}");
		// Idling the main looper runs anything the parse posted, so a dialog, had one been shown,
		// would exist before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(maintenance.isInspection());
		// rcode 10 with the application context clears the flag set just above.
		assertFalse(AppData.showCriticalError);
		assertNull(AppHost.dialog());
	}
}
