/*
 * Tests the XML reply builders and a request helper on the test host. A reply that is not XML, or
 * a well-formed one with cmd 2, gives null; a session reply reads each list only from its own
 * element; a cmd 13 notify reply stores its mails and refreshes the application's session.
 * createXML output must read back unchanged despite characters that need escaping, and cancelling
 * a request before it runs must not throw.
 */
package com.renmevo.yyhl.xml.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.LinkedHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.Before;

import com.renmevo.yyhl.host.HostRunner;
import com.renmevo.yyhl.host.TestHost;
import org.w3c.dom.Element;

import com.app.util.xml.xmlUtil;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.data.MailDb;
import com.renmevo.yyhl.model.SessionInfo;
import com.renmevo.yyhl.utils.network.NetConnection;

import android.os.Handler;
import android.os.Looper;

import replacementserver.ReplacementServer;

/** Replies that no job reads whole, a request built by createXML and one cancelled before it runs. */
@RunWith(HostRunner.class)
public class ReplyParsersTest {

	@Before
	public void setUp() throws Exception {
		TestHost.setUp();
	}

	/**
	 * XML declaration put in front of every hand-written reply.
	 */
	private static final String H = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	@Test
	public void unreadableOrOtherRepliesGiveNothing() throws Exception {
		assertNull(SessionInfoBuilder.getSessionInfo("not xml"));
		assertNull(BGSNotifyInfoBuilder.getBGSNotifyInfo(H + "<yydata><cmd>2</cmd></yydata>", "u", "p"));
	}

	@Test
	public void listsComeFromTheirOwnBlockAndEmptyFieldsRead() throws Exception {
		// These welcome, intercept and popWebView blocks are reused in both replies; popWebView
		// holds its own item and user, which must not be counted into the welcome or intercept
		// lists, so each of those stays at one entry.
		String lists = "<welcome><items><item><id>7</id><icon></icon></item></items></welcome>\n"
				+ " <intercept><users><user><id>8</id></user></users></intercept>\n"
				+ " <popWebView><item><id>9</id></item><user><id>10</id></user></popWebView>";
		SessionInfo session = SessionInfoBuilder.getSessionInfo(H + "<yydata><code>0</code>\n <urlItems>\n"
				+ "  <urlItem><id>0</id><url>u0</url></urlItem>\n  <urlItem><id>1</id><url>u1</url></urlItem>\n </urlItems>\n "
				+ lists + "</yydata>");
		assertEquals(2, session.getTabInfoArray().size());
		// An empty icon element reads as the empty string, not null.
		assertEquals("", session.getWelcome().getListWelcome().get(0).getIcon());
		assertEquals(1, session.getWelcome().getListWelcome().size());
		assertEquals(1, session.getIntercept().getListUser().size());

		// The cmd 13 reply stores its one unread mail in MailDb and updates the application's
		// session with the same lists, which are read back below.
		BGSNotifyInfoBuilder.getBGSNotifyInfo(H + "<yydata><cmd>13</cmd><code>0</code><mails><mail><id>5001</id><status>1</status>"
				+ "<senderId>s9</senderId><isUnread>true</isUnread></mail></mails>" + lists + "</yydata>", "u", "p");
		assertEquals(1, MailDb.getMailOperater().getUnreadMailsNumber(MailDb.FLAG_ALL));
		session = RenmeVoApplication.getInstance().getSessionInfo();
		assertEquals(1, session.getWelcome().getListWelcome().size());
		assertEquals(1, session.getIntercept().getListUser().size());
	}

	@Test
	public void aRequestCancelledBeforeItsThreadRunsIsDropped() {
		// No asserts: the test passes if cancelling right after setHandler, before any worker
		// runs, throws nothing.
		NetConnection request = new NetConnection(ReplacementServer.HOST + "/more.jwml", null, 1);
		request.setHandler(new Handler(Looper.getMainLooper()));
		request.cancelNetwork();
	}

	@Test
	public void createdRequestReadsBack() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("cmd", "22");
		map.put("crash_info", "at a<b> & \"c\"");
		map.put("age", null);
		// createXML wraps the entries in a request element; reading it back must restore the
		// escaped <, & and quotes exactly, and a null value becomes an empty element.
		Element root = xmlUtil.stringToDocument(xmlUtil.createXML(map)).getDocumentElement();
		assertEquals("request", root.getNodeName());
		assertEquals("22", root.getElementsByTagName("cmd").item(0).getTextContent());
		assertEquals("at a<b> & \"c\"", root.getElementsByTagName("crash_info").item(0).getTextContent());
		assertEquals("", root.getElementsByTagName("age").item(0).getTextContent());
	}
}
