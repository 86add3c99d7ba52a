/*
 * Parses a password-change reply, given as an XML string, into an EditPasswordResponseInfo. It
 * visits every yydata element and copies the trimmed text of its code, cmd and description
 * children through the setters, logging each value. It returns null when the string cannot be
 * turned into a Document.
 */
package com.renmevo.yyhl.xml.parser;

import android.util.Log;

import com.app.util.xml.xmlUtil;
import com.renmevo.yyhl.xml.response.EditPasswordResponseInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EidtPasswordInfoBuilder {

	public static EditPasswordResponseInfo getContentCode(String stringToParse)
	{
		Document responseXML = null;
		try
		{
			// Exceptions thrown while parsing are caught below and logged, and they become a null
			// result, the same as a null Document.
			responseXML = xmlUtil.stringToDocument(stringToParse);
			if (responseXML == null) {
				return null;
			}
		}
		catch(Exception e)
		{
			Log.e("errorr", e.getMessage());
			return null;
		}	
		
		NodeList resultItems = responseXML.getElementsByTagName("yydata");
		EditPasswordResponseInfo contentInfo = null;
		if(resultItems == null)
		{
			return null;
		}
		int n = resultItems.getLength();
		// The object is created before the loop, so a reply with no yydata elements yields an
		// object with no fields set instead of null.
		contentInfo = new EditPasswordResponseInfo();
		for (int i = 0; i < n; i++)
		{
			Element itemNode = (Element) resultItems.item(i);
			NodeList resultItemsChildsNodes = itemNode.getChildNodes();
			for (int j = 0; j < resultItemsChildsNodes.getLength(); j++) 
			{
				Node node = resultItemsChildsNodes.item(j);
				if (node.getNodeType() != Node.ELEMENT_NODE)
					continue;

				Element childNode = (Element) node;

				// With several yydata elements or repeated tags, the last value parsed wins. A
				// child with no text node is skipped, and its field stays unset.
				if ("code".equals(childNode.getNodeName())) {
					Node textNode = childNode.getFirstChild();
					if (textNode != null) 
					{
						String code = textNode.getNodeValue().trim();
						if (code != null) {
							contentInfo.setCode(code);
						}
						Log.e("code:",code);
					}
				} 
				else if ("cmd".equals(childNode.getNodeName())) 
				{
					Node textNode = childNode.getFirstChild();
					if (textNode != null)
					{
						String cmd = textNode.getNodeValue().trim();
						if (cmd != null) {
							contentInfo.setCmd(cmd);
						}
						Log.e("cmd:",cmd);
					}
				}
				
				else if ("description".equals(childNode.getNodeName()))
				{
					Node textNode = childNode.getFirstChild();
					if (textNode != null) 
					{
						String description = textNode.getNodeValue().trim();
						if (description != null) 
						{
							contentInfo.setDescription(description);
						}
						Log.e("description:",description);
					}

				}
			}
		}

		return contentInfo;

	}
}
