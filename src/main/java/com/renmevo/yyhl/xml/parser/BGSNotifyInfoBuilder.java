/*
 * Parses a server XML response into a list of background notification objects. As side effects it
 * fills and saves a session record, writes a per-user time value to a private properties file, and
 * inserts or updates mail rows. getBGSNotifyInfo walks the direct child elements of each yydata
 * element and dispatches on the tag name. Each notifyItem becomes a dialog, notification or voice
 * object through the private builders, chosen by its type attribute. URL fields inside them are
 * expanded by getEntireUrl from the session the application already holds, because the session
 * built here is handed over only after parsing ends.
 */
package com.renmevo.yyhl.xml.parser;

import android.content.Context;
import android.util.Log;

import com.app.util.LogUtils;
import com.app.util.Tools;
import com.app.util.string.StringUtils;
import com.app.util.xml.xmlUtil;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.activity.MainActivity;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.data.MailDb;
import com.renmevo.yyhl.model.Intercept;
import com.renmevo.yyhl.model.Mail;
import com.renmevo.yyhl.model.Myself;
import com.renmevo.yyhl.model.SessionInfo;
import com.renmevo.yyhl.model.TabInfo;
import com.renmevo.yyhl.model.User;
import com.renmevo.yyhl.model.WSError;
import com.renmevo.yyhl.model.Welcome;
import com.renmevo.yyhl.model.WelcomeItem;
import com.renmevo.yyhl.model.bgs.BGSNotifyDataBase;
import com.renmevo.yyhl.model.bgs.BGSNotifyDialogBtnData;
import com.renmevo.yyhl.model.bgs.BGSNotifyDialogData;
import com.renmevo.yyhl.model.bgs.BGSNotifyNotificationData;
import com.renmevo.yyhl.model.bgs.BGSNotifyVoiceData;
import com.renmevo.yyhl.model.voice.VoiceRecordDownLoad;
import com.renmevo.yyhl.xml.UserData;
import com.renmevo.yyhl.xml.UserDataGetter;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds only static parsing methods and keeps no state of its own, so no instance is ever needed.
 */
public class BGSNotifyInfoBuilder {

