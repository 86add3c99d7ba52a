/*
 * Reads the code and description from the direct element children of each yydata element in an
 * upload response XML string. It returns them in an UploadPicResponseInfo, with each value taken
 * as the trimmed value of the element's first child node.
 */
package com.renmevo.yyhl.xml.parser;

import com.app.util.xml.xmlUtil;
import com.renmevo.yyhl.json.response.UploadPicResponseInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UploadPicInfoBuilder 
{
	public static UploadPicResponseInfo getContentCode(String xmlString)
	{
		// Stays null only when the string does not parse. Otherwise the result is non-null, with
		// fields unset if no yydata or matching tag is present.
		UploadPicResponseInfo contentInfo = null;
		
		Document responseXML = xmlUtil.stringToDocument(xmlString);
		if (responseXML != null)
		{
			NodeList resultItems = responseXML.getElementsByTagName("yydata");
			if (resultItems != null)
			{
				int n = resultItems.getLength();
				contentInfo = new UploadPicResponseInfo();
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
							 // When several yydata elements carry code or description, the last
							 // one read wins. An empty element leaves the field untouched.
							 if("code".equals(childNode.getNodeName()))
							{
								Node child = childNode.getFirstChild();
								if(child != null)
								{
									String code = child.getNodeValue().trim();
									if(code != null)
									{
										contentInfo.setCode(code);;
									}
								}
							} else if("description".equals(childNode.getNodeName()))
							{
								Node child = childNode.getFirstChild();
								if(child != null)
								{
									String description = child.getNodeValue().trim();
									if(description != null)
									{
										contentInfo.setDescription(description);
									}
								}
							}
						}
					}
				}
			}
		}
		return contentInfo;
	}
}
