/*
 * Tests the read screen's failure paths and rules against the stub server. A mail deleted by
 * another client shows the server error dialog and closes the screen. A save made during
 * maintenance reports failure, closes its progress dialog and stores nothing. A trash mail deleted
 * from search results disappears from the server and from the results. The post helper sends a raw
 * request to the form API with the signed-in account's reqid, as another client would.
 */
package com.sollara.android.mail.read;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sollara.android.mail.R;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.view.common.dialog.FileDownloadAlert;
import com.sollara.android.mail.view.read.MailReadActivity;
import com.sollara.android.mail.view.search.MailSearchActivity;
import com.sollara.host.AppHost;
import com.sollara.host.DeviceMediaStore;
import com.sollara.stubs.MailStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The read screen's error paths and rules: a mail gone from the server, a failed save, a deleted search result. */
@RunWith(RobolectricTestRunner.class)
public class ReadRulesTest extends ReadScreen {

	@Test
	public void aMailGoneFromTheServerShowsAnErrorAndCloses() throws Exception {
		signIn("alice");
		String msgid = mail("alice", "점심 같이 해요").get("msgid").getAsString();
		// another of alice's devices deletes it for good meanwhile
		post(AppData.URL_DM, "{\"msginfos\":[{\"msgid\":\"" + msgid + "\",\"mboxid\":\"10\"}],\"forcedelete\":\"Y\"}");
		ListView lv = list.findViewById(R.id.mail_List_ListView);
		AppHost.tap(ReadMailTest.findText(lv, "점심 같이 해요"));
		read = host.runUntil(MailReadActivity.class, 5000);
		assertNotNull(read);
		// Opening the gone mail shows a dialog containing the server error text; the test waits
		// for it before confirming.
		host.runUntil(() -> AppHost.dialog() != null && AppHost.texts(AppHost.dialog().getWindow().getDecorView()).contains(read.getString(R.string.server_error)), 5000);
		assertTrue(host.confirmDialog(0));
		host.run(300);
		assertTrue("the screen closes", read.isFinishing());
	}

	@Test
	public void aSaveThatFailsSaysSoAndClosesItsProgress() {
		signIn("alice");
		DeviceMediaStore downloads = DeviceMediaStore.current();
		open("주간 회의 자료");
		// From here the stub answers with a maintenance message, so the download fails.
		MailStub.setMaintenance("점검 중입니다.");
		// The first attachment row of the mail.
		View row = ((android.view.ViewGroup) read.findViewById(R.id.mailread_attachfile_linearlayout)).getChildAt(0);
		row.findViewById(R.id.mailread_attachbutton_savebutton).performClick();
		assertTrue(AppHost.dialog() instanceof FileDownloadAlert);
		host.runUntil(() -> read.getString(R.string.mail_read_alert_download_fail).equals(toast()), 5000);
		host.run(300);
		assertFalse("the progress closed", AppHost.dialog() instanceof FileDownloadAlert);
		// A failed save leaves no row in the media store.
		assertEquals(0, downloads.rows.size());
	}

	@Test
	public void aSearchResultDeletedOnTheReadScreenLeavesTheResults() {
		signIn("alice");
		list.findViewById(R.id.btn_find).performClick();
		MailSearchActivity search = host.runUntil(MailSearchActivity.class, 5000);
		((EditText) search.findViewById(R.id.mail_search_edittext)).setText("안내");
		search.findViewById(R.id.mail_search_button).performClick();
		host.run(1000);
		ListView results = search.findViewById(R.id.mail_search_listview);
		View row = ((View) ReadMailTest.findText(results, "지난 주 특가 안내").getParent());
		// Climbs from the matched text to the list's direct child, whose index plus the first
		// visible position gives the adapter position.
		while (row.getParent() != results) {
			row = (View) row.getParent();
		}
		results.performItemClick(row, results.indexOfChild(row) + results.getFirstVisiblePosition(), 0);
		read = host.runUntil(MailReadActivity.class, 5000);
		showsSubject("지난 주 특가 안내");
		read.findViewById(R.id.mailread_delete).performClick();
		// Deleting on the read screen returns to the search screen.
		host.runUntil(() -> host.top() == search, 5000);
		host.run(1000);
		// a mail of the trash is deleted for good and leaves the results
		assertEquals(null, mail("alice", "지난 주 특가 안내"));
		assertEquals(null, ReadMailTest.findText(results, "지난 주 특가 안내"));
		TextView other = (TextView) ReadMailTest.findText(results, "[안내] 계정 보안 설정을 확인해 주세요");
		// Only the deleted mail leaves the results; the other match for "안내" stays.
		assertNotNull("the other result stays", other);
	}

	/** A request of the legacy form API, as another client of the same account sends it. */
	private static void post(String url, String d) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			// The body is form-encoded with UTF-8: the signed-in account's reqid and the JSON
			// request in d.
			out.write(("reqid=" + URLEncoder.encode(AppData.selectedAccount.reqid, "UTF-8") + "&d=" + URLEncoder.encode(d, "UTF-8"))
					.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
		// The response body is read to the end after the 200 check, so the exchange completes
		// before the test goes on.
		c.getInputStream().readAllBytes();
	}
}