	/**
	 * Returns null when the entity cannot be turned into a document, or as soon as a cmd child
	 * whose text is not "13" is met. Otherwise it returns the notify objects in document order,
	 * which may be an empty vector. In that normal case it also saves the session with the given
	 * userName and password attached.
	 */
	@SuppressWarnings("unchecked")
	public static Vector<BGSNotifyDataBase> getBGSNotifyInfo(String entity,String userName,String password) throws WSError {
		Document responseXML = xmlUtil.stringToDocument(entity);
		if (responseXML == null) {
			return null;
		}
		// Starts with capacity zero and grows as notify items are added.
		Vector<BGSNotifyDataBase> bgsNotifyVector = new Vector(0);
		
		//加入对yydata节点的query
		NodeList resultItems = responseXML
		    .getElementsByTagName("yydata");

		if (resultItems == null) {
			return null;
		}
		int n = resultItems.getLength();
		
		// One session object is shared across every yydata element, so a tag repeated in a later
		// yydata overwrites the value from an earlier one.
		SessionInfo sessionInfo = new SessionInfo();
		
		for(int i = 0;i< n;i++)
		{
			// The cast holds because getElementsByTagName yields only element nodes.
			Element itemNode = (Element) resultItems.item(i);
			NodeList resultItemsChildsNodes = itemNode
			    .getChildNodes();
	
			for (int j = 0; j < resultItemsChildsNodes.getLength(); j++) {
				Node node = resultItemsChildsNodes.item(j);
				// Whitespace text and comment nodes between tags are skipped, so only element
				// children reach the tag dispatch below.
				if (node.getNodeType() != Node.ELEMENT_NODE)
					continue;
				Element childNode = (Element) node;
			    if ("cmd".equals(childNode.getNodeName())) {
			    	if (childNode != null) {
			    		String cmd = childNode.getTextContent();
			    		// The check runs in document order, so a time or mails child that comes
			    		// before cmd has already written its file or database rows by the time
			    		// this returns null; the session itself is never saved in that case.
			    		if (!(cmd == null || cmd.trim().equals("13"))) {
			    			return null;
			    		}
			    	}
			    }
			    else if("code".equals(childNode.getNodeName())) {
				    sessionInfo.setCode(childNode.getTextContent().trim());
			    }
			    else if("description".equals(childNode.getNodeName())) {
			    	sessionInfo.setDescription(childNode.getTextContent().trim());
			    }
			    else if("uid".equals(childNode.getNodeName())) {
				    // The user id must come before time in the response, because the time entry is
				    // keyed by whatever getUserId returns at the moment time is read.
				    sessionInfo.setUserId(childNode.getTextContent().trim());
			    }
			    else if("sessionid".equals(childNode.getNodeName())) {
				    sessionInfo.setSessionId(childNode.getTextContent().trim());
			    }
			    else if("hosturl".equals(childNode.getNodeName())) {
				    sessionInfo.setHostUrl(childNode.getTextContent().trim());
			    }
			    else if("sex".equals(childNode.getNodeName())) {
				    sessionInfo.setSex(childNode.getTextContent().trim());
			    }
			    else if("time".equals(childNode.getNodeName())) {
			    	if (childNode != null) {
			    		String time = childNode.getTextContent();
			    		if (time != null) {
			    			try {
			    				RenmeVoApplication renmevo = RenmeVoApplication.getInstance();
				    			Properties properties = new Properties();
				    			String fileName = MainActivity.LOCAL_SAVE_EMAIL_TIME;
				    			// Existing entries are loaded first so that the times already
				    			// saved for other user ids survive the full rewrite below.
				    			boolean fileExist = Tools.checkFile(renmevo, fileName);
				    			if (fileExist) {
				        			FileInputStream fis = renmevo.openFileInput(fileName);
				        			properties.load(fis);
				        			fis.close();
				    			}
				    			LogUtils.e("receiverId: " + sessionInfo.getUserId() + "- 保存【localSavedTime】: " + time);
				    			// Each user id has one entry, so a response with uid "100" and
				    			// time "T" leaves 100=T in the file and replaces any earlier value
				    			// for that id.
				    			properties.put(sessionInfo.getUserId(), time);
				        		// MODE_PRIVATE truncates the file, which is why every loaded entry
				        		// is stored back together with the new one.
				        		FileOutputStream fos = renmevo.openFileOutput(fileName, Context.MODE_PRIVATE);
				        		properties.store(fos, "");
				        		fos.flush();
				        		fos.close();
			    			} catch (Exception e) {
								e.printStackTrace();
							}
			    		}
			    	}
			    }
			    else if("mails".equals(childNode.getNodeName())) {
			    	//加入对yydata.mails节点的query
					NodeList m_resultItems = responseXML.getElementsByTagName("mail");
					
					if (m_resultItems != null) {
						MailDb mailDb = MailDb.getMailOperater();
						
						ArrayList<Mail> mailArrayList = new ArrayList<Mail>();
						int m_n = m_resultItems.getLength();
						for(int k = 0;k< m_n;k++){
							Mail mail = new Mail();
							Element url_Node = (Element) m_resultItems.item(k);
							NodeList url_resultItemsChildsNodes = 
								url_Node.getChildNodes();
									
							for (int l = 0; l < url_resultItemsChildsNodes.getLength(); l++) {
								// Child nodes are not filtered by type here; text nodes report the
								// name "#text" and so match none of the branches.
								Node u_node = url_resultItemsChildsNodes.item(l);							
							    if ("id".equals(u_node.getNodeName())) {
							    	mail.setId(u_node.getTextContent());
							    } 
							    else if ("type".equals(u_node.getNodeName())) {
							    	mail.setType(u_node.getTextContent());
							    } 
							    else if ("vip".equals(u_node.getNodeName())) {
							    	mail.setVip(Tools.str2int(u_node.getTextContent())); 
							    } 
							    else if ("status".equals(u_node.getNodeName())) {
							    	mail.setStatus(Tools.str2int(u_node.getTextContent()));
							    }
							    else if ("senderId".equals(u_node.getNodeName())) {
							    	mail.setSenderId(u_node.getTextContent());
							    }
							    else if ("senderName".equals(u_node.getNodeName())) {
							    	mail.setSenderName(u_node.getTextContent());
							    }
							    else if ("time".equals(u_node.getNodeName())) {
							    	mail.setTime(u_node.getTextContent());
							    }
							    else if ("isUnread".equals(u_node.getNodeName())) {
							    	// Only the exact lowercase text "true" marks a mail unread;
							    	// any other value, such as "TRUE" or an empty string, counts
							    	// as read.
							    	mail.setUnread(u_node.getTextContent().equals("true")); 
							    }
							    else if ("version".equals(u_node.getNodeName())) {
							    	mail.setVersion(u_node.getTextContent());
							    }
							    else if ("showMsg".equals(u_node.getNodeName())) {
							    	mail.setShowMsg(u_node.getTextContent());
							    }
							    else if ("photoUrl".equals(u_node.getNodeName())) {
							    	mail.setPhotoUrl(u_node.getTextContent());
							    }
							}
							
							//已读状态标记为4
							if (!mail.isUnread()) {
								mail.setStatus(MailDb.STATUS_READ);
							}
							//写入邮件，判断数据库中是否有，有的话则update无内容则insert
							String checkSenderId = mail.getSenderId();
							// The existence check is keyed by sender id, so a stored row from the
							// same sender is updated in place. Two new mails from one sender in
							// the same response are both queued, because the check cannot see the
							// unsaved batch.
							boolean checkMailResult = mailDb.checkMail(checkSenderId);
							if(checkMailResult) {
								mailDb.updateMail(checkSenderId, mail);
							} 
							else {
								mailArrayList.add(mail);
							}
						}
						// New mails are written in a single batch, and only when at least one was
						// queued.
						if (mailArrayList.size() > 0) {
							mailDb.saveMailList(mailArrayList);
						}
					}
			    }
			    else if("urlItems".equals(childNode.getNodeName())) {
			    	//加入对yydata.urlItems节点的query
					NodeList m_resultItems = responseXML.getElementsByTagName("urlItem");
					
					if (m_resultItems != null) {
						int m_n = m_resultItems.getLength();
						for(int k = 0;k< m_n;k++){
							TabInfo tabInfo = new TabInfo() ;
							Element url_Node = (Element) m_resultItems.item(k);
							NodeList url_resultItemsChildsNodes = 
								url_Node.getChildNodes();
									
							for (int l = 0; l < url_resultItemsChildsNodes.getLength(); l++) {
								Node u_node = url_resultItemsChildsNodes.item(l);
								
								// Every child is trimmed, including whitespace text nodes, but
								// only url, id and loadlocal are kept; fields missing from the
								// item keep their defaults.
								String url_arg = u_node.getTextContent().trim();
							    if ("url".equals(u_node.getNodeName())) {
							    	tabInfo.url = url_arg;
							    } else if ("id".equals(u_node.getNodeName())) {
							    	tabInfo.id = url_arg;
							    } else if ("loadlocal".equals(u_node.getNodeName())) {
							    	tabInfo.loadlocal = url_arg;
							    }
							}
							sessionInfo.getTabInfoArray().add(tabInfo);
						}
					}
			    }
			    else if("notifyItems".equals(childNode.getNodeName())) {
			    	//加入对yydata.notifyItems节点的query
					NodeList m_resultItems = responseXML.getElementsByTagName("notifyItem");
					
					if (m_resultItems != null) {
						int m_n = m_resultItems.getLength();
						for(int k = 0;k< m_n;k++){
							BGSNotifyDataBase notifyBase = null;
							Element url_Node = (Element) m_resultItems.item(k);
							// DOM returns an empty string for a missing attribute, so an item
							// without a type matches no branch and is dropped.
							String type = url_Node.getAttribute("type");
							// 引导类型 0: dialog
							if (type != null && type.trim().equals("0")) {
								notifyBase = BGSNotifyInfoBuilder.getBGSNotifyDialog(responseXML, url_Node, type);
							}
							// 引导类型 1、2: notification
							else if(type != null && (type.trim().equals("1") || type.trim().equals("2"))) {
								notifyBase = BGSNotifyInfoBuilder.getBGSNotifyNotification(responseXML, url_Node, type);
							}
							// 引导类型 3: audio
							else if(type != null && type.trim().equals("3")) {
								notifyBase = BGSNotifyInfoBuilder.getBGSNotifyVoice(responseXML, url_Node, type);
							}
							// notifyBase stays null for an unknown type or for an item with no
							// child nodes at all; such items are skipped.
							if (notifyBase != null) {
								try {
									// Sex must appear before notifyItems to take effect. If it is
									// absent, so that Integer.valueOf receives null, or it is not
									// numeric, the NumberFormatException path sets 0.
									notifyBase.sex = Integer.valueOf(sessionInfo.getSex());
								} catch (NumberFormatException e) {
									e.printStackTrace();
									notifyBase.sex = 0;
								}
								bgsNotifyVector.addElement(notifyBase);
							}
						}
					}
			    }
			    else if("welcome".equals(childNode.getNodeName())) {
			    	Welcome welcome = new Welcome();
					// Unlike mails and urlItems, the welcome data is read only from this element's
					// own children.
					NodeList url_resultItemsChildsNodes = childNode.getChildNodes();
					for (int l = 0; l < url_resultItemsChildsNodes.getLength(); l++) {
						Node u_node = url_resultItemsChildsNodes.item(l);
						if ("url".equals(u_node.getNodeName())) {
							welcome.setWelcomeUrl(u_node.getTextContent());
						}
						else if ("myself".equals(u_node.getNodeName())) {
							NodeList url_myselfNodes = u_node.getChildNodes();	
							Myself myself = new Myself();
							for(int m = 0;m< url_myselfNodes.getLength();m++){
								Node u_myselfNode = url_myselfNodes.item(m);
								if ("name".equals(u_myselfNode.getNodeName())) {
							    	myself.setName(u_myselfNode.getTextContent());
								}
								else if ("icon".equals(u_myselfNode.getNodeName())) {
									myself.setIcon(u_myselfNode.getTextContent());
								}
							}
							welcome.setMyself(myself);
						}
						else if ("items".equals(u_node.getNodeName())) {
							// This search is scoped to the items element, so item tags elsewhere
							// in the document are not picked up.
							NodeList m_resultItems = ((Element) u_node).getElementsByTagName("item");
							
							if (m_resultItems != null) {
								int m_n = m_resultItems.getLength();
								ArrayList<WelcomeItem> listWelcomes = new ArrayList<WelcomeItem>();
								for(int k = 0;k< m_n;k++) {
									WelcomeItem welcomeItem = new WelcomeItem();// welcomeItem
									Element item_Node = (Element) m_resultItems.item(k);
									
									NodeList url_resultItemsChildsNodes1 = 
										item_Node.getChildNodes();
											
									int i_length = url_resultItemsChildsNodes1.getLength();
									for (int p = 0; p < i_length; p++) {
										 // This reassigns the outer loop's u_node. It has no
										 // effect, because the branch for the current child is
										 // already chosen and the outer loop assigns u_node again
										 // on its next pass.
										 u_node = url_resultItemsChildsNodes1.item(p);
										 if ("id".equals(u_node.getNodeName())) {
											 String id = u_node.getTextContent().trim();
											 welcomeItem.setId(id);
										 }
										 else  if ("icon".equals(u_node.getNodeName())) {
											 String icon = u_node.getTextContent().trim();
											 welcomeItem.setIcon(icon);
										 }
									 }
									listWelcomes.add(welcomeItem);
								}							
								welcome.setListWelcome(listWelcomes);							
							}
						}
						else if ("count".equals(u_node.getNodeName())) {
							// Count, minute, btnDesc and msgCount are stored as raw text, without
							// trimming or number parsing.
							welcome.setMaxSayHelloCount(u_node.getTextContent());
						}
						else if ("minute".equals(u_node.getNodeName())) {
							welcome.setMinute(u_node.getTextContent());
						}
						else if ("btnDesc".equals(u_node.getNodeName())) {
							welcome.setBtnDesc(u_node.getTextContent());
						}
						else if ("msgCount".equals(u_node.getNodeName())) {
							welcome.setMsgCount(u_node.getTextContent());
						}
					}
					sessionInfo.setWelcome(welcome);
			    }
			    else if("intercept".equals(childNode.getNodeName())) {
			    	Intercept intercept = new Intercept();
			    	//加入对yydata.intercept节点的query
					NodeList url_resultItemsChildsNodes = childNode.getChildNodes();
					for (int l = 0; l < url_resultItemsChildsNodes.getLength(); l++) {
						Node u_node = url_resultItemsChildsNodes.item(l);
						if ("url".equals(u_node.getNodeName())) {
							intercept.setUrl(u_node.getTextContent());
						}
						else if ("isPop".equals(u_node.getNodeName())) {
							String popStr = u_node.getTextContent();
							if (!StringUtils.isEmpty(popStr)){
								// Boolean.valueOf yields true only for "true" in any letter case;
								// every other non-empty text, like an empty or missing one, gives
								// false.
								intercept.setPop(Boolean.valueOf(popStr));
							} else {
								intercept.setPop(false);
							}
						}
						else if ("users".equals(u_node.getNodeName())) {
							// This is scoped to the users element, so only its user tags become
							// intercept users.
							NodeList m_resultItems = ((Element) u_node).getElementsByTagName("user");
							
							if (m_resultItems != null) {
								int m_n = m_resultItems.getLength();
								ArrayList<User> listUser = new ArrayList<User>();
								for(int k = 0;k< m_n;k++){
									User user = new User();
									Element item_Node = (Element) m_resultItems.item(k);
									
									NodeList url_resultItemsChildsNodes1 = 
										item_Node.getChildNodes();
											
									int i_length = url_resultItemsChildsNodes1.getLength();
									for (int p = 0; p < i_length; p++) {
										 u_node = url_resultItemsChildsNodes1.item(p);
										 try {
										 	if ("id".equals(u_node.getNodeName())) {
												 // getFirstChild is null for an empty element, and
												 // the resulting NullPointerException is caught
												 // below. Only that one field is left unset, and the
												 // remaining children of the user are still read.
												 String id = u_node.getFirstChild().getNodeValue().trim();
												 user.setId(id);
											 }
											 else  if ("icon".equals(u_node.getNodeName())) {
												 String icon = u_node.getFirstChild().getNodeValue().trim();
												 user.setIcon(icon);
											 }
											 else  if ("name".equals(u_node.getNodeName())) {
												 String name = u_node.getFirstChild().getNodeValue().trim();
												 user.setName(name);
											 }
											 else  if ("height".equals(u_node.getNodeName())) {
												 String height = u_node.getFirstChild().getNodeValue().trim();
												 user.setHeight(height);
											 }
											 else  if ("age".equals(u_node.getNodeName())) {
												 String age = u_node.getFirstChild().getNodeValue().trim();
												 user.setAge(age);
											 }
											 else  if ("income".equals(u_node.getNodeName())) {
												 String income = u_node.getFirstChild().getNodeValue().trim();
												 user.setIncome(income);
											 }
											 else  if ("hobby".equals(u_node.getNodeName())) {
												 String hobby = u_node.getFirstChild().getNodeValue().trim();
												 user.setHobby(hobby);
											 }
										 } catch (Exception e) {
											e.printStackTrace();
										 }
									}
									// A user is added even when every field failed, so the list
									// length always equals the number of user elements.
									listUser.add(user);
								}							
								intercept.setListUser(listUser);
							}
						}
					}
					sessionInfo.setIntercept(intercept);//设置数据
			    }
			}
		}
		// The caller's credentials are set after parsing, so no tag in the response can replace
		// them.
		sessionInfo.setUserName(userName);
		sessionInfo.setPassword(password);
		sessionInfo.setIsRegist("notice");
		//保存sessionInfo对象
		RenmeVoApplication.getInstance().saveSessionInfo(sessionInfo);
		Log.e("BGSNotifyInfoBuilder  getBGSNotifyInfo()","parse end");
		return bgsNotifyVector;
	}
	
