/*
 * Records and reads back the day of the user's last login in the private file user_trace.xml.
 * writeData overwrites the file with a data root holding one enterDate element set to today's
 * date. getData checks that the file exists, reads it with this class's own file2String, parses
 * it, and returns the first enterDate text it finds, or null. The flow mirrors UserDataWriter and
 * UserDataGetter, but with a single field.
 */
package com.renmevo.yyhl.xml;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.app.util.xml.xmlUtil;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class UserTraceData {

	/**
	 * All three methods share this name, so the writer and the readers always touch the same file.
	 */
	private static String FILE_NAME = "user_trace.xml";

	// 写入登录用户上次登录的日期
	public static String writeData(Context context) {
		try {
			FileOutputStream fos = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
			OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
			BufferedWriter bw = new BufferedWriter(osw);
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(bw);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "data");

			serializer.startTag("", "enterDate");
			// 获取当前时间
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			String nowDate = sdf.format(new Date());
			serializer.text(nowDate);
			Log.e("<--- 记录登录日期 -->", nowDate);
			serializer.endTag("", "enterDate");

			serializer.endTag("", "data");
			serializer.endDocument();
			// Closing the BufferedWriter flushes the document to the file; errors are only
			// printed, and the method returns null either way.
			bw.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	// 返回登录用户上次登录的日期
	public static String getData(Context context) {
		// The existence check keeps openFileInput from being reached before writeData has ever
		// run.
		String[] files = context.fileList();
		boolean exitUserData = false;
		for (String file : files) {
			if (file.equals(FILE_NAME)) {
				exitUserData = true;
			}
		}
		if (exitUserData) {
			String xmlStr = file2String(context, "UTF-8");
			Document responseXML = xmlUtil.stringToDocument(xmlStr);
			if (responseXML == null) {
				return null;
			}
			NodeList resultItems = responseXML.getElementsByTagName("data");
			if (resultItems == null) {
				return null;
			}
			int n = resultItems.getLength();
			String enterDate = null;
			for (int i = 0; i < n; i++) {
				Element itemNode = (Element) resultItems.item(i);
				NodeList resultItemsChildsNodes = itemNode.getChildNodes();
				for (int j = 0; j < resultItemsChildsNodes.getLength(); j++) {
					Node node = resultItemsChildsNodes.item(j);
					if (node.getNodeType() != Node.ELEMENT_NODE)
						continue;
					Element childNode = (Element) node;
					if ("enterDate".equals(childNode.getNodeName())) {
						Node textNode = childNode.getFirstChild();
						if (textNode != null) {
							// Returns on the first enterDate that has a text child; an empty
							// <enterDate/> is passed over and the search continues.
							enterDate = textNode.getNodeValue().trim();
							if (enterDate != null) {
								Log.e("<--- 上次登录日期 -->", enterDate);
								return enterDate;
							}
						}
					}
				}
			}
			// This point is reached only when no enterDate element carried text, so the value is
			// still null.
			return enterDate;
		} else
			return null;

	}

	/*
	 * 从文件中读取信息
	 */
	public static String file2String(Context context, String encoding) {

		// Same reader as UserDataGetter.file2String, but bound to FILE_NAME. It uses a 1024-char
		// buffer, a null or blank encoding selects the default charset, and any failure yields
		// null.
		InputStreamReader inputStreamReader = null;
		StringWriter writer = new StringWriter();
		int count = -1;
		char[] tempBuff = new char[1024];
		try {
			if (encoding == null || "".equals(encoding.trim())) {
				inputStreamReader = new InputStreamReader(context.openFileInput(FILE_NAME));
			} else {
				inputStreamReader = new InputStreamReader(context.openFileInput(FILE_NAME), encoding);
			}

			while (true) {
				count = inputStreamReader.read(tempBuff);
				if (-1 == count)
					break;
				writer.write(tempBuff, 0, count);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (inputStreamReader != null) {
				try {
					inputStreamReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return writer.toString();
	}

}
