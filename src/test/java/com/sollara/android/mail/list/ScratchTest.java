package com.sollara.android.mail.list;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sollara.android.mail.R;
import com.sollara.android.mail.view.list.MailListActivity;
import com.sollara.android.mail.util.AppData;
import com.sollara.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest extends ListScreen {
	@Test
	public void scratch() {
		signIn("alice");
		openDrawer();
		host.top().findViewById(R.id.arrow_open_addr).performClick();
		host.run(1500);
		ListView accounts = (ListView) host.top().findViewById(R.id.sub_list);
		rowWithText(accounts, R.id.textView2, "전체 받은 메일").findViewById(R.id.drawer_layout_mail_account).performClick();
		host.run(3000);
		System.out.println("SCR top " + host.top() + " sel=" + AppData.selectedAccount + " addr=" + (AppData.selectedAccount == null ? null : AppData.selectedAccount.emailaddr));
		System.out.println("SCR title " + text(R.id.mail_list_mailbox_name_textview_ex) + " " + text(R.id.mail_list_mailbox_unseen_textview_ex) + text(R.id.mail_list_mailbox_mailcount_textview_ex));
		System.out.println("SCR subjects " + subjects());
		ListView drawer = openDrawer();
		System.out.println("SCR drawer " + AppHost.texts(drawer));
		rowWithText(drawer, R.id.textView1, "보낸메일함").findViewById(R.id.board_text_rect).performClick();
		host.run(3000);
		System.out.println("SCR sel=" + AppData.selectedAccount);
		System.out.println("SCR title " + text(R.id.mail_list_mailbox_name_textview_ex) + " " + text(R.id.mail_list_mailbox_unseen_textview_ex) + text(R.id.mail_list_mailbox_mailcount_textview_ex));
		System.out.println("SCR subjects " + subjects());
	}
}