	/**
	 * type: 1, 2   notification
	 * @param responseXML
	 * @param url_Node
	 * @return
	 * @throws WSError
	 */
	private static BGSNotifyNotificationData getBGSNotifyNotification(Document responseXML , Element url_Node , String type) throws WSError {
		// Builds the notification data for types 1 and 2. Only child texts that are not blank
		// replace the defaults, and they are kept untrimmed even though trim is used for the blank
		// test.
		BGSNotifyNotificationData notifyBase = null;
		NodeList url_resultItemsChildsNodes = url_Node.getChildNodes();
		if (url_resultItemsChildsNodes == null) {
			return null;
		}
		int m_n = url_resultItemsChildsNodes.getLength();
		// An item element with no child nodes at all yields null, while one holding only
		// whitespace text yields an object with only its type set.
		if (m_n > 0) {
			notifyBase = new BGSNotifyNotificationData();
			notifyBase.type = type;
			for(int k = 0;k< m_n;k++){
				Node property = url_resultItemsChildsNodes.item(k);
				if ("title".equals(property.getNodeName())) {
					String text = property.getTextContent();
					if (!(text == null || text.trim().equals("")))
						notifyBase.title = text;
				}
				else if ("id".equals(property.getNodeName())) {
					String id = property.getTextContent();
					if (!(id == null || id.trim().equals("")))
						notifyBase.id = id;
				}
				else if ("icon".equals(property.getNodeName())) {
					String url = property.getTextContent();
					if (!(url == null || url.trim().equals(""))) {
						notifyBase.iconUrl = url;
					}
				}
				else if ("pos".equals(property.getNodeName())) {
					String pos = property.getTextContent();
					if (!(pos == null || pos.trim().equals("")))
						notifyBase.pos = pos;
				}
				else if ("notification".equals(property.getNodeName())) {
					NodeList propertyChildsNodes = property.getChildNodes();
					if (propertyChildsNodes == null || propertyChildsNodes.getLength() <= 0) {
						continue;
					}
					int l_n = propertyChildsNodes.getLength();
					for(int l = 0;l< l_n;l++) {
						Node propertySub = propertyChildsNodes.item(l);
						if ("txt".equals(propertySub.getNodeName())) {
							String url = propertySub.getTextContent();
							if (!(url == null || url.trim().equals("")))
								notifyBase.notification.txt = url;
						}
						else if ("url".equals(propertySub.getNodeName())) {
							String url = propertySub.getTextContent();
							if (!(url == null || url.trim().equals(""))) {
								// A relative path becomes absolute; with host "H", session id "S"
								// and path "a/b", the stored url is "H/(S)/a/b".
								url = getEntireUrl(url);
								notifyBase.notification.url = url;
							}
						}
						else if ("fixed".equals(propertySub.getNodeName())) {
							String fixed = propertySub.getTextContent(); 
							if (!(fixed == null || fixed.trim().equals("")))
								notifyBase.notification.fixed = fixed;
						}
						else if ("pos".equals(propertySub.getNodeName())) {
							String pos = propertySub.getTextContent();
							if (!(pos == null || pos.trim().equals("")))
								notifyBase.notification.pos = pos;
						}
					}
				}			
			}
		}
		return notifyBase;
	}	
	
