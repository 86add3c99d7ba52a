/*
 * Loads the saved login settings from the app-private file data.xml into a UserData object.
 * getUserData first checks the context's file list for that name. It then reads the whole file as
 * UTF-8 text through file2String, parses it with xmlUtil.stringToDocument, and copies the trimmed
 * text of known child elements of each data element into the matching fields. The layout it reads
 * is the one UserDataWriter produces: a data root holding savepass, autologin, username, password,
 * session and sex. It returns null when the file is absent or cannot be turned into a Document.
 */
package com.renmevo.yyhl.xml;

import android.content.Context;

import com.app.util.xml.xmlUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UserDataGetter {
	
	public static UserData getUserData(Context context) 
	{
		// fileList lists only the app's private files, so this existence check keeps openFileInput
		// from being reached on a first run, before anything has been saved.
		String[] files = context.fileList();
		boolean exitUserData = false;
		for(String file : files)
		{
			if(file.equals("data.xml"))
			{
				exitUserData = true;
			}
		}
		if(exitUserData)
		{
			String xmlStr = file2String(context, "UTF-8");
			Document responseXML = xmlUtil.stringToDocument(xmlStr);
			if (responseXML == null) {
				return null;
			}
			
			NodeList resultItems =responseXML.getElementsByTagName("data");
			if(resultItems == null)
			{
				return null;
			}
			int n= resultItems.getLength();
			UserData data = new UserData();
			// Every data element is walked, so if the file holds more than one, a tag seen later
			// overwrites the value set from an earlier one. Tags missing from the file leave the
			// field at whatever UserData's constructor set.
			for (int i = 0; i < n; i++)
			{
				Element itemNode = (Element) resultItems.item(i);
				NodeList resultItemsChildsNodes = itemNode.getChildNodes();
				for (int j = 0; j < resultItemsChildsNodes.getLength(); j++) 
				{
					Node node = resultItemsChildsNodes.item(j);
					// Whitespace text nodes between tags are skipped here, so only element
					// children are matched by name.
					if (node.getNodeType() != Node.ELEMENT_NODE)
						continue;

					Element childNode = (Element) node;

					if ("savepass".equals(childNode.getNodeName()))
					{
						// An empty element such as <username/> has no first child, so its field is
						// left unchanged.
						Node textNode = childNode.getFirstChild();
						if (textNode != null) 
						{
							String pass = textNode.getNodeValue().trim();
							if (pass != null) 
							{
								data.savePass = pass;
							}
						}
					} 
					else if ("autologin".equals(childNode
							.getNodeName())) 
					{
						Node textNode = childNode.getFirstChild();
						if (textNode != null) 
						{
							String autoLogin = textNode.getNodeValue().trim();
							if (autoLogin != null) 
							{
								data.autoLogin = autoLogin;
							}
						}

					} 
					else if ("username".equals(childNode.getNodeName())) 
					{
						Node textNode = childNode.getFirstChild();
						if (textNode != null) 
						{
							String userName = textNode.getNodeValue().trim();
							if (userName != null) 
							{
								data.userName = userName;
							}
						}

					} 
					else if ("password".equals(childNode.getNodeName()))
					{
						Node textNode = childNode.getFirstChild();
						if (textNode != null) 
						{
							String password = textNode.getNodeValue().trim();
							if (password != null) 
							{
								data.password = password;
							}
						}
					} 
					else if ("session".equals(childNode.getNodeName()))
					{
						Node textNode = childNode.getFirstChild();
						if (textNode != null) 
						{
							String sessionID = textNode.getNodeValue().trim();
							if (sessionID != null) 
							{
								data.sessionID = sessionID;
							}
						}
					}
					else if ("sex".equals(childNode.getNodeName()))
					{
						Node textNode = childNode.getFirstChild();
						if (textNode != null) 
						{
							String sex = textNode.getNodeValue().trim();
							if (sex != null) 
							{
								data.sex = sex;
							}
						}
					}
				}
			}
			return data;
		}
		else
		return null;
		
	}
	
   /**
    * Reads data.xml whole into a String; the file name is fixed and only the encoding varies. A
    * null or blank encoding falls back to the platform default charset. Any failure while opening
    * or reading is printed and yields null.
    */
   public static String file2String(Context context, String encoding) 
   {
	   
		InputStreamReader inputStreamReader = null;
		StringWriter writer = new StringWriter();
		int count = -1;
		char[] tempBuff = new char[1024];
		try 
		{
			if (encoding == null || "".equals(encoding.trim())) 
			{
				inputStreamReader = new InputStreamReader(context.openFileInput("data.xml"));
			}
			else 
			{
				inputStreamReader = new InputStreamReader(context.openFileInput("data.xml"), encoding);
			}

			while (true) 
			{
				// read returns the number of chars it filled, which may be fewer than 1024 on the
				// last chunk, and -1 at end of stream; only the filled part is copied.
				count = inputStreamReader.read(tempBuff);
				if (-1 == count)
					break;
				writer.write(tempBuff, 0, count);
			}

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			// Closing in finally releases the file handle both on success and after the early
			// return from the catch.
			if(inputStreamReader!=null)
			{
				try 
				{
					inputStreamReader.close();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
		}

		return writer.toString();
	}
}
