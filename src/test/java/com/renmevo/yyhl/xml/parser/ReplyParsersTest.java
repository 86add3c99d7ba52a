package com.renmevo.yyhl.xml.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.Vector;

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
import com.renmevo.yyhl.model.bgs.BGSNotifyDataBase;
import com.renmevo.yyhl.model.bgs.BGSNotifyNotificationData;
import com.renmevo.yyhl.xml.response.EditPasswordResponseInfo;
import com.renmevo.yyhl.xml.response.GetPasswordResponseInfo;

/** The server's replies read through the app's own parsers, and a request built by createXML. */
@RunWith(HostRunner.class)
public class ReplyParsersTest {

	@Before
	public void setUp() throws Exception {
		TestHost.setUp();
	}

	private static final String H = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	private static final String HOST = "http://127.0.0.1:8080";

	private static String tabs(String sid) {
		StringBuilder sb = new StringBuilder("<urlItems>");
		String[] pages = { "yuanfen", "search_love", "msg_box", "space", "more" };
		for (int i = 0; i < 5; i++) {
			sb.append("<urlItem><id>").append(i).append("</id><url>").append(HOST).append("/(").append(sid).append(")/")
					.append(pages[i]).append(".jwml</url><loadlocal>0</loadlocal></urlItem>");
		}
		return sb.append("</urlItems>").toString();
	}

	@Test
	public void sessionReplyGivesFiveTabsWelcomeAndIntercept() {
		SessionInfo s = SessionInfoBuilder.getSessionInfo(H + "<yydata><cmd>2</cmd><code>0</code><description>登录成功</description>"
				+ "<uid>100001</uid><sessionid>8f3a</sessionid><username>13800000001</username><password>482913</password>"
				+ "<hosturl>" + HOST + "</hosturl><sex>1</sex><mmState>0</mmState>" + tabs("8f3a")
				+ "<welcome><url>" + HOST + "/(8f3a)/welcome.jwml</url><myself><name>me</name><icon>" + HOST + "/static/icon/1.png</icon></myself>"
				+ "<items><item><id>100002</id><icon>" + HOST + "/static/icon/2.png</icon></item><item><id>100003</id><icon>" + HOST
				+ "/static/icon/3.png</icon></item></items><count>20</count><minute>30</minute></welcome>"
				+ "<intercept><url>" + HOST + "/(8f3a)/intercept.jwml</url><isPop>true</isPop><users><user><id>100004</id><icon>" + HOST
				+ "/static/icon/4.png</icon><name>小美</name><age>24</age></user></users></intercept></yydata>");
		assertEquals("0", s.getCode());
		assertEquals("100001", s.getUserId());
		assertEquals("13800000001", s.getUserName());
		assertEquals("482913", s.getPassword());
		assertEquals(HOST, s.getHostUrl());
		assertEquals(5, s.getTabInfoArray().size());
		assertEquals(HOST + "/(8f3a)/msg_box.jwml", s.getTabInfoArray().get(2).url);
		assertEquals(2, s.getWelcome().getListWelcome().size());
		assertEquals("100003", s.getWelcome().getListWelcome().get(1).getId());
		assertEquals("20", s.getWelcome().getMaxSayHelloCount());
		assertTrue(s.getIntercept().isPop());
		assertEquals("小美", s.getIntercept().getListUser().get(0).getName());
	}

	@Test
	public void failureReplyKeepsCodeAndDescription() {
		SessionInfo s = SessionInfoBuilder.getSessionInfo(H + "<yydata><cmd>2</cmd><code>1</code><description>用户名或密码错误</description></yydata>");
		assertEquals("1", s.getCode());
		assertEquals("用户名或密码错误", s.getDescription());
		assertNull(SessionInfoBuilder.getSessionInfo("not xml"));
	}

	@Test
	public void notificationReplyGivesItemsAndStoresMail() throws Exception {
		String reply = H + "<yydata><cmd>13</cmd><code>0</code><uid>100001</uid><sessionid>c41d</sessionid><hosturl>" + HOST
				+ "</hosturl><sex>0</sex><time>2024-05-01 12:30:00</time>" + tabs("c41d")
				+ "<mails><mail><id>5001</id><type>1</type><vip>0</vip><status>1</status><senderId>100002</senderId>"
				+ "<senderName>小丽</senderName><time>2024-05-01 12:29:10</time><isUnread>false</isUnread><showMsg>在吗</showMsg></mail></mails>"
				+ "<notifyItems><notifyItem type=\"2\"><id>n-2-5001</id><title>新信件</title><pos>2</pos><notification>"
				+ "<txt>小丽给你发来一封信</txt><url>msg_box.jwml?mail=5001</url><fixed>0</fixed><pos>2</pos></notification></notifyItem>"
				+ "</notifyItems></yydata>";
		SessionInfo current = new SessionInfo();
		current.setHostUrl(HOST);
		current.setSessionId("c41d");
		RenmeVoApplication.getInstance().saveSessionInfo(current);
		Vector<BGSNotifyDataBase> items = BGSNotifyInfoBuilder.getBGSNotifyInfo(reply, "13800000001", "482913");
		assertEquals(1, items.size());
		BGSNotifyNotificationData mail = (BGSNotifyNotificationData) items.get(0);
		assertEquals(BGSNotifyDataBase.TYPE_MAIL, mail.type);
		assertEquals(HOST + "/(c41d)/msg_box.jwml?mail=5001", mail.notification.url);
		assertEquals(1, MailDb.getMailOperater().getUnreadMailsNumber(MailDb.FLAG_ALL));
		assertEquals(5, RenmeVoApplication.getInstance().getSessionInfo().getTabInfoArray().size());
		assertNull(BGSNotifyInfoBuilder.getBGSNotifyInfo(H + "<yydata><cmd>2</cmd></yydata>", "u", "p"));
	}

	@Test
	public void passwordAndUploadReplies() {
		GetPasswordResponseInfo got = GetPasswordInfoBuilder.getPasswordInfo(H
				+ "<yydata><cmd>8</cmd><code>0</code><description>发送短信</description><number>10690000</number><content>MM</content></yydata>");
		assertEquals("0", got.getCode());
		assertEquals("10690000", got.getNumber());
		assertEquals("MM", got.getContent());
		EditPasswordResponseInfo edited = EidtPasswordInfoBuilder.getContentCode(H
				+ "<yydata><code>1</code><cmd>9</cmd><description>原密码错误</description></yydata>");
		assertEquals("1", edited.getCode());
		assertEquals("9", edited.getCmd());
		assertEquals("上传成功", UploadPicInfoBuilder.getContentCode(H
				+ "<yydata><code>0</code><description>上传成功</description></yydata>").getDescription());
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