	/**
	 * type: 0   dialog
	 * @param responseXML
	 * @param url_Node
	 * @return
	 * @throws WSError
	 */
	private static BGSNotifyDialogData getBGSNotifyDialog(Document responseXML , Element url_Node , String type) throws WSError {
		// Builds the dialog data for type 0, reading time, id, the dialog text and its two
		// buttons, with the same blank-text rule as the notification builder.
		BGSNotifyDialogData notifyBase = null;
		NodeList url_resultItemsChildsNodes = url_Node.getChildNodes();
		if (url_resultItemsChildsNodes == null) {
			return null;
		}
		int m_n = url_resultItemsChildsNodes.getLength();
		if (m_n > 0) {
			notifyBase = new BGSNotifyDialogData();
			notifyBase.type = type;
			for(int k = 0;k< m_n;k++){
				Node property = url_resultItemsChildsNodes.item(k);
				if ("time".equals(property.getNodeName())) {
					String text = property.getTextContent();
					if (!(text == null || text.trim().equals("")))
						notifyBase.time = text;
				}
				else if ("id".equals(property.getNodeName())) {
					String id = property.getTextContent();
					if (!(id == null || id.trim().equals("")))
						notifyBase.id = id;
				}
				else if ("dialog".equals(property.getNodeName())) {
					NodeList propertyChildsNodes = property.getChildNodes();
					if (propertyChildsNodes == null || propertyChildsNodes.getLength() <= 0) {
						continue;
					}
					int l_n = propertyChildsNodes.getLength();
					for(int l = 0;l< l_n;l++) {
						Node propertySub = propertyChildsNodes.item(l);
						if ("txt".equals(propertySub.getNodeName())) {
							String url = propertySub.getTextContent();
							if (!(url == null || url.trim().equals("")))
								notifyBase.dialog.txt = url;
						}
						else if ("leftButton".equals(propertySub.getNodeName())) {
							// A button element with no children makes getBGSNotifyDialogBtn return
							// null, which replaces any button set earlier.
							notifyBase.dialog.leftBtn = getBGSNotifyDialogBtn(propertySub, "leftButton");
						}
						else if ("rightButton".equals(propertySub.getNodeName())) {
							notifyBase.dialog.rightBtn = getBGSNotifyDialogBtn(propertySub, "rightButton");
						}
					}					
				}
			}
		}
		return notifyBase;
	}	
	
