/*
 * Tests how notice JSON reaches the main screen's header box, the mail database and the red dot.
 * The JSON comes either from a tab's showNotice or from notices and mails held by the test server.
 * setUp waits until the main screen has sent at least one notice broadcast, then clears
 * MainActivity.msgIdCache before any test feeds its own notices. fetches counts those broadcasts,
 * so a test can wait for the next fetch after an action by comparing against an earlier count.
 */
package com.renmevo.yyhl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.data.MailDb;
import com.renmevo.yyhl.model.YeMeiBrodcastObj;
import com.renmevo.yyhl.host.HostRunner;
import com.renmevo.yyhl.host.TestHost;
import com.renmevo.yyhl.websdk.WebActivity;

import replacementserver.ReplacementServer;
import replacementserver.ReplacementServer.Account;


/** Header notices, the mails they carry and the red dot on Space. */
@RunWith(HostRunner.class)
public class NoticesTest {

	private MainActivity main;
	private WebActivity page;

	@Before
	public void setUp() throws Exception {
		TestHost.setUp();
		main = TestHost.enterApp("0");
		page = TestHost.tab(main, 0);
		TestHost.waitFor(() -> fetches() > 0);
		MainActivity.msgIdCache.clear();
	}

	/** notices the main screen has handled */
	private static int fetches() {
		// The count covers every broadcast sent so far whose action equals
		// YeMeiBrodcastIntentFilter. The list only grows during a test, so callers compare against
		// a count taken before.
		int count = 0;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			count += YeMeiBrodcastObj.YeMeiBrodcastIntentFilter.equals(sent.getAction()) ? 1 : 0;
		}
		return count;
	}

	private String json() {
		// The receiverId is the session's own user id. The JSON carries two unread mails and three
		// notices. The type 1 notice has an empty url and a %d in its desc, and its rendered row
		// shows the unread mail count in place of %d, for example 2 once both mails are stored.
		String uid = RenmeVoApplication.getInstance().getSessionInfo().getUserId();
		return "{\"expiration\":30,\"num1\":2,\"visit\":55,\"diff\":10,\"receiverId\":\"" + uid + "\",\"time\":\"2024-05-01 12:30:00\","
				+ "\"mails\":[" + mail("5001", "s1") + "," + mail("5002", "s2") + "],\"notices\":["
				+ "{\"type\":1,\"id\":\"1000\",\"desc\":\"您有<font color='#fb7791'>%d</font>封未读私信\",\"url\":\"\",\"pos\":2},"
				+ "{\"type\":2,\"id\":\"2001\",\"desc\":\"有5位新朋友看过你\",\"url\":\"visitors.jwml\",\"pos\":0},"
				+ "{\"type\":3,\"id\":\"3001\",\"desc\":\"资料审核已通过\",\"url\":\"sys.jwml\",\"pos\":2}]}";
	}

	private static String mail(String id, String sender) {
		return "{\"id\":\"" + id + "\",\"type\":\"1\",\"vip\":0,\"isUnread\":true,\"status\":1,\"senderId\":\"" + sender
				+ "\",\"senderName\":\"小丽\",\"time\":\"2024-05-01 12:29:10\",\"showMsg\":\"在吗\"}";
	}

	private LinearLayout rows() {
		return (LinearLayout) main.findViewById(R.id.mbx_contnet);
	}

	private String firstRow() {
		return ((TextView) rows().getChildAt(0).findViewById(R.id.MsgTextView)).getText().toString();
	}

	@Test
	public void noticesFillMailsRowsAndTheRedDotUntilClosed() {
		// The same JSON is fed twice, yet the results are still 2 unread mails and 3 header rows,
		// so repeated mail and notice ids are not counted again.
		page.showNotice(json());
		page.showNotice(json());
		TestHost.idleFor(0);
		assertEquals(2, MailDb.getMailOperater().getUnreadMailsNumber(MailDb.FLAG_ALL));
		assertEquals(View.VISIBLE, main.findViewById(R.id.mbx).getVisibility());
		assertEquals(3, rows().getChildCount());
		assertEquals("您有2封未读私信", firstRow());
		assertEquals(View.VISIBLE, main.findViewById(R.id.redDot).getVisibility());

		// After the close button hides the box, a later notice must leave it hidden.
		main.findViewById(R.id.msg_close).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.mbx).getVisibility());
		page.showNotice(json());
		TestHost.idleFor(0);
		assertEquals(View.GONE, main.findViewById(R.id.mbx).getVisibility());
	}

	@Test
	public void serverNoticesReachTheHeaderWhenATabShows() throws Exception {
		String uid = RenmeVoApplication.getInstance().getSessionInfo().getUserId();
		// The notice fields are given by position: type, id, desc, url and pos, the same keys as
		// in json().
		TestHost.server().accounts.get(uid).notices.add(new String[] { "2", "2100", "有3位新朋友看过你", "visitors.jwml", "0" });
		// No showNotice call is made here. Switching to tab 1 must fetch the queued server notice
		// into the first header row.
		main.getTabHost().setCurrentTab(1);
		assertTrue(TestHost.waitFor(() -> rows().getChildCount() > 0 && firstRow().equals("有3位新朋友看过你")));
	}

	@Test
	public void aMailReadOnThePhoneStaysReadAtTheNextFetch() throws Exception {
		ReplacementServer server = TestHost.server();
		Account me = server.accounts.get(RenmeVoApplication.getInstance().getSessionInfo().getUserId());
		// A fresh account sends one mail to this user on the server. Selecting tab 1 must fetch it
		// into the local database as one unread mail.
		server.sendMail(server.createAccount("1", "22").uid, me.uid, "在吗", null);
		main.getTabHost().setCurrentTab(1);
		assertTrue(TestHost.waitFor(() -> MailDb.getMailOperater().getUnreadMailsNumber(MailDb.FLAG_ALL) == 1));
		// The mail is marked read through the bridge, and the test then waits for a new broadcast
		// after switching tabs. This checks that the server's copy of the mail does not bring back
		// its unread state.
		page.mailRead(me.mails.get(0).get("id"));
		int before = fetches();
		main.getTabHost().setCurrentTab(2);
		assertTrue(TestHost.waitFor(() -> fetches() > before));
		assertEquals(0, MailDb.getMailOperater().getUnreadMailsNumber(MailDb.FLAG_ALL));
	}

	@Test
	public void aVisitToAUsersPageLightsTheirRedDotAtTheNextFetch() throws Exception {
		Account visited = TestHost.server().createAccount("1", "22");
		// Opening the guest page for the visited user's uid records a visit on the server. The
		// host is then reset and the app entered as that visited user, whose fetch on showing tab
		// 1 must light the red dot.
		new URL(TestHost.page("guest.jwml?uid=" + visited.uid)).openStream().close();
		TestHost.setUp();
		final MainActivity screen = TestHost.enterApp(visited);
		TestHost.tab(screen, 1);
		assertTrue(TestHost.waitFor(() -> screen.findViewById(R.id.redDot).getVisibility() == View.VISIBLE));
	}

	@Test
	public void mailCallsReadDeleteAndPage() throws Exception {
		page.showNotice(json());
		page.showNotice(json());
		TestHost.idleFor(0);
		// Reading mail 5001 lowers the unread count from 2 to 1, and the first row's number
		// follows. Deleting by sender s2 then removes mail 5002, so the list for argument 1 holds
		// only 5001 and the list for argument 2 is empty.
		page.mailRead("5001");
		TestHost.idleFor(0);
		assertEquals(1, page.getUnreadMailListNum(MailDb.FLAG_ALL));
		assertEquals("您有1封未读私信", firstRow());
		page.deleteBySenderId("s2");
		TestHost.idleFor(0);
		JSONArray list = new JSONArray(page.getMailList("", 1, 0));
		assertEquals(1, list.length());
		assertEquals("5001", list.getJSONObject(0).getString("id"));
		assertEquals(0, new JSONArray(page.getMailList("", 2, 0)).length());
		// getNoticeTime must return the time field of the notice JSON last fed for this user.
		assertEquals("2024-05-01 12:30:00", page.getNoticeTime(RenmeVoApplication.getInstance().getSessionInfo().getUserId()));
	}
}
