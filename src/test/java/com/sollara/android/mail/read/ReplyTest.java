/*
 * Drives the read screen as a user would, on top of the shared ReadScreen helpers. It signs in and
 * opens a mail, then scrolls to the end so the quick-reply bar can be checked as shown. It checks
 * that an empty quick reply is refused with a toast, sends a short reply, and reads the stub
 * server to confirm the answer was stored for both recipient and sender. Last, it taps the full
 * reply button and checks that compose opens prefilled.
 */
package com.sollara.android.mail.read;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sollara.android.mail.R;
import com.sollara.android.mail.view.write.MailWriteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A quick reply from the read screen reaches the sender; reply opens compose with the original. */
@RunWith(RobolectricTestRunner.class)
public class ReplyTest extends ReadScreen {

	@Test
	public void quickReplyArrivesAndReplyOpensCompose() throws Exception {
		signIn("alice");
		open("주간 회의 자료");
		// The bar is looked up first, but isShown is only asserted after scrollToTheEnd, since the
		// bar is expected to appear only once the mail's end is reached.
		View replyBar = read.findViewById(R.id.lay_simple_reply);
		scrollToTheEnd();
		assertTrue("the quick reply shows at the end of the mail", replyBar.isShown());

		EditText text = read.findViewById(R.id.mailread_simpleReply_text);
		// With the field still empty, send must not reach the server. The screen shows the
		// missing-body string as a toast instead.
		read.findViewById(R.id.mailread_simpleReply_send).performClick();
		assertEquals(read.getString(R.string.mail_read_alert_mis_body), toast());

		text.setText("네, 확인했어요.");
		read.findViewById(R.id.mailread_simpleReply_send).performClick();
		// Sending runs asynchronously, so the test waits up to 5000 ms for the sent toast rather
		// than reading it right after the click.
		host.runUntil(() -> read.getString(R.string.mail_read_alert_sended_reply_message).equals(toast()), 5000);
		// A successful send clears the text field.
		assertEquals("", text.getText().toString());
		// mail() looks the subject up across the user's accounts; the reply's subject is the
		// original with "RE: " in front. The box values are compared as the stub stores them: 10
		// for the recipient's copy and 30 for the sender's own copy.
		JsonObject answer = mail("bob", "RE: 주간 회의 자료");
		assertNotNull("the answer is in bob's mail", answer);
		assertEquals(10, answer.get("box").getAsInt());
		assertTrue(answer.get("body").getAsString().contains("네, 확인했어요."));
		assertTrue(answer.get("from").getAsString().contains("alice@drabenia.com"));
		assertEquals(30, mail("alice", "RE: 주간 회의 자료").get("box").getAsInt());

		// Unlike the quick reply, this button opens compose with the "RE: " subject and exactly
		// one recipient chip holding the original sender's address.
		read.findViewById(R.id.mailread_reply).performClick();
		MailWriteActivity write = host.runUntil(MailWriteActivity.class, 5000);
		assertNotNull(write);
		assertEquals("RE: 주간 회의 자료", ((EditText) write.findViewById(R.id.mail_write_subject)).getText().toString().trim());
		ViewGroup to = write.findViewById(R.id.mail_write_to_layout);
		assertEquals(1, to.getChildCount());
		assertEquals("bob@drabenia.com", ((TextView) to.getChildAt(0).findViewById(R.id.tv_contact_sender_email)).getText().toString());
	}

	/** A finger drags the mail up past its header, and the page reaches its end (the web engine overscrolls there). */
	private void scrollToTheEnd() throws Exception {
		// The drag starts 10 px above the container's bottom edge, centred horizontally, so it
		// begins on the mail rather than the header.
		View container = read.findViewById(R.id.mail_read_container);
		int[] at = new int[2];
		container.getLocationOnScreen(at);
		float x = at[0] + container.getWidth() / 2f;
		float y = at[1] + container.getHeight() - 10;
		long t = SystemClock.uptimeMillis();
		container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten MOVE events, 20 ms and 60 px apart, carry the finger up by 600 px in all; the UP at
		// 300 ms ends at that same y - 600.
		for (int i = 1; i <= 10; i++) {
			container.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
		}
		container.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y - 600, 0));
		host.run(300);
		// Robolectric runs no web engine, so the overscroll a WebView reports at the bottom of its
		// page is raised by reflection on View's protected onOverScrolled. The last argument,
		// clampedY true, says the vertical end was hit.
		Method overScrolled = View.class.getDeclaredMethod("onOverScrolled", int.class, int.class, boolean.class, boolean.class);
		overScrolled.setAccessible(true);
		overScrolled.invoke(body(), 0, 0, false, true);
		host.run(300);
	}
}
