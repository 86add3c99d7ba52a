/*
 * Reads back the splash-screen settings and images that SplashScreenDataWriter stores in the app's
 * private files. getSplashScreenData confirms that sp.xml is in the file list, loads it with
 * file2String and parses it with xmlUtil.stringToDocument. It then copies the version, start,
 * length, mainfile, bgcolour and textcolour children of each data element into a single
 * SplashScreenData. getSplashImage opens a stored image by name, buffers all its bytes and decodes
 * them with BitmapFactory. The writer has to run first, or both methods return null.
 */
package com.renmevo.yyhl.xml;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.app.util.xml.xmlUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SplashScreenDataGetter {
		
		/**
		 * Must stay equal to the name in SplashScreenDataWriter, since that class writes the file
		 * this one reads.
		 */
		private static String FILE_NAME = "sp.xml";

		/**
		 * 读取
		 */
		public static SplashScreenData getSplashScreenData(Context context){
			// Remains null only when the file is missing or the parse result is null, so callers
			// can tell "no config" apart from a config whose fields are blank.
			SplashScreenData datas = null;
			
			boolean exitUserData = false;
			
			String[] files = context.fileList();
			for(String file: files){
				if(file.equals(FILE_NAME)) exitUserData = true;
			}
			
			if(exitUserData){
				Log.e("TAG:","读取本地配置文件信息！");
				String xmlString = file2String(context,"UTF-8");
				
				Document responseXML = xmlUtil.stringToDocument(xmlString);
				if (responseXML == null)
					return null;
				
				NodeList resultItems = responseXML.getElementsByTagName("data");
				if (resultItems != null) {

					int n = resultItems.getLength();
					
					String data = null;
					
					// Created once before the loop, so with several data elements a later value
					// for the same tag overwrites an earlier one, and tags missing from the file
					// keep the defaults from SplashScreenData.
					datas = new SplashScreenData();

					for (int i = 0; i < n; i++) {

						Element itemNode = (Element) resultItems.item(i);

						NodeList resultItemsChildsNodes = itemNode.getChildNodes();
						
						Element childNode = null;
						
						
						for(int j = 0; j < resultItemsChildsNodes.getLength(); j++) {

							Node node = resultItemsChildsNodes.item(j);
							
							// Text nodes between tags are skipped; elements with names not matched
							// below, including any secondfile tag, are ignored, so secondfile
							// keeps its empty default.
							if(node.getNodeType() == Node.ELEMENT_NODE){//判断改节点是否为Element类型节点
								 childNode = (Element) node;
								if("version".equals(childNode.getNodeName()))
								{
									// Example: <version> 2 </version> has one text child whose
									// trimmed value "2" becomes datas.version; an empty <version/>
									// has no child and leaves the default.
									Node datanode = childNode.getFirstChild();
									if(datanode != null )
									{
										data = datanode.getNodeValue().trim();
										if (data != null) 
											datas.version = data;
										Log.e("version:", data);
									}	
								}else if("start".equals(childNode.getNodeName()))
								{
									Node datanode = childNode.getFirstChild();
									if(datanode != null )
									{
										data = datanode.getNodeValue().trim();
										if (data != null) 
											datas.start = data;
										Log.e("start:", data);
									}	
								}else if("length".equals(childNode.getNodeName()))
								{
									Node datanode = childNode.getFirstChild();
									if(datanode != null )
									{
										data = datanode.getNodeValue().trim();
										if (data != null) 
											datas.length = data;
										Log.e("length:", data);
									}	
								}else if("mainfile".equals(childNode.getNodeName()))
								{
									Node datanode = childNode.getFirstChild();
									if(datanode != null )
									{
										data = datanode.getNodeValue().trim();
										if (data != null) 
											datas.mainfile = data;
										Log.e("mainfile:", data);
									}	
								}else if("bgcolour".equals(childNode.getNodeName()))
								{
									Node datanode = childNode.getFirstChild();
									if(datanode != null )
									{
										data = datanode.getNodeValue().trim();
										if (data != null) 
											datas.bgcolour = data;
										Log.e("bgcolour:", data);
									}	
								}else if("textcolour".equals(childNode.getNodeName()))
								{
									Node datanode = childNode.getFirstChild();
									if(datanode != null )
									{
										data = datanode.getNodeValue().trim();
										if (data != null) 
											datas.textcolour = data;
										Log.e("textcolour:", data);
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
		 * 以默认编码将本地配置文件读取为字符串，失败时返回null
		 */
		public static String file2String(Context context, String encoding) {
			InputStreamReader reader = null;
			StringWriter writer = new StringWriter();

			// The reader is created without a charset, so the platform default decodes the file
			// here.
			try {
				// 将内容读入内存
				reader = new InputStreamReader(context.openFileInput(FILE_NAME));
				// 将输入流写入输出流
				char[] buffer = new char[1024];
				int n = 0;
				while (-1 != (n = reader.read(buffer))) {
					writer.write(buffer, 0, n);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				// The finally block runs on the catch path's early return too, so the reader is
				// closed whether the copy succeeds or fails.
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
		
		/**
		 * 获取SplashScreen图片
		 */
		public static Bitmap getSplashImage(Context context, String fileName)
		{
			try {
				// openFileInput looks only in the app's private files directory, so fileName must
				// be a bare name such as the one passed to writeSpImage.
				FileInputStream inStream = context.openFileInput(fileName);
				ByteArrayOutputStream  outStream = new ByteArrayOutputStream();
				// The whole file is gathered in memory first because decodeByteArray needs the
				// complete byte array.
				byte[] buffer = new byte[1024]; //buffer存储每次读取的数据
				int length = -1;
				while((length = inStream.read(buffer)) != -1){
					outStream.write(buffer,0,length);
				}
				outStream.close();
				inStream.close();
				byte[] data = outStream.toByteArray();
				// decodeByteArray gives null for bytes it cannot decode as an image, so callers
				// see null both for that case and for read errors.
				return BitmapFactory.decodeByteArray(data, 0, data.length);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// Reached after a caught missing-file or read error.
			return null;
		}
}
