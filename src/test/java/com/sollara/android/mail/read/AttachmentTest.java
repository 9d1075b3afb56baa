/*
 * Tests the attachment actions of the read screen on the seeded mail "여행 사진 보내요", which has a PNG
 * and a PDF. Saving goes into the device media store that DeviceMediaStore records, and the saved
 * bytes must equal the PNG and PDF constants. Opening the PDF hands a content URI to another app,
 * while the image opens a preview page. FileSelectActivity's folder-based save screens are
 * launched directly. The attachment helper finds a row by file name, and webView finds the
 * preview's WebView.
 */
package com.sollara.android.mail.read;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollara.android.mail.R;
import com.sollara.android.mail.data.MailDetailData;
import com.sollara.android.mail.view.filebox.FileSelectActivity;
import com.sollara.android.mail.view.common.activity.SingleWebView;
import com.sollara.android.mail.view.common.dialog.FileDownloadAlert;
import com.sollara.android.mail.view.common.dialog.ProgressbarAlert;
import com.sollara.host.AppHost;
import com.sollara.host.DeviceMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An attachment saved to Downloads, all saved, one opened in another app, one previewed. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentTest extends ReadScreen {
	/** The seed's attachments of "여행 사진 보내요" (stubs/data/mail-seed.json). */
	static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEUlEQVR4nGOQm/AfjhiI4wAAq2Ia0R/PIxIAAAAASUVORK5CYII=");
	/**
	 * Encoded as UTF-8 so that the non-ASCII comment line compares byte for byte with the saved
	 * and served file.
	 */
	static final byte[] PDF = "%PDF-1.1\n% 제주 여행 경로: 공항 - 성산 - 우도 - 공항\n%%EOF\n".getBytes(StandardCharsets.UTF_8);

	@Test
	public void savesOneAttachmentThenAllOfThem() throws IOException {
		signIn("alice");
		// DeviceMediaStore.current() records rows inserted during this test; its rows list grows
		// with each saved file.
		DeviceMediaStore downloads = DeviceMediaStore.current();
		open("여행 사진 보내요");
		// A FileDownloadAlert shows while the file downloads, and its disappearance marks the end
		// of the save.
		attachment("jeju.png").findViewById(R.id.mailread_attachbutton_savebutton).performClick();
		assertTrue(AppHost.dialog() instanceof FileDownloadAlert);
		host.runUntil(() -> AppHost.dialog() == null, 5000);
		assertEquals(1, downloads.rows.size());
		// A saved name is the base name, an underscore, 12 digits and the extension, so saving the
		// same file twice gives distinct rows.
		assertTrue(downloads.rows.get(0).file.getName().matches("jeju_\\d{12}\\.png"));
		assertArrayEquals(PNG, Files.readAllBytes(downloads.rows.get(0).file.toPath()));
		// pending false means the media store row was finished and not left half-written.
		assertFalse(downloads.rows.get(0).pending);

		read.findViewById(R.id.mailread_attachfile_saveall).performClick();
		assertTrue(AppHost.dialog() instanceof FileDownloadAlert);
		host.runUntil(() -> AppHost.dialog() == null, 5000);
		// Save-all adds both attachments after the first save: 1 + 2 = 3 rows, with row 1 the PNG
		// and row 2 the PDF.
		assertEquals(3, downloads.rows.size());
		assertArrayEquals(PNG, Files.readAllBytes(downloads.rows.get(1).file.toPath()));
		assertTrue(downloads.rows.get(2).file.getName().startsWith("jeju-route_"));
		assertArrayEquals(PDF, Files.readAllBytes(downloads.rows.get(2).file.toPath()));
	}

	@Test
	public void opensOneInAnotherAppAndPreviewsOne() throws IOException {
		signIn("alice");
		DeviceMediaStore downloads = DeviceMediaStore.current();
		open("여행 사진 보내요");
		// Cleared so that the first intent sent outside the app is the viewer's.
		host.sentOutside.clear();
		// the server has no preview for a PDF: the file is fetched and handed to a viewer app
		attachment("jeju-route.pdf").findViewById(R.id.mailread_attachbutton_openbutton).performClick();
		host.runUntil(() -> !host.sentOutside.isEmpty(), 5000);
		Intent view = host.sentOutside.get(0);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		// The read-URI-permission flag lets the viewer open the content URI; the bytes are then
		// read back through the same resolver.
		assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		try (InputStream in = read.getContentResolver().openInputStream(view.getData())) {
			assertArrayEquals(PDF, in.readAllBytes());
		}

		attachment("jeju.png").findViewById(R.id.mailread_attachbutton_openbutton).performClick();
		SingleWebView preview = host.runUntil(SingleWebView.class, 5000);
		assertNotNull(preview);
		WebView web = webView(preview.getWindow().getDecorView());
		host.runUntil(() -> shadowOf(web).getLastLoadedUrl() != null, 5000);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.contains("/preview/"));
		// The preview URL points at the stub server, so the page can be fetched directly and
		// checked for an image tag.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<img src="));
		}
		// After both opens, the media store still holds exactly one row.
		assertEquals(1, downloads.rows.size());
	}

	/**
	 * FileSelectActivity's save screens (types D and A: pick a folder, save one or all of a mail's
	 * files there). Nothing in the app starts them with these types, so the test starts them as
	 * their caller would, after the storage permission was granted as the system does when the
	 * user accepts.
	 */
	@Test
	public void fileSelectSavesOneOrAllIntoTheChosenFolder() throws IOException {
		// Grants the storage permissions before the screens start, as the system would after the
		// user accepts.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		signIn("alice");
		open("여행 사진 보내요");
		// The loaded MailDetailData supplies the mailbox, msgid and attachment ids that the launch
		// extras need.
		MailDetailData mail = read.getMailDetail();
		// the device's Download folder
		File folder = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
		// The folder must exist so that the picker lists it by name.
		folder.mkdirs();

		// Attachment index 1 is the PDF, saved under the new name route.pdf in the chosen folder.
		Intent one = new Intent().putExtra("type", FileSelectActivity.TYPE_DOWNLOAD).putExtra("mboxid", mail.getMboxid())
				.putExtra("msgid", mail.getMsgid()).putExtra("fileid", mail.getAttachItem(1).getFileid()).putExtra("filename", "route.pdf");
		FileSelectActivity select = host.launch(FileSelectActivity.class, one);
		host.run(500);
		// Tapping a folder name enters it; the run after it lets the folder list reload.
		AppHost.tap(AppHost.viewWithText(select.getWindow().getDecorView(), folder.getName()));
		host.run(500);
		// The right action-bar area confirms the save; a ProgressbarAlert shows until the screen
		// finishes.
		select.findViewById(R.id.ab_right_area).performClick();
		assertTrue(AppHost.dialog() instanceof ProgressbarAlert);
		host.runUntil(select::isFinishing, 5000);
		assertArrayEquals(PDF, Files.readAllBytes(new File(folder, "route.pdf").toPath()));

		// Created before launch so that the subfolder appears when Download is entered.
		File photos = new File(folder, "photos");
		photos.mkdirs();
		Intent all = new Intent().putExtra("type", FileSelectActivity.TYPE_SAVEALL).putExtra("mail_detail", mail);
		FileSelectActivity selectAll = host.launch(FileSelectActivity.class, all);
		host.run(500);
		AppHost.tap(AppHost.viewWithText(selectAll.getWindow().getDecorView(), folder.getName()));
		host.run(500);
		AppHost.tap(AppHost.viewWithText(selectAll.getWindow().getDecorView(), "photos"));
		host.run(500);
		selectAll.findViewById(R.id.ab_right_area).performClick();
		host.runUntil(selectAll::isFinishing, 5000);
		// Save-all keeps each attachment's own name in the chosen subfolder.
		assertArrayEquals(PNG, Files.readAllBytes(new File(photos, "jeju.png").toPath()));
		assertArrayEquals(PDF, Files.readAllBytes(new File(photos, "jeju-route.pdf").toPath()));
	}

	/** The row of the attachment list showing this file name. */
	View attachment(String name) {
		// Scans the attachment rows for an exact file-name match and fails the test if none is
		// found.
		LinearLayout rows = read.findViewById(R.id.mailread_attachfile_linearlayout);
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView file = rows.getChildAt(i).findViewById(R.id.mailread_attachfile_filename);
			if (name.contentEquals(file.getText())) {
				return rows.getChildAt(i);
			}
		}
		throw new AssertionError("no attachment " + name);
	}

	static WebView webView(View root) {
		// Depth-first search that returns the first WebView under root, or null if there is none.
		if (root instanceof WebView) {
			return (WebView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				WebView found = webView(((ViewGroup) root).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