	/**
	 * type: 3   audio
	 * @param responseXML
	 * @param url_Node
	 * @return
	 */
	private static BGSNotifyVoiceData getBGSNotifyVoice(Document responseXML , Element url_Node, String type) throws WSError {
		// Builds the voice data for type 3: a title, an id, an array of audio downloads and a
		// notification part expanded like the one for types 1 and 2.
		BGSNotifyVoiceData notifyBase = null;
		NodeList url_resultItemsChildsNodes = url_Node.getChildNodes();
		if (url_resultItemsChildsNodes == null) {
			return null;
		}
		int m_n = url_resultItemsChildsNodes.getLength();
		if (m_n > 0) {
			notifyBase = new BGSNotifyVoiceData();
			// The position defaults to "2" before the children are read, so it stays "2" unless a
			// notification child carries a non-blank pos.
			notifyBase.notification.pos = "2";
			notifyBase.type = type;
			for(int k = 0;k< m_n;k++){
				Node property = url_resultItemsChildsNodes.item(k);
				if ("title".equals(property.getNodeName())) {
					String title = property.getTextContent();
					if (!(title == null || title.trim().equals(""))){
						notifyBase.title = title;
					}
				}
				else if ("id".equals(property.getNodeName())) {
					String id = property.getTextContent();
					if (!(id == null || id.trim().equals(""))){
						notifyBase.id = id;
					}
				}
				else if ("audioArray".equals(property.getNodeName())) {
					NodeList propertyChildsNodes = property.getChildNodes();
					if (propertyChildsNodes == null || propertyChildsNodes.getLength() <= 0) {
						continue;
					}
					int l_n = propertyChildsNodes.getLength();
					// The array is sized by all child nodes and indexed by their positions, so
					// non-audio nodes leave null slots. For children [whitespace, audio,
					// whitespace] the array has length 3 and only index 1 set, so readers must
					// skip nulls.
					notifyBase.downLoadArray = new VoiceRecordDownLoad[l_n];
					for(int l = 0;l< l_n;l++) {
						Node propertySub = propertyChildsNodes.item(l);
						if ("audio".equals(propertySub.getNodeName())) {
							
							String fileId = null;
							String url = null;
							String fileSize = null;
							String timeLength = null;
							
							NodeList audioPrepList = propertySub.getChildNodes();
							int audioPrepCount = audioPrepList.getLength();
							for (int m = 0; m < audioPrepCount; m++) {
								Node audioPrep = audioPrepList.item(m);
								if ("fileId".equals(audioPrep.getNodeName())) {
									fileId = audioPrep.getTextContent();
								}
								else if ("url".equals(audioPrep.getNodeName())) {
									url = audioPrep.getTextContent();
								}
								else if ("fileSize".equals(audioPrep.getNodeName())) {
									fileSize = audioPrep.getTextContent();
								}
								else if ("timeLength".equals(audioPrep.getNodeName())) {
									timeLength = audioPrep.getTextContent();
								}
							}
							// An audio entry is kept only when all four of its parts are present;
							// otherwise its slot stays null.
							if (fileId != null
								&&	url != null
								&&	fileSize != null
								&&	timeLength != null) {
								// Long.valueOf throws on a non-numeric fileSize. Nothing on this
								// call path catches it, so the exception leaves getBGSNotifyInfo.
								VoiceRecordDownLoad downLoad = new VoiceRecordDownLoad(fileId, url, timeLength, Long.valueOf(fileSize));
								if (downLoad != null) {
									notifyBase.downLoadArray[l] = downLoad;
								}
							}
						}
					}					
				}
				else if ("notification".equals(property.getNodeName())) {
					NodeList propertyChildsNodes = property.getChildNodes();
					if (propertyChildsNodes == null || propertyChildsNodes.getLength() <= 0) {
						continue;
					}
					int l_n = propertyChildsNodes.getLength();
					for(int l = 0;l< l_n;l++) {
						Node propertySub = propertyChildsNodes.item(l);
						if ("txt".equals(propertySub.getNodeName())) {
							String txt = propertySub.getTextContent();
							if (!(txt == null || txt.trim().equals(""))){
								notifyBase.notification.txt = txt;
							}
						}
						else if ("url".equals(propertySub.getNodeName())) {
							String url = propertySub.getTextContent();
							if (!(url == null || url.trim().equals(""))){
								url = getEntireUrl(url);
								notifyBase.notification.url = url;
							}
						}
						else if ("fixed".equals(propertySub.getNodeName())) {
							String fixed = propertySub.getTextContent();
							if (!(fixed == null || fixed.trim().equals(""))){
								notifyBase.notification.fixed = fixed;
							}
						}
						else if ("pos".equals(propertySub.getNodeName())) {
							String pos = propertySub.getTextContent();
							if (!(pos == null || pos.trim().equals(""))){
								notifyBase.notification.pos = pos;
							}
						}
					}					
				}
			}
		}
		return notifyBase;
	}
	
	
	/**
	 * Builds a dialog button from its note, action and url children; it returns null when the
	 * button element has no child nodes. The url is expanded through getEntireUrl like the other
	 * link fields.
	 */
	private static BGSNotifyDialogBtnData getBGSNotifyDialogBtn(Node propertySub, String btnType) throws WSError {
		NodeList propertySubChildsNodes = propertySub.getChildNodes();
		if (propertySubChildsNodes == null || propertySubChildsNodes.getLength() <= 0) {
			return null;
		}
		BGSNotifyDialogBtnData btn = null;
		btn = new BGSNotifyDialogBtnData();
		btn.btnType = btnType;
		int countsSub = propertySubChildsNodes.getLength();
		for(int i = 0;i< countsSub;i++) {
			Node nodie = propertySubChildsNodes.item(i);
			if ("note".equals(nodie.getNodeName())) {
				String note = nodie.getTextContent();
				if (!(note == null || note.trim().equals(""))){
					btn.note = note;
				}
			}
			else if ("action".equals(nodie.getNodeName())) {
				String action = nodie.getTextContent();
				if (!(action == null || action.trim().equals(""))){
					btn.action = action;
				}
			}
			else if ("url".equals(nodie.getNodeName())) {
				String url = nodie.getTextContent();
				if (!(url == null || url.trim().equals(""))){
					url = getEntireUrl(url);
					btn.url = url;					
				}
			}
		}
		return btn;
	}	
	
	
	/**
	 * Assembles an absolute link as host, then "/(sessionId)", then "/" and the path. The host and
	 * session id come from the application's current session; the fallbacks are RenmeVoApiImpl.API
	 * for the host and the stored user data for the session id.
	 */
	private static String getEntireUrl(String url) {
		StringBuffer entireUrl = new StringBuffer();
		
		try {
			if (RenmeVoApplication.getInstance() != null
				&&	RenmeVoApplication.getInstance().getSessionInfo() != null 
				&&	RenmeVoApplication.getInstance().getSessionInfo().getHostUrl() != null) {
				entireUrl.append(RenmeVoApplication.getInstance().getSessionInfo().getHostUrl());
			} else {
				entireUrl.append(RenmeVoApiImpl.API);
			}
			if (RenmeVoApplication.getInstance() != null
				&&	RenmeVoApplication.getInstance().getSessionInfo() != null 
				&&	RenmeVoApplication.getInstance().getSessionInfo().getSessionId() != null) {
				entireUrl.append("/(" + RenmeVoApplication.getInstance().getSessionInfo().getSessionId() + ")");
			} else {
				// When the stored user data has no non-blank session id, the segment is omitted,
				// so host "H" and path "x" give "H/x".
				UserData    userData    = UserDataGetter.getUserData(RenmeVoApplication.getInstance().getContext());				
				if (userData != null) {
					if (userData.sessionID != null && !userData.sessionID.trim().equals("")) {
						entireUrl.append("/(" + userData.sessionID + ")");
					}
				}
			}
			if (url != null) {
				entireUrl.append("/" + url);
			}
		} catch (Exception e) {
			// A failure is logged and whatever had been appended so far is returned, which may be
			// just the host or an empty string.
			Log.e("BGSNotifyNotification getEntireUrl() error", e.getMessage());
		}
		
		return entireUrl.toString();
	}	
	
}
