/*
 * Reads a splash-screen configuration XML string into a SplashScreenInfo. It takes code, version
 * and needupdate from the direct children of each yydata element. From a splash child it takes
 * start, lenth, mainfile, bgcolour and textcolour. Each scalar value is the trimmed value of the
 * element's first child node, and most values are also logged. Parsing stops as soon as needupdate
 * reads "0", so document order decides which fields get filled.
 */
package com.renmevo.yyhl.xml.parser;

import android.util.Log;

import com.app.util.xml.xmlUtil;
import com.renmevo.yyhl.model.SplashScreenInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SplashScreenInfoBuilder
{
	/**
	 * Returns null when the string does not parse. Otherwise it returns the SplashScreenInfo built
	 * so far, which may be only partly filled.
	 */
	public static SplashScreenInfo getSessionInfo(String xmlString){
		
		Document responseXML = xmlUtil.stringToDocument(xmlString);
		if (responseXML == null)
			return null;
		
		Log.e("TAG:", "解析闪屏页XML配置信息！");
		
		NodeList resultItems = responseXML.getElementsByTagName("yydata");
		
		if (resultItems == null)
			return null;
		
		int n = resultItems.getLength();
		
		SplashScreenInfo ssi = new SplashScreenInfo();
		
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
					
					 // Each scalar tag reads only its first child node. An empty element has no
					 // child, so its field stays unset and nothing is logged.
					 if("code".equals(childNode.getNodeName()))
					{
						//1,解析返回码
						Node child = childNode.getFirstChild();
						if(child != null){
							String code = child.getNodeValue().trim();
							if(code != null){
								ssi.setCode(code);
							}
							Log.e("code:",code);
						}
						
					}else if("version".equals(childNode.getNodeName()))
					{
						//2,解析版本号
						Node child = childNode.getFirstChild();
						if(child != null){
							String version = child.getNodeValue().trim();
							if(version != null){
								ssi.setVersion(version);;
							}
							Log.e("version:",version);
						}
						
					}else if("needupdate".equals(childNode.getNodeName()))
					{
						//3,是否需要更新
						Node child = childNode.getFirstChild();
						if(child != null){
							String needupdate = child.getNodeValue().trim();
							if(needupdate != null){
								ssi.setIfNeedUpdate(needupdate);
							}
							Log.e("needupdate:",needupdate);
							
							//判断是否需要更新。如果不需要，则直接跳出整个函数，不再遍历其余节点。
							if(needupdate.equals("0")){
								return ssi;
							}
						}
						
					}else if("splash".equals(childNode.getNodeName()))
					{
						
						//4,再解析其他性质
						NodeList splashTagChildsNodes = childNode.getChildNodes();
						
						// splash children are not filtered by node type, but text nodes do not
						// match any of the tag names tested here.
						for (int k = 0; k < splashTagChildsNodes.getLength(); k++)
						{
							Node splashNode = splashTagChildsNodes.item(k);
							
							if("start".equals(splashNode.getNodeName()))
							{
								Node sn = splashNode.getFirstChild();
								if(sn != null){
									String start = sn.getNodeValue().trim();
									if(start != null){
										ssi.setStartDate(start);
									}
									Log.e("start:",start);
								}
								
							}else if("lenth".equals(splashNode.getNodeName()))
							{
								Node sn = splashNode.getFirstChild();
								if(sn != null){
									String length = sn.getNodeValue().trim();
									if(length != null){
										ssi.setLength(length);
									}
									Log.e("length:",length);
								}
								
							}else if("mainfile".equals(splashNode.getNodeName()))
							{
								// mainfile holds two values: filename is stored as the main file
								// name and file as the main file. Of the two, only filename is
								// logged.
								NodeList mainTagChildsNodes = splashNode.getChildNodes();
								
								for (int m = 0; m < mainTagChildsNodes.getLength(); m++)
								{
									Node mainFileNode = mainTagChildsNodes.item(m);
									
									if("filename".equals(mainFileNode.getNodeName())){
										Node mfn = mainFileNode.getFirstChild();
										if(mfn != null){
											String fileName = mfn.getNodeValue().trim();
											if(fileName != null){
												ssi.setMainFileName(fileName);
											}
											Log.e("mainFileName:",fileName);
										}
										
									}else if("file".equals(mainFileNode.getNodeName())){
									
										Node mfn = mainFileNode.getFirstChild();
										if(mfn != null){
											String file = mfn.getNodeValue().trim();
											if(file != null){
												ssi.setMainFile(file);
											}
										}
									}
								
								}
							}else if("bgcolour".equals(splashNode.getNodeName()))
							{
								Node sn = splashNode.getFirstChild();
								if(sn != null){
									String bg = sn.getNodeValue().trim();
									if(bg != null){
										ssi.setBgColor(bg);
									}
									Log.e("bgcolour:",bg);
								}
								
							}else if("textcolour".equals(splashNode.getNodeName()))
							{
								Node sn = splashNode.getFirstChild();
								if(sn != null){
									String bg = sn.getNodeValue().trim();
									if(bg != null){
										ssi.setTextColor(bg);
									}
									Log.e("textcolour:",bg);
								}
								
							}
						}
					}
				}
			}
		}
		return ssi;
	}

}
