/*
 * Builds the XML text of a login request from a map of string fields, using Android's
 * XmlSerializer to write into an in-memory StringWriter. The document is one request root with a
 * fixed, hard-coded sequence of child elements, each holding the map value stored under the same
 * key as the element name. Keys the code does not name are ignored, and the child order never
 * depends on the map. Any exception during writing is caught, and the method then returns null
 * instead of a partial document.
 */
package com.renmevo.yyhl.xml.writer;

import android.util.Xml;

import java.io.StringWriter;
import java.util.HashMap;

import org.xmlpull.v1.XmlSerializer;

/**
 * Has only a static method and keeps no state, so concurrent calls share nothing.
 */
public class QQLoginXmlWriter {

	/**
	 * 构造QQ登陆的XML
	 * 
	 * @param msg XML请求发送的信息包
	 * @return String
	 */
	public static String writeXML(HashMap<String, String> msg) {
		// The serializer writes into this buffer, so the text exists only in memory and is read
		// back once the document is ended.
		StringWriter stringWriter = new StringWriter();
		XmlSerializer xmlSerializer = Xml.newSerializer();

		// Stays null unless every serializer call succeeds, so null is the only failure signal
		// callers get.
		String xml = null;

		try {
			// 设置输出流
			xmlSerializer.setOutput(stringWriter);
			// 设置文档头
			xmlSerializer.startDocument("UTF-8", true);
			// Children are written in this exact order, e.g.
			// <request><cmd>…</cmd><serviceid>…</serviceid>…</request>; reordering these blocks
			// changes the emitted document.
			xmlSerializer.startTag("", "request");
			xmlSerializer.startTag("", "cmd");
			// Each value is looked up by the same string used as its tag name, so a map entry
			// "cmd" -> "x" yields <cmd>x</cmd>.
			xmlSerializer.text(msg.get("cmd"));
			xmlSerializer.endTag("", "cmd");
			xmlSerializer.startTag("", "serviceid");
			xmlSerializer.text(msg.get("serviceid"));
			xmlSerializer.endTag("", "serviceid");
			xmlSerializer.startTag("", "ua");
			xmlSerializer.text(msg.get("ua"));
			xmlSerializer.endTag("", "ua");
			xmlSerializer.startTag("", "flat");
			xmlSerializer.text(msg.get("flat"));
			xmlSerializer.endTag("", "flat");
			xmlSerializer.startTag("", "version");
			xmlSerializer.text(msg.get("version"));
			xmlSerializer.endTag("", "version");
			xmlSerializer.startTag("", "username");
			xmlSerializer.text(msg.get("username"));
			xmlSerializer.endTag("", "username");
			xmlSerializer.startTag("", "password");
			xmlSerializer.text(msg.get("password"));
			xmlSerializer.endTag("", "password");
			xmlSerializer.startTag("", "product");
			xmlSerializer.text(msg.get("product"));
			xmlSerializer.endTag("", "product");
			xmlSerializer.startTag("", "phonetype");
			xmlSerializer.text(msg.get("phonetype"));
			xmlSerializer.endTag("", "phonetype");
			xmlSerializer.startTag("", "pid");
			xmlSerializer.text(msg.get("pid"));
			xmlSerializer.endTag("", "pid");
			xmlSerializer.startTag("", "w");
			xmlSerializer.text(msg.get("w"));
			xmlSerializer.endTag("", "w");
			xmlSerializer.startTag("", "h");
			xmlSerializer.text(msg.get("h"));
			xmlSerializer.endTag("", "h");
			xmlSerializer.startTag("", "os_ver");
			xmlSerializer.text(msg.get("os_ver"));
			xmlSerializer.endTag("", "os_ver");
			xmlSerializer.startTag("", "net_type");
			xmlSerializer.text(msg.get("net_type"));
			xmlSerializer.endTag("", "net_type");
			xmlSerializer.startTag("", "fid");
			xmlSerializer.text(msg.get("fid"));
			xmlSerializer.endTag("", "fid");
			xmlSerializer.startTag("", "imsi");
			xmlSerializer.text(msg.get("imsi"));
			xmlSerializer.endTag("", "imsi");
			xmlSerializer.startTag("", "openid");
			xmlSerializer.text(msg.get("openid"));
			xmlSerializer.endTag("", "openid");
			xmlSerializer.startTag("", "sex");
			xmlSerializer.text(msg.get("sex"));
			xmlSerializer.endTag("", "sex");
			xmlSerializer.startTag("", "birth_year");
			xmlSerializer.text(msg.get("birth_year"));
			xmlSerializer.endTag("", "birth_year");
			xmlSerializer.startTag("", "birth_month");
			xmlSerializer.text(msg.get("birth_month"));
			xmlSerializer.endTag("", "birth_month");
			xmlSerializer.startTag("", "birth_day");
			xmlSerializer.text(msg.get("birth_day"));
			xmlSerializer.endTag("", "birth_day");
			xmlSerializer.startTag("", "nickname");
			xmlSerializer.text(msg.get("nickname"));
			xmlSerializer.endTag("", "nickname");
			xmlSerializer.startTag("", "country_code");
			xmlSerializer.text(msg.get("country_code"));
			xmlSerializer.endTag("", "country_code");
			xmlSerializer.startTag("", "province_code");
			xmlSerializer.text(msg.get("province_code"));
			xmlSerializer.endTag("", "province_code");
			xmlSerializer.startTag("", "city_code");
			xmlSerializer.text(msg.get("city_code"));
			xmlSerializer.endTag("", "city_code");
			xmlSerializer.startTag("", "version_name");
			xmlSerializer.text(msg.get("version_name"));
			xmlSerializer.endTag("", "version_name");
			// The root closes only after the last child, version_name; endDocument then closes any
			// tags still open and flushes output into the StringWriter.
			xmlSerializer.endTag("", "request");
			// 设置结束
			xmlSerializer.endDocument();
			// 转换为字符串
			xml = stringWriter.toString();
			stringWriter.flush();
			stringWriter.close();
		} catch (Exception e) {
			// The exception is only printed; xml keeps its null value.
			e.printStackTrace();
		}
		// Either the whole document text or null.
		return xml;
	}
}
