package com.sollara.android.mail.read;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollara.android.mail.R;
import com.sollara.android.mail.view.common.activity.SingleWebView;
import com.sollara.android.mail.view.common.dialog.FileDownloadAlert;
import com.sollara.host.AppHost;
import com.sollara.host.MediaStoreDownloads;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

/** J13: an attachment saved to Downloads, all saved, one opened in another app, one previewed. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentTest extends ReadScreen {
	/** The seed's attachments of "여행 사진 보내요" (stubs/data/mail-seed.json). */
	static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEUlEQVR4nGOQm/AfjhiI4wAAq2Ia0R/PIxIAAAAASUVORK5CYII=");
	static final byte[] PDF = "%PDF-1.1\n% 제주 여행 경로: 공항 - 성산 - 우도 - 공항\n%%EOF\n".getBytes(StandardCharsets.UTF_8);

	@Test
	public void savesOneAttachmentThenAllOfThem() throws IOException {
		MediaStoreDownloads downloads = MediaStoreDownloads.install();
		signIn("alice");
		open("여행 사진 보내요");
		attachment("jeju.png").findViewById(R.id.mailread_attachbutton_savebutton).performClick();
		assertTrue(AppHost.dialog() instanceof FileDownloadAlert);
		host.runUntil(() -> AppHost.dialog() == null, 5000);
		assertEquals(1, downloads.rows.size());
		assertTrue(downloads.rows.get(0).file.getName().matches("jeju_\\d{12}\\.png"));
		assertArrayEquals(PNG, Files.readAllBytes(downloads.rows.get(0).file.toPath()));
		assertFalse(downloads.rows.get(0).pending);

		read.findViewById(R.id.mailread_attachfile_saveall).performClick();
		assertTrue(AppHost.dialog() instanceof FileDownloadAlert);
		host.runUntil(() -> AppHost.dialog() == null, 5000);
		assertEquals(3, downloads.rows.size());
		assertArrayEquals(PNG, Files.readAllBytes(downloads.rows.get(1).file.toPath()));
		assertTrue(downloads.rows.get(2).file.getName().startsWith("jeju-route_"));
		assertArrayEquals(PDF, Files.readAllBytes(downloads.rows.get(2).file.toPath()));
	}

	@Test
	public void opensOneInAnotherAppAndPreviewsOne() throws IOException {
		MediaStoreDownloads downloads = MediaStoreDownloads.install();
		signIn("alice");
		open("여행 사진 보내요");
		host.sentOutside.clear();
		// the server has no preview for a PDF: the file is fetched and handed to a viewer app
		attachment("jeju-route.pdf").findViewById(R.id.mailread_attachbutton_openbutton).performClick();
		host.runUntil(() -> !host.sentOutside.isEmpty(), 5000);
		Intent view = host.sentOutside.get(0);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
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
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<img src="));
		}
		assertEquals(1, downloads.rows.size());
	}

	/** The row of the attachment list showing this file name. */
	View attachment(String name) {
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
