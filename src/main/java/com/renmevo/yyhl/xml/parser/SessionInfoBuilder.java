/*
 * Turns a session response XML string into one SessionInfo by walking the direct element children
 * of every yydata element. Plain session fields are handed to YYXmlParser.parser_SessionBase
 * first. Tags it does not claim go by name to the popWebView, urlItems and dialog helpers in
 * YYXmlParser, or are parsed inline here. The welcome tag fills a Welcome object with its Myself
 * and a WelcomeItem list, and the intercept tag fills an Intercept with a User list. All branches
 * write into the same SessionInfo instance, so later values overwrite earlier ones.
 */
package com.renmevo.yyhl.xml.parser;

import com.app.util.string.StringUtils;
import com.app.util.xml.xmlUtil;
import com.renmevo.yyhl.model.Intercept;
import com.renmevo.yyhl.model.Myself;
import com.renmevo.yyhl.model.SessionInfo;
import com.renmevo.yyhl.model.User;
import com.renmevo.yyhl.model.Welcome;
import com.renmevo.yyhl.model.WelcomeItem;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SessionInfoBuilder 
{
	/**
	 * Returns null only when the string does not parse into a Document. Otherwise it returns a
	 * SessionInfo even if no yydata element exists, in which case no field is set.
	 */
	public static SessionInfo getSessionInfo(String xmlString)
	{
		Document responseXML = xmlUtil.stringToDocument(xmlString);
		if (responseXML == null)
			return null;
		// getElementsByTagName matches yydata at any depth, in document order. Every match merges
		// into the same object, so a tag that appears under two yydata elements keeps the value
		// from the last one.
		NodeList resultItems = responseXML.getElementsByTagName("yydata");
		if (resultItems == null)
			return null;
		int n = resultItems.getLength();
		SessionInfo sessionInfo = new SessionInfo();
		for (int i = 0; i < n; i++) 
		{
			Element itemNode = (Element) resultItems.item(i); 
			NodeList resultItemsChildsNodes = itemNode.getChildNodes();
			for (int j = 0; j < resultItemsChildsNodes.getLength(); j++)
			{
				Node node = resultItemsChildsNodes.item(j);
				// Only element children are dispatched, so whitespace text between tags is skipped
				// before any name test.
				if (node.getNodeType() == Node.ELEMENT_NODE)
				{
					Element	childNode = (Element) node;
					// The base parser runs first and returns true when it has stored the node. A
					// tag such as code, uid or sessionid therefore never reaches the branches
					// below, and a new top-level tag must not reuse one of its names.
					if(YYXmlParser.parser_SessionBase(childNode, sessionInfo) == true)
					{
						//解析SessionInfo的基本信息
					}
					else if("popWebView".equals(childNode.getNodeName()))
					{
						YYXmlParser.parser_popWebView(childNode, sessionInfo);
					}
					else if("urlItems".equals(childNode.getNodeName()))
					{
						YYXmlParser.parser_urlItems(childNode, sessionInfo);
					}
					else if("dialog".equals(childNode.getNodeName()))
					{
						// The flag is set before the dialog children are read, so it is true even
						// when the dialog element has no recognised child.
						sessionInfo.setShowDialog(true);
						YYXmlParser.parser_login_dialog(childNode, sessionInfo);
					}
					else if("welcome".equals(childNode.getNodeName()))//解析打招呼
					{
						Welcome welcome =new Welcome();
						// These children are not filtered by node type, but text nodes are named
						// "#text" and match no branch.
						NodeList nodes = childNode.getChildNodes();
						for (int w = 0; w < nodes.getLength(); w++)
						{
							Node child = nodes.item(w);
							if ("url".equals(child.getNodeName()))
							{
								welcome.setWelcomeUrl(child.getTextContent());
							}else if ("myself".equals(child.getNodeName()))
							{
								NodeList myselfChilds = child.getChildNodes();
								Myself myself =new Myself();
								for (int m = 0; m < myselfChilds.getLength(); m++)
								{
									Node myselfChild = myselfChilds.item(m);
									if ("name".equals(myselfChild.getNodeName()))
									{
										myself.setName(myselfChild.getTextContent());
									}else if ("icon".equals(myselfChild.getNodeName()))
									{
										myself.setIcon(myselfChild.getTextContent());
									}
								}
								welcome.setMyself(myself);
								
							}else if ("items".equals(child.getNodeName()))
							{
								// getElementsByTagName searches all descendants, so item elements
								// nested deeper under items are collected too. A fresh list is
								// built for each items element, and the last one wins.
								NodeList item = ((Element) child).getElementsByTagName("item");
								if(item != null)
								{
									int length = item.getLength();
									ArrayList<WelcomeItem> listWelcomes=new ArrayList<WelcomeItem>();
									for (int k = 0; k < length; k++)
									{
										WelcomeItem welcomeItem =new WelcomeItem();
										Element urlItem = (Element) item.item(k);
										NodeList urlItemChildsNodes = urlItem.getChildNodes();
										int childItemSize = urlItemChildsNodes.getLength();
										for (int l = 0; l < childItemSize; l++) 
										{
											node = urlItemChildsNodes.item(l);
											if("id".equals(node.getNodeName()))
											{
												// Only id and icon are trimmed in this block. The
												// url, name, icon of myself, count, minute, btnDesc
												// and msgCount values are stored with their
												// surrounding whitespace.
												String id = node.getTextContent().trim();
												welcomeItem.setId(id);
											}else if("icon".equals(node.getNodeName()))
											{
												String icon = node.getTextContent().trim();
												welcomeItem.setIcon(icon);
											}
										}
										listWelcomes.add(welcomeItem);
									}
									welcome.setListWelcome(listWelcomes);
								}
							}else if ("count".equals(child.getNodeName()))
							{
								// count, minute, btnDesc and msgCount are kept as raw strings, and
								// no number parsing happens here.
								welcome.setMaxSayHelloCount(child.getTextContent());
							}else if ("minute".equals(child.getNodeName()))
							{
								welcome.setMinute(child.getTextContent());
							}else if ("btnDesc".equals(child.getNodeName()))
							{
								welcome.setBtnDesc(child.getTextContent());
							}else if ("msgCount".equals(child.getNodeName()))
							{
								welcome.setMsgCount(child.getTextContent());
							}
						}
						// A later welcome element replaces the Welcome set by an earlier one.
						sessionInfo.setWelcome(welcome);

					}else if ("intercept".equals(childNode.getNodeName()))//解析拦截信息
					{
						Intercept intercept =new Intercept();
						NodeList nodes = childNode.getChildNodes();
						for (int w = 0; w < nodes.getLength(); w++)
						{
							Node child = nodes.item(w);
							if ("url".equals(child.getNodeName()))
							{
								intercept.setUrl(child.getTextContent());
							}else if ("isPop".equals(child.getNodeName()))
							{
								String popStr = child.getTextContent();
								// 处理isPop为空的情况
								if(!StringUtils.isEmpty(popStr)){
									// Boolean.valueOf gives true only for "true" in any letter
									// case. For example, "1" or "yes" become false, and empty or
									// null content also takes the false branch below.
									intercept.setPop(Boolean.valueOf(popStr));
								} else {
									intercept.setPop(false);
								}
								
							}else if ("users".equals(child.getNodeName()))
							{
								NodeList item = ((Element) child).getElementsByTagName("user");
								if(item != null)
								{
									int length = item.getLength();
									ArrayList<User> listUser=new ArrayList<User>();
									for (int k = 0; k < length; k++)
									{
										User user =new User();
										Element urlItem = (Element) item.item(k);
										NodeList urlItemChildsNodes = urlItem.getChildNodes();
										int childItemSize = urlItemChildsNodes.getLength();
										for (int l = 0; l < childItemSize; l++) 
										{
											node = urlItemChildsNodes.item(l);
											// The try covers one field at a time. An empty element
											// such as age with no text makes getFirstChild return
											// null and throws here. The exception is printed and
											// the loop moves to the next child, so the user is
											// still added with that field unset.
											try {
												if("id".equals(node.getNodeName()))
												{
													String id = node.getFirstChild().getNodeValue().trim();
													user.setId(id);
												}else if("icon".equals(node.getNodeName()))
												{
													String icon = node.getFirstChild().getNodeValue().trim();
													user.setIcon(icon);
												}else if("name".equals(node.getNodeName()))
												{
													String name = node.getFirstChild().getNodeValue().trim();
													user.setName(name);
												}else if("height".equals(node.getNodeName()))
												{
													String height = node.getFirstChild().getNodeValue().trim();
													user.setHeight(height);
												}else if("age".equals(node.getNodeName()))
												{
													String age = node.getFirstChild().getNodeValue().trim();
													user.setAge(age);
												}else if("income".equals(node.getNodeName()))
												{
													String income = node.getFirstChild().getNodeValue().trim();
													user.setIncome(income);
												}else if("hobby".equals(node.getNodeName()))
												{
													String hobby = node.getFirstChild().getNodeValue().trim();
													user.setHobby(hobby);
												}
													
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
											// Each user element becomes a list entry after all its
											// children are read, even if none of them matched.
											listUser.add(user);
										}
									intercept.setListUser(listUser);
									}
									
								}
							}
						// A later intercept element replaces the Intercept set by an earlier one.
						sessionInfo.setIntercept(intercept);
						
					}
				}
				
			}
		}
		return sessionInfo;
	}
}
