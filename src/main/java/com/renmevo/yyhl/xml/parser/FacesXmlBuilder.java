/*
 * Loads a list of face pictures from an XML file in the app's assets into a FacesInfo. getContent
 * joins the asset's lines into one string and parses it. Under each yydata element it looks for a
 * faces element whose faceCount and rootDir attributes give the number of pictures and their
 * folder. parseFaceItemArray then turns that element's item children into pairs of description and
 * path. parseFaceItemList builds the same pairs as a list of FacePic objects.
 */
package com.renmevo.yyhl.xml.parser;

import android.content.Context;
import android.util.Log;

import com.app.util.xml.xmlUtil;
import com.renmevo.yyhl.model.FacePic;
import com.renmevo.yyhl.model.FacesInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FacesXmlBuilder {
	
	public static FacesInfo getContent(Context context,String xmlPath) throws Exception {
		InputStream is = null;
		InputStreamReader reader = null;
		BufferedReader bufferedReader = null;

		String line = null;
		StringBuffer sbb = new StringBuffer(0);
		Document responseXML = null;
		// 解析xml
		try {
			is = context.getAssets().open(xmlPath);
			reader = new InputStreamReader(is, "UTF-8");
			bufferedReader = new BufferedReader(reader);

			// readLine drops line breaks, so the lines are concatenated with nothing between them;
			// text content that spans lines in the asset loses its line breaks.
			line = bufferedReader.readLine();
			while (line != null) {
				sbb.append(line);
				line = bufferedReader.readLine();
			}

			// A blank asset returns null before any parsing is attempted.
			if (!sbb.toString().trim().equals("")) {
				responseXML = xmlUtil.stringToDocument(sbb.toString()
						.trim());
			} else {
				return null;
			}
		} catch (Exception e) {
			Log.e("errorr", e.getMessage());
			return null;
		}
		finally
		{
			// These closes run in finally and can themselves throw, which is why the method
			// declares throws Exception.
			if(bufferedReader != null)
			{
				bufferedReader.close();
			}
			if(reader != null)
			{
				reader.close();
			}
			if(is != null)
			{
				is.close();
			}	
		}
		if (responseXML == null) {
			return null;
		}
		NodeList resultItems = responseXML.getElementsByTagName("yydata");
		FacesInfo contentInfo = null;
		if (resultItems == null) {
			return null;
		}
		int n = resultItems.getLength();
		for (int i = 0; i < n; i++) {
			Element itemNode = (Element) resultItems.item(i);
			NodeList resultItemsChildsNodes = itemNode.getChildNodes();
			for (int j = 0; j < resultItemsChildsNodes.getLength(); j++) {
				Node node = resultItemsChildsNodes.item(j);
				if (node.getNodeType() != Node.ELEMENT_NODE)
					continue;

				Element childNode = (Element) node;

				
				if ("faces".equals(childNode.getNodeName())) {
					// A new FacesInfo is made for each faces element, so when there is more than
					// one, only the last is returned.
					contentInfo = new FacesInfo();
					// The attribute must hold an integer. An empty or non-numeric value makes
					// Integer.valueOf throw NumberFormatException, which leaves the method because
					// this code is outside the try.
					int faceCount = Integer.valueOf(childNode.getAttribute("faceCount"));
					String dirPath = childNode.getAttribute("rootDir");
					contentInfo.setFaceCount(faceCount);
					contentInfo.setDirPath(dirPath);
					NodeList faceList = childNode.getChildNodes();
					// With faceCount 0 the break leaves only the inner loop, so the result has a
					// count of 0 and the directory set, but no array.
					if(faceCount == 0)
					{
						break;
					}
					String[][] info = parseFaceItemArray(faceList,dirPath,faceCount);
					contentInfo.setFacesInfo(info);
				} 

			}
		}
		return contentInfo;
	}
	
	private static List parseFaceItemList(NodeList faceList,String dirPath)
	{
		List<FacePic> facesInfoList = new ArrayList<FacePic>(0);
		for (int i = 0, size = faceList.getLength(); i < size; i++) {	
			Node itemNode0 =faceList.item(i);		
			if (itemNode0.getNodeType() != Node.ELEMENT_NODE)
				continue;
			Element item = (Element) itemNode0;
			if ("item".equals(item.getNodeName())) 
			{
				String dec = item.getAttribute("description");
				String path = dirPath+File.separator+item.getAttribute("picName");
				FacePic picture = new FacePic(dec,path);
				facesInfoList.add(picture);
			}
		}
		return facesInfoList;
	}
	
	private static String[][] parseFaceItemArray(NodeList faceList,String dirPath,int faceCount)
	{
		// With dims {faceCount, 2}, Array.newInstance builds a faceCount by 2 String array. Row j
		// holds the description in column 0 and the full path in column 1. The number of item
		// elements must not exceed faceCount; rows beyond the items found stay null.
		int[] dims = {faceCount,2};
		String[][] facesInfoArray = (String[][]) Array.newInstance(String.class, dims);
		int i = 0,j = 0,size = faceList.getLength();
		while(i < size)
		{
			// i advances over every child node, including text, while j advances only on item
			// elements, so whitespace between tags leaves no gaps in the array.
			Node itemNode0 =faceList.item(i++);		
			if (itemNode0.getNodeType() != Node.ELEMENT_NODE)
				continue;
			Element item = (Element) itemNode0;
			if ("item".equals(item.getNodeName())) 
			{
				String dec = item.getAttribute("description");
				// For rootDir "face" and picName "a.png" on Android, where File.separator is "/",
				// the path becomes "face/a.png".
				String path = dirPath+File.separator+item.getAttribute("picName");
				facesInfoArray[j][0] = dec;
				facesInfoArray[j][1] = path;
				j++;
			}
		}
		return facesInfoArray;
	}
	
}
