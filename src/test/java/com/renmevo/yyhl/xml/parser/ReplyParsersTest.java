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

/** Replies that no job reads whole, and a request built by createXML. */
@RunWith(HostRunner.class)
public class ReplyParsersTest {

	@Before
	public void setUp() throws Exception {
		TestHost.setUp();
	}

	private static final String H = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	@Test
	public void unreadableOrOtherRepliesGiveNothing() throws Exception {
		assertNull(SessionInfoBuilder.getSessionInfo("not xml"));
		assertNull(BGSNotifyInfoBuilder.getBGSNotifyInfo(H + "<yydata><cmd>2</cmd></yydata>", "u", "p"));
	}

	@Test
	public void createdRequestReadsBack() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("cmd", "22");
		map.put("crash_info", "at a<b> & \"c\"");
		map.put("age", null);
		Element root = xmlUtil.stringToDocument(xmlUtil.createXML(map)).getDocumentElement();
		assertEquals("request", root.getNodeName());
		assertEquals("22", root.getElementsByTagName("cmd").item(0).getTextContent());
		assertEquals("at a<b> & \"c\"", root.getElementsByTagName("crash_info").item(0).getTextContent());
		assertEquals("", root.getElementsByTagName("age").item(0).getTextContent());
	}
}
