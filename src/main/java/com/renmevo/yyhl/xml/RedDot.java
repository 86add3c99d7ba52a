/*
 * Stores one integer, visit, in a private XML file and returns it later as a string. writeData
 * turns the int into text and overwrites the file with <data><visit>n</visit></data>. getData
 * checks the file list, reads the file through file2String, parses it with
 * xmlUtil.stringToDocument and returns the trimmed visit text. Callers therefore get "3" rather
 * than 3 and must convert it themselves. Null comes back when the file is absent, the parse result
 * is null or no visit element has text.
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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class RedDot {
		
	/**
	 * Shared by all three methods, so the writer and readers always address the same private file.
	 */
	private static String FILE_NAME = "red_dot.xml";
	
	/**
	 * 写入（新增/更新）
	 * @return 始终为null
	 */
	public static String writeData(Context context, int visit){
		String datas = null;
		
		try {
			// MODE_PRIVATE truncates the old file, so the new count replaces the previous one
			// instead of being added to it.
			FileOutputStream outStream = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
			OutputStreamWriter  outStreamWriter = new OutputStreamWriter(outStream,"UTF-8");
			BufferedWriter  bufWriter = new BufferedWriter(outStreamWriter);
			XmlSerializer  serializer = Xml.newSerializer();
			
			serializer.setOutput(bufWriter);  
		    serializer.startDocument("UTF-8",true); 
		    
		    serializer.startTag("","data");
		    
		    serializer.startTag("", "visit" );  
		    // String concatenation converts any int, including negatives: a visit of -2 is stored
		    // as "-2".
		    serializer.text("" + visit);
	        serializer.endTag("", "visit" );
		    
		    serializer.endTag("","data");
		  
		    serializer.endDocument();
		    // The close flushes the buffered XML into the file; leaving it out risks an empty or
		    // partial document.
		    bufWriter.close();
		    
		}catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}
	
	/**
	 * 读取
	 */
	public static String getData(Context context){
		String datas = null;
		
		boolean exitData = false;
		
		// A missing file is detected here and leads straight to the null return at the end.
		String[] files = context.fileList();
		for(String file: files){
			if(file.equals(FILE_NAME)) exitData = true;
		}
		
		if(exitData){
			String xmlString = file2String(context,"UTF-8");
			
			Document responseXML = xmlUtil.stringToDocument(xmlString);
			if (responseXML == null)
				return null;
			
			// getElementsByTagName searches the whole document in order, so the first data element
			// holding a visit element with text decides the result.
			NodeList resultItems = responseXML.getElementsByTagName("data");
			if (resultItems != null) {

				int n = resultItems.getLength();
				
				for (int i = 0; i < n; i++) {

					Element itemNode = (Element) resultItems.item(i);

					NodeList resultItemsChildsNodes = itemNode.getChildNodes();
					
					Element childNode = null;
					
					for(int j = 0; j < resultItemsChildsNodes.getLength(); j++) {

						Node node = resultItemsChildsNodes.item(j);
						
						if(node.getNodeType() == Node.ELEMENT_NODE){//判断改节点是否为Element类型节点
							 childNode = (Element) node;
							// The tag name must match the "visit" written by writeData exactly.
							if("visit".equals(childNode.getNodeName()))
							{
								Node datanode = childNode.getFirstChild();
								if(datanode != null )
								{
									String data = datanode.getNodeValue().trim();
									if (data != null) {
										datas = data;
										// Example: for <visit> 7 </visit> this logs and returns
										// "7".
										Log.e("<--- visit计数 -->", data);
										return datas;
									}
								}	
							}
						}
					}
				}
			}

		}
		
		return datas;
	}
	
	/**
	 * 将本地文件内容读取为字符串，失败时返回null
	 */
	public static String file2String(Context context, String encoding) {
		InputStreamReader reader = null;
		StringWriter writer = new StringWriter();

		try {
			// 将内容读入内存
			if (encoding == null || "".equals(encoding.trim())){
				// Taken only for a null or blank encoding, reading with the platform default
				// charset.
				reader = new InputStreamReader(context.openFileInput(FILE_NAME));
			}else{
				reader = new InputStreamReader(context.openFileInput(FILE_NAME), encoding);
			}
			// 将输入流写入输出流
			char[] buffer = new char[1024];
			int n = 0;
			// Appends each chunk of n chars until read reports end of stream with -1.
			while (-1 != (n = reader.read(buffer))) {
				writer.write(buffer, 0, n);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (reader != null){
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return writer.toString();
	}
}
