package com.renmevo.yyhl.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.Before;

import com.renmevo.yyhl.host.HostRunner;
import com.renmevo.yyhl.host.TestHost;
import org.robolectric.RuntimeEnvironment;

import com.app.util.cache.FileCacheUtils;
import com.app.util.file.FileUtils;
import com.renmevo.yyhl.model.Mail;
import com.renmevo.yyhl.model.SessionInfo;
import com.renmevo.yyhl.model.TabInfo;

/** The app's own stores: the persistent key/value store, the mail table and the session file. */
@RunWith(HostRunner.class)
public class StoresTest {

	@Before
	public void setUp() throws Exception {
		TestHost.setUp();
	}

	@Test
	public void localDataAddPutGetDelete() {
		LocalDataOperator store = LocalDataOperator.getInstance(RuntimeEnvironment.getApplication());
		store.add("k", "x");
		assertEquals("", store.get("k"));
		store.put("k", "ab");
		store.add("k", "c");
		assertEquals("abc", store.get("k"));
		store.put("k", "new");
		assertEquals("new", store.get("k"));
		store.closeDB();
		assertEquals("new", store.get("k"));
		store.delete("k");
		assertEquals("", store.get("k"));
		store.put("a", "1");
		store.resetDB();
		assertEquals("", store.get("a"));
	}

	private static Mail mail(String id, String senderId, String type, boolean unread, String time) {
		Mail mail = new Mail();
		mail.setId(id);
		mail.setSenderId(senderId);
		mail.setType(type);
		mail.setUnread(unread);
		mail.setTime(time);
		return mail;
	}

	@Test
	public void mailsKeepOneRowPerSenderAndCountUnread() {
		MailDb db = MailDb.getMailOperater();
		db.saveMailList(new ArrayList<Mail>(Arrays.asList(mail("1", "s1", "1", true, "2024-05-01 10:00:00"),
				mail("2", "s2", "2", true, "2024-05-01 11:00:00"))));
		assertTrue(db.checkMail("s1"));
		assertFalse(db.checkMail("s3"));
		db.updateMail("s1", mail("3", "s1", "1", false, "2024-05-01 12:00:00"));
		assertEquals(2, db.getMailList(1, 10).size());
		assertEquals("3", db.getLastId());
		assertEquals(1, db.getUnreadMailsNumber(MailDb.FLAG_ALL));
		assertEquals(1, db.getUnreadMailsNumber(2));
		assertEquals(0, db.getUnreadMailsNumber(1));
		db.mailRead("2");
		assertEquals(0, db.getUnreadMailsNumber(MailDb.FLAG_ALL));
		db.deleteBySenderId("s2");
		assertEquals(1, db.getMailList(1, 10).size());
		assertEquals(0, db.getMailList(2, 10).size());
	}

	@Test
	public void sessionObjectIsWrittenAndReadBack() {
		String dir = FileUtils.getAppFilesDir(RuntimeEnvironment.getApplication());
		SessionInfo session = new SessionInfo();
		session.setSessionId("abc");
		TabInfo tab = new TabInfo();
		tab.url = "http://h/(abc)/yuanfen.jwml";
		session.getTabInfoArray().add(tab);
		FileCacheUtils.writeObject(dir, "seesion.obj", session);
		SessionInfo read = (SessionInfo) FileCacheUtils.readObject(dir, "seesion.obj");
		assertEquals("abc", read.getSessionId());
		assertEquals(tab.url, read.getTabInfoArray().get(0).url);
		assertEquals(null, FileCacheUtils.readObject(dir, "missing.obj"));
	}
}
