/*
 * Holds the static helpers that SessionInfoBuilder uses for parts of a yydata element. Each helper
 * scans the child nodes of the node it is given and matches them by exact, case-sensitive tag
 * name. It stores the trimmed text content of each match into a SessionInfo, or into a TabInfo for
 * url items. The dialog helper hands each button element on to a private left- or right-button
 * reader, and only the left one also reads a des attribute. When a tag repeats, later values
 * overwrite earlier ones, except in urlItems, where each child appends a new TabInfo.
 */
package com.renmevo.yyhl.xml.parser;

import com.renmevo.yyhl.model.SessionInfo;
import com.renmevo.yyhl.model.TabInfo;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class YYXmlParser {

	/* 解析SessionInfo的基本信息 */
	public static boolean parser_SessionBase(Node childNode, SessionInfo sessionInfo)
	{
		boolean find = false; 
		String name = childNode.getNodeName();
		// getTextContent joins the text of all descendants before trimming, so nested markup
		// inside these tags is flattened into one string.
		String content = childNode.getTextContent().trim();
		
		if(name.equals("pos"))
		{
			sessionInfo.setPos(content);
			find = true;
		}else if(name.equals("code"))
		{
			sessionInfo.setCode(content);
			find = true;
		}else if(name.equals("description"))
		{
			sessionInfo.setDescription(content);
			find = true;
		}else if(name.equals("uid"))
		{
			sessionInfo.setUserId(content);
			find = true;
		}else if(name.equals("sessionid"))
		{
			sessionInfo.setSessionId(content);
			find = true;
		}else if(name.equals("username"))
		{
			sessionInfo.setUserName(content);
			find = true;
		}else if(name.equals("password"))
		{
			sessionInfo.setPassword(content);
			find = true;
		}else if(name.equals("hosturl"))
		{
			sessionInfo.setHostUrl(content);
			find = true;
		}else if(name.equals("sex"))
		{
			sessionInfo.setSex(content);
			find = true;
		}else if(name.equals("adSwitch")){
			
			sessionInfo.setAdSwitch(content);
			find = true;
		}else if(name.equals("mmState")){
			
			sessionInfo.setMmState(content);
			find = true;
		}
		return find;
	}
	
	/* 解析popWebView节点下面的XML信息 */
	public static void parser_popWebView(Node pearentNode, SessionInfo siInfo)
	{
		NodeList nodes = pearentNode.getChildNodes();
		for(int i =0, len = nodes.getLength(); i < len; i++)
		{
			Node childNode = nodes.item(i);
			String name = childNode.getNodeName();
			String content = childNode.getTextContent().trim();
			
			if(name.equals("popFlag"))
			{
				siInfo.setPopFlag(content);
			}else if(name.equals("showClose"))
			{
				siInfo.setShowClose(content);
			}else if(name.equals("url"))
			{
				siInfo.setPopPageUrl(content);
			}
		}
	}
	
	/*解析urlItems节点下面的XML信息,urlItems里面有多个urlItem*/
	public static void parser_urlItems(Node pearentNode, SessionInfo siInfo)
	{
		NodeList nodes = pearentNode.getChildNodes();
		for(int i =0, len = nodes.getLength(); i < len; i++)
		{
			TabInfo tabInfo = new TabInfo();
			//解析urlItem信息
			Node childNode = nodes.item(i);
			parser_urlItem(childNode, tabInfo);
			
			siInfo.getTabInfoArray().add(tabInfo);
		}
		
	}
	
	/* 解析一个urlItem信息到tabInfo对象 */
	private static void parser_urlItem(Node pearentNode, TabInfo tabInfo)
	{
		NodeList nodes = pearentNode.getChildNodes();
		for(int i =0, len = nodes.getLength(); i < len; i++)
		{
			//解析urlItem信息
			Node childNode = nodes.item(i);
			
			String name = childNode.getNodeName();
			String content = childNode.getTextContent().trim();
			
			 if(name.equals("url"))
			{
				tabInfo.url = content;
			}
			else if(name.equals("id"))
			{
				tabInfo.id = content;
			}
			 else if(name.equals("loadlocal")){
				 tabInfo.loadlocal =content;
			 }
		}
	}
	
	// dialog信息的解析
	public static void parser_login_dialog(Node pearentNode, SessionInfo sessionInfo)
	{
		NodeList nodes = pearentNode.getChildNodes();
		for(int i =0, len = nodes.getLength(); i < len; i++)
		{
			Node childNode = nodes.item(i);
			
			String name = childNode.getNodeName();
			String content = childNode.getTextContent().trim();
			
			if(name.equals("title"))
			{
				sessionInfo.setDialogTitle(content);
			}
			else if(name.equals("txt"))
			{
				sessionInfo.setDialogContent(content);
				
			}else if(name.equals("leftButton"))
			{
				parser_dialog_leftButton(childNode, sessionInfo);
				
			}else if(name.equals("rightButton"))
			{
				parser_dialog_rightButton(childNode, sessionInfo);
			}
		}
	}
	
	private static void parser_dialog_leftButton(Node pearentNode, SessionInfo sessionInfo)
	{
		NodeList nodes = pearentNode.getChildNodes();
		for(int i =0, len = nodes.getLength(); i < len; i++)
		{
			Node childNode = nodes.item(i);
			
			String name = childNode.getNodeName();
			String content = childNode.getTextContent().trim();
			
			if(name.equals("note"))
			{
				sessionInfo.setLeftBtnNote(content);
			}
			else if(name.equals("action"))
			{
				sessionInfo.setLeftBtnAct(content);
				//得到download apk的名字
				if(content.equals("download"))
				{
					//从action节点的"des"属性读取
					NamedNodeMap attrs = childNode.getAttributes();    
					if(attrs != null){
					Node item = attrs.getNamedItem("des");    //得到des属性
					if(item != null)
					{
						String apkName = item.getNodeValue();
						sessionInfo.setApkName(apkName);
					}
				}
					
				}
			}else if(name.equals("url"))
			{
				sessionInfo.setLeftBtnUrl(content);
			}
		}
	}
	
	/**
	 * Unlike the left button, this reads only note and action. It has no url branch and no des
	 * attribute lookup.
	 */
	private static void parser_dialog_rightButton(Node pearentNode, SessionInfo sessionInfo)
	{
		NodeList nodes = pearentNode.getChildNodes();
		for(int i =0, len = nodes.getLength(); i < len; i++)
		{
			Node childNode = nodes.item(i);
			
			String name = childNode.getNodeName();
			String content = childNode.getTextContent().trim();
			
			if(name.equals("note"))
			{
				sessionInfo.setRightBtnNote(content);
			}
			else if(name.equals("action"))
			{
				sessionInfo.setRightBtnAct(content);
			}
		}
	}

}
