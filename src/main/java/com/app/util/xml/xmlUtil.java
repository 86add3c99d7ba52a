/*
 * Turns XML response text into a DOM Document and builds request XML from a key-value map. Both
 * methods catch every exception and return null, so callers must check for it.
 */
package com.app.util.xml;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlSerializer;

import android.util.Xml;

/**
 * 请求XML的生成与响应XML的解析
 */
public class xmlUtil {

	/**
	 * 解析XML字符串，空串或解析失败返回 null
	 */
	public static Document stringToDocument(String xml) {
		if (xml == null || xml.trim().length() == 0) {
			return null;
		}
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml.trim().replaceAll(">\\s+<", "><"))));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 生成 &lt;request&gt; 请求，每个键一个元素，null 值写为空元素
	 */
	public static String createXML(HashMap<String, String> data) {
		try {
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "request");
			// HashMap order is not defined, so element order in the request can change between
			// runs; each key becomes an element name and must be a valid XML name.
			for (Map.Entry<String, String> entry : data.entrySet()) {
				serializer.startTag("", entry.getKey());
				serializer.text(entry.getValue() == null ? "" : entry.getValue());
				serializer.endTag("", entry.getKey());
			}
			serializer.endTag("", "request");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
