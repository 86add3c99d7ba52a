/*
 * Reports whether an upload response XML string signals success. It reads code and cmd from the
 * direct children of each yydata element and returns true only for cmd 17 together with code 0.
 */
package com.renmevo.yyhl.xml.parser;

import android.util.Log;

import com.app.util.xml.xmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UploadVoiceRecordResponseInfoBuilder
{
	public static boolean getResponseInfo(String xmlString)
	{
		boolean flag=false;
//		<?xml version="1.0" encoding="UTF-8"?>
//		<yydata>
//		<code>0</code>
//		<cmd>17</cmd>
//		<description>cmd=17</description>
//		</yydata>
		try {
			Document responseXML = xmlUtil.stringToDocument(xmlString);
			if (responseXML == null)
				return false;
			NodeList resultItems = responseXML.getElementsByTagName("yydata");
			if (resultItems == null)
				return false;
			int n = resultItems.getLength();
			// code and cmd live outside both loops, so the last values seen across all yydata
			// elements decide the result.
			String code = null;
			String cmd = null;
			for (int i = 0; i < n; i++)
			{
				Element itemNode = (Element) resultItems.item(i); 
				NodeList resultItemsChildsNodes = itemNode.getChildNodes();
				for (int j = 0; j < resultItemsChildsNodes.getLength(); j++)
				{
					Node node = resultItemsChildsNodes.item(j);
					if (node.getNodeType() == Node.ELEMENT_NODE)
					{
						Element	childNode = (Element) node;
						if ("code".equals(childNode.getNodeName())) 
						{
							Node child = childNode.getFirstChild();
							if(child != null)
							{
								 code = child.getNodeValue().trim();
							}
						} else if ("description".equals(childNode.getNodeName()))
						{
							Node child = childNode.getFirstChild();
							if(child != null)
							{
								 child.getNodeValue().trim();
							}
						} else if ("cmd".equals(childNode.getNodeName()))
						{
							Node child = childNode.getFirstChild();
							if(child != null)
							{
								 cmd = child.getNodeValue().trim();
							}
						}
					}
				}
			}
			// For example, code "0" with cmd "17" gives true. Code "0" with cmd "18" gives false,
			// and a missing code or cmd gives false.
			if (cmd != null && cmd.trim().equals("17") && code != null && code.trim().equals("0"))
			{
				flag=true;
			}
		} catch (Exception e) {
			Log.e("e", e.getMessage());
		}
		return flag;
	}
}
