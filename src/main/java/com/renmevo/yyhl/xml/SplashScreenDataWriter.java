/*
 * Saves splash-screen settings and images to app-private files for SplashScreenDataGetter to read
 * back. writeSpData serializes a SplashScreenInfo into sp.xml as one data element with six child
 * tags, replacing any earlier copy. writeSpImage decodes a Base64 string and writes the raw bytes
 * under the given file name, which the getter later opens by that same name.
 */
package com.renmevo.yyhl.xml;

import android.content.Context;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;

import com.renmevo.yyhl.model.SplashScreenInfo;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import org.xmlpull.v1.XmlSerializer;

public class SplashScreenDataWriter {
	
	private static String FILE_NAME = "sp.xml";
	
	/**
	 * 写入（新增/更新）本地配置
	 */
	public static void writeSpData(Context context, SplashScreenInfo sp){
	
		
		try {
			// MODE_PRIVATE truncates the existing sp.xml, so only the most recent settings
			// survive.
			FileOutputStream outStream = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
			OutputStreamWriter  outStreamWriter = new OutputStreamWriter(outStream,"UTF-8");
			BufferedWriter  bufWriter = new BufferedWriter(outStreamWriter);
			XmlSerializer  serializer = Xml.newSerializer();
			
			serializer.setOutput(bufWriter);  
		    serializer.startDocument("UTF-8",true); 
		    
		    serializer.startTag("","data");
		    
		    //版本号
		    serializer.startTag("", "version" );  
		    // These tag names must match the ones getSplashScreenData compares; getStartDate is
		    // stored under start, getBgColor under bgcolour and getTextColor under textcolour.
		    serializer.text(sp.getVersion());
	        serializer.endTag("", "version" );
	        
	        //开始时间
	        serializer.startTag("", "start" );  
		    serializer.text(sp.getStartDate());
	        serializer.endTag("", "start" );
	        
	        //持续时长
	        serializer.startTag("", "length" );  
		    serializer.text(sp.getLength());
	        serializer.endTag("", "length" );
	        
	        //主图片
	        serializer.startTag("", "mainfile" );  
		    serializer.text(sp.getMainFileName());
	        serializer.endTag("", "mainfile" );
	        
	        //背景色
	        serializer.startTag("", "bgcolour" );  
		    serializer.text(sp.getBgColor());
	        serializer.endTag("", "bgcolour" );
	        
	        //文字色
	        serializer.startTag("", "textcolour" );  
		    serializer.text(sp.getTextColor());
	        serializer.endTag("", "textcolour" );
	        
		    serializer.endTag("","data");
		  
		    serializer.endDocument();
		    // Closing flushes the buffered document to the file; without it the getter could find
		    // an empty or cut-off file.
		    bufWriter.close();
		    
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 保存图片文件
	 * @param context
	 * @param fileName 保存的文件名
	 * @param file Base64编码的图片内容
	 */
	public static void writeSpImage(Context context, String fileName,
			String file) {
		try {
			FileOutputStream fos = context.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			// Every 4 Base64 characters decode to 3 bytes, so a 4000-character string with no
			// padding or line breaks gives 3000 bytes of image data.
			byte[] b = Base64.decode(file, Base64.DEFAULT);
			fos.write(b);
			fos.close();
			// Logs the decoded byte count, which equals the number of bytes written to the file.
			Log.e("[" + fileName + "]大小:", b.length + "byte");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
