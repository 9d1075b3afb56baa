/*
 * Tests attaching from compose and sending through the stub mail server. Helpers sign in and open
 * compose with one recipient, select media in the photo box, tick files in the file browser,
 * create sized files on external storage, and read posted notifications by id. A file that would
 * take the total past 10 MB is refused in the browser, while a video over 10 MB from the photo box
 * goes out as a large file. That mail closes at once, progress shows as notification 11 and the
 * result as notification 12, and the body links the stored file. Further tests cover a failed
 * upload restored from its notification, a file deleted before sending, a cancel from progress,
 * and a restore into a compose already open.
 */
package com.sollara.android.mail.write;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sollara.android.mail.R;
import com.sollara.android.mail.view.filebox.FileSelectActivity;
import com.sollara.android.mail.view.list.MailListActivity;
import com.sollara.android.mail.view.photobox.PhotoboxActivity;
import com.sollara.android.mail.view.write.MailWriteActivity;
import com.sollara.host.AppHost;
import com.sollara.stubs.MailStub;
import com.sollara.stubs.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import static com.sollara.android.mail.write.ComposeTest.box;
import static com.sollara.android.mail.write.ComposeTest.chips;
import static com.sollara.android.mail.write.ComposeTest.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Attachments and large files: a photo and a file attached, the large-file chain, a failed send restored. */
@RunWith(RobolectricTestRunner.class)
public class AttachTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own host and no screens
	 * carry over.
	 */
	private final AppHost host = new AppHost();

	@BeforeClass
	public static void servers() {
		AppHost.prepare();
	}

	@Before
	public void setUp() {
		// Each test starts from the server's seeded state, with no mail or stored large file left
		// from an earlier test.
		StubServer.reset();
		// The app's storage permissions, as the person granted them earlier.
		shadowOf(host.app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
				Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	/**
	 * Signs in, opens compose from the list's write button and types one recipient; callers add
	 * subject, body and attachments.
	 */
	private MailWriteActivity compose(String user, String password) {
		MailListActivity list = host.startAndSignIn(user, password, null);
		list.findViewById(R.id.btn_write).performClick();
		MailWriteActivity write = host.runUntil(MailWriteActivity.class, 5000);
		((EditText) write.findViewById(R.id.mail_write_to_edit)).setText("carol@drabenia.com");
		return write;
	}

	/** Picks every photo and video of the first folder (the one named) in the app's photo box and presses attach. */
	private void pickMedia(MailWriteActivity write, String folder) {
		write.findViewById(R.id.mail_write_attach_photo).performClick();
		PhotoboxActivity photobox = host.runUntil(PhotoboxActivity.class, 5000);
		assertNotNull("the photo box opened", photobox);
		ListView folders = photobox.findViewById(R.id.photobox_listview);
		// Folders and then photos load after the screen opens, so each step waits until its view
		// has rows.
		host.runUntil(() -> folders.getChildCount() > 0, 5000);
		assertTrue(AppHost.texts(folders).contains(folder));
		// Opens the first folder row; the check above only shows the named folder is listed
		// somewhere, so each test relies on it being first.
		folders.getChildAt(0).performClick();
		GridView photos = photobox.findViewById(R.id.photobox_gridview);
		host.runUntil(() -> photos.getChildCount() > 0, 5000);
		// Clicks every cell laid out in the grid, which covers all the folder's media only while
		// they fit on screen.
		for (int i = 0; i < photos.getChildCount(); i++) {
			photos.getChildAt(i).performClick();
		}
		photobox.findViewById(R.id.ab_right_area).performClick();
		// Waits until compose is the top screen again, then runs a little longer so its attachment
		// list can update.
		host.runUntil(() -> host.top() == write, 5000);
		host.run(300);
	}

	/** Ticks a file's box in the app's file browser; returns whether it stays ticked. */
	private static boolean tick(FileSelectActivity browser, String name) {
		ListView files = browser.findViewById(R.id.file_select_listview);
		for (int i = 0; i < files.getChildCount(); i++) {
			View row = files.getChildAt(i);
			// contentEquals compares the name with the shown CharSequence without building a
			// String first.
			if (name.contentEquals(((TextView) row.findViewById(R.id.file_select_item_filename)).getText())) {
				CheckBox box = row.findViewById(R.id.file_select_check_box);
				box.performClick();
				// Reading the box right after the click shows whether the browser undid the tick,
				// as it does for a refused file.
				return box.isChecked();
			}
		}
		// Only rows currently laid out are searched, so a file further down the list ends up here.
		throw new AssertionError("no file " + name);
	}

	private FileSelectActivity openFiles(MailWriteActivity write) {
		write.findViewById(R.id.mail_write_attach_file).performClick();
		FileSelectActivity browser = host.runUntil(FileSelectActivity.class, 5000);
		assertNotNull("the file browser opened", browser);
		return browser;
	}

	/** Presses attach in the file browser, back to compose. */
	private void attach(FileSelectActivity browser, MailWriteActivity write) {
		browser.findViewById(R.id.ab_right_area).performClick();
		host.runUntil(() -> host.top() == write, 5000);
		host.run(300);
	}

	private static File file(String name, long size) throws IOException {
		// Paths are under Robolectric's external storage directory; the parent folders are made so
		// nested names such as DCIM/Camera/video.mp4 work.
		File f = new File(Environment.getExternalStorageDirectory(), name);
		f.getParentFile().mkdirs();
		// Writes a short text, then setLength makes the file exactly size bytes, cut or padded,
		// without writing every byte; 10 MiB + 1 gives 10485761 bytes.
		try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
			out.write(("내용 " + name).getBytes("UTF-8"));
			out.setLength(size);
		}
		return f;
	}

	private Notification notification(int id) {
		// Looks up the posted notification with this id through Robolectric's NotificationManager
		// shadow; null when it was never posted or has been cancelled.
		return shadowOf((NotificationManager) host.app().getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	@Test
	public void photoAndFileAreAttachedAndSent() throws Exception {
		File photo = file("Pictures/beach.jpg", 2048);
		file("notes.txt", 300);
		// 10 MiB - 1 KiB = 10484736 bytes: under 10 MB alone, but the photo picked first adds 2048
		// bytes, giving 10486784, so the browser refuses it.
		file("big.bin", 10 * 1024 * 1024 - 1024);
		MailWriteActivity write = compose("bob", "bob1234!");
		((EditText) write.findViewById(R.id.mail_write_subject)).setText("사진과 메모");

		pickMedia(write, "Pictures");
		FileSelectActivity browser = openFiles(write);
		assertTrue("a file that would pass 10 MB is refused", !tick(browser, "big.bin"));
		// The refusal opens a dialog with the max-size message, which is dismissed before the next
		// tick.
		assertTrue(AppHost.texts(AppHost.dialog().getWindow().getDecorView()).contains(browser.getString(R.string.photobox_photo_attach_max_size_alert)));
		host.confirmDialog(0);
		assertTrue(tick(browser, "notes.txt"));
		attach(browser, write);
		String listed = AppHost.texts(write.findViewById(R.id.mail_write_file_list));
		assertTrue(listed, listed.contains("beach.jpg") && listed.contains("notes.txt"));

		write.findViewById(R.id.btn_right).performClick();
		// Compose finishing is the sign the send went through; the limit here is 10000, longer
		// than for screens, to allow for the upload.
		assertTrue(host.runUntil(write::isFinishing, 10000));
		JsonObject received = find(box("carol", 10), "사진과 메모");
		assertNotNull(received);
		JsonArray atts = received.getAsJsonArray("attachments");
		assertEquals(2, atts.size());
		// Attachments keep the order they were added in: the photo before the file.
		assertEquals("beach.jpg", atts.get(0).getAsJsonObject().get("filename").getAsString());
		// Compares the server's stored bytes with the file on disk, so content is checked and not
		// just the name.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), MailStub.attachment("carol", received.get("msgid").getAsString(), "beach.jpg"));
		assertEquals("notes.txt", atts.get(1).getAsJsonObject().get("filename").getAsString());
	}

	@Test
	public void largeFileGoesThroughTheWorkChainAndTheMailCarriesItsLink() throws Exception {
		// 10 MiB + 1 = 10485761 bytes, one byte over the limit, so this video is sent as a large
		// file.
		file("DCIM/Camera/video.mp4", 10 * 1024 * 1024 + 1);
		MailWriteActivity write = compose("bob", "bob1234!");
		((EditText) write.findViewById(R.id.mail_write_subject)).setText("동영상");
		pickMedia(write, "Camera");
		write.findViewById(R.id.btn_right).performClick();
		host.run(200);
		// The toast and the finish come right after the tap, before the upload; the send carries
		// on in the background.
		assertEquals("대용량 파일을 올린 뒤 메일을 보냅니다. 진행 상황은 알림에서 볼 수 있습니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(write.isFinishing());

		// The mail reaches the inbox only after upload and send complete, so it is polled for with
		// a limit of 20000.
		assertTrue("the mail arrives", host.runUntil(() -> find(box("carol", 10), "동영상") != null, 20000));
		JsonObject bob = com.google.gson.JsonParser.parseString(MailStub.dump("bob")).getAsJsonObject();
		// Takes the first stored large file from the server's dump of the sender's state.
		JsonObject stored = bob.getAsJsonArray("largefiles").get(0).getAsJsonObject();
		assertEquals("video.mp4", stored.get("name").getAsString());
		assertEquals(10 * 1024 * 1024 + 1, stored.get("size").getAsInt());
		assertTrue("the body links the stored file",
				find(box("carol", 10), "동영상").get("body").getAsString().contains("download/sid=mailapp&info=" + stored.get("id").getAsString()));
		host.run(500);
		assertEquals("대용량 파일 메일을 보냈습니다.", shadowOf(notification(12)).getContentText());
		// On success the progress notification 11 is gone and the result sits in notification 12.
		assertNull("no progress left", notification(11));
	}

	@Test
	public void failedLargeSendIsRestoredFromItsNotification() throws Exception {
		file("DCIM/Camera/video.mp4", 10 * 1024 * 1024 + 1);
		MailWriteActivity write = compose("bob", "bob1234!");
		((EditText) write.findViewById(R.id.mail_write_subject)).setText("동영상");
		((EditText) write.findViewById(R.id.mail_write_body)).setText("어제 찍은 영상");
		pickMedia(write, "Camera");
		// Maintenance makes the server refuse, so the upload chain fails and posts its failure as
		// notification 12 instead of sending.
		MailStub.setMaintenance("점검 중입니다.");
		write.findViewById(R.id.btn_right).performClick();
		assertTrue("the failure is told", host.runUntil(() -> notification(12) != null, 20000));
		assertEquals("대용량 파일을 올리지 못했습니다. 눌러서 다시 보내세요.", shadowOf(notification(12)).getContentText());
		assertNull(find(box("carol", 10), "동영상"));

		MailStub.setMaintenance(null);
		// Sending the notification's content intent is what a tap on it does; it should open a new
		// compose filled from the saved mail.
		notification(12).contentIntent.send();
		// The restored compose is told apart from the finished one by identity.
		MailWriteActivity restored = host.runUntil(() -> host.top() instanceof MailWriteActivity && host.top() != write, 20000)
				? (MailWriteActivity) host.top() : null;
		assertNotNull("the tap opens compose again", restored);
		assertEquals("동영상", ComposeTest.text(restored, R.id.mail_write_subject));
		assertEquals("어제 찍은 영상", ComposeTest.text(restored, R.id.mail_write_body));
		assertTrue(chips(restored, R.id.mail_write_to_layout).contains("carol@drabenia.com"));
		assertTrue(AppHost.texts(restored.findViewById(R.id.mail_write_file_list)).contains("video.mp4"));

		restored.findViewById(R.id.btn_right).performClick();
		assertTrue("sent again, it arrives", host.runUntil(() -> find(box("carol", 10), "동영상") != null, 20000));
		assertNotNull("back to the list", host.runUntil(MailListActivity.class, 3000));
		// After the resend only the list remains on the host's screen stack.
		assertEquals("one list", 1, host.screens.size());
	}

	@Test
	public void aLargeFileGoneBeforeTheSendFailsIt() throws Exception {
		File video = file("DCIM/Camera/video.mp4", 10 * 1024 * 1024 + 1);
		MailWriteActivity write = compose("bob", "bob1234!");
		((EditText) write.findViewById(R.id.mail_write_subject)).setText("동영상");
		pickMedia(write, "Camera");
		// Deleting after picking but before sending leaves the upload with no file to read.
		assertTrue(video.delete());
		write.findViewById(R.id.btn_right).performClick();
		assertTrue("the failure is told", host.runUntil(() -> notification(12) != null, 20000));
		assertEquals("대용량 파일을 올리지 못했습니다. 눌러서 다시 보내세요.", shadowOf(notification(12)).getContentText());
		// Runs further after the failure so that any late send would have reached the inbox before
		// the check.
		host.run(1000);
		assertNull("no mail with a link to an empty file", find(box("carol", 10), "동영상"));
	}

	@Test
	public void cancelFromTheProgressNotificationStopsTheSend() throws Exception {
		file("DCIM/Camera/video.mp4", 10 * 1024 * 1024 + 1);
		MailWriteActivity write = compose("bob", "bob1234!");
		((EditText) write.findViewById(R.id.mail_write_subject)).setText("동영상");
		pickMedia(write, "Camera");
		write.findViewById(R.id.btn_right).performClick();
		// Read with no run after the tap, so the progress notification must be posted at once.
		Notification progress = notification(11);
		assertNotNull("the progress shows at once", progress);
		assertEquals("취소", progress.actions[0].title.toString());
		// Fires the cancel action as a tap on it would.
		progress.actions[0].actionIntent.send();
		host.run(3000);
		assertNull("no progress left", notification(11));
		assertNull("nothing was sent", find(box("carol", 10), "동영상"));
		// The sender's state holds no stored large file after the cancel.
		assertEquals(0, com.google.gson.JsonParser.parseString(MailStub.dump("bob")).getAsJsonObject().getAsJsonArray("largefiles").size());
	}

	@Test
	public void aFailedSendIsRestoredIntoTheComposeOnTop() throws Exception {
		file("DCIM/Camera/video.mp4", 10 * 1024 * 1024 + 1);
		MailWriteActivity write = compose("bob", "bob1234!");
		((EditText) write.findViewById(R.id.mail_write_subject)).setText("동영상");
		pickMedia(write, "Camera");
		MailStub.setMaintenance("점검 중입니다.");
		write.findViewById(R.id.btn_right).performClick();
		assertTrue(host.runUntil(() -> notification(12) != null, 20000));
		MailStub.setMaintenance(null);

		// Opens a new compose from the list, so a compose is already on top when the failure
		// notification is tapped.
		host.runUntil(MailListActivity.class, 3000).findViewById(R.id.btn_write).performClick();
		MailWriteActivity open = host.runUntil(() -> host.top() instanceof MailWriteActivity && host.top() != write, 5000)
				? (MailWriteActivity) host.top() : null;
		assertNotNull(open);
		notification(12).contentIntent.send();
		host.run(1500);
		// The saved mail goes into the compose already open instead of a new one, which is why
		// that screen is still on top.
		assertTrue("the open compose took the saved mail", host.top() == open);
		assertEquals("동영상", ComposeTest.text(open, R.id.mail_write_subject));
		assertTrue(chips(open, R.id.mail_write_to_layout).contains("carol@drabenia.com"));
	}
}
