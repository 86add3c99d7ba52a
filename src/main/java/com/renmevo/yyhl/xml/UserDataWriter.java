/*
 * Saves a UserData as the XML file data.xml in app-private storage and copies it to a backup path
 * on external storage; recoverXml copies that backup back over the private file. The tag names
 * written here are the ones UserDataGetter reads, so renaming a tag on one side requires the same
 * change on the other.
 */
package com.renmevo.yyhl.xml;

import android.content.Context;
import android.os.Environment;
import android.util.Xml;

import com.app.util.file.FileUtils;
import com.renmevo.yyhl.RenmeVoApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import org.xmlpull.v1.XmlSerializer;

public class UserDataWriter {

	public static final String FILE_NAME = "data.xml";

	public static String writeUserData(Context context, UserData data) 
	{
		try 
		{
			// MODE_PRIVATE replaces any earlier content, so each call rewrites the whole file
			// rather than appending to it.
			FileOutputStream fos = context.openFileOutput(FILE_NAME,
					Context.MODE_PRIVATE);
			OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
			BufferedWriter bw = new BufferedWriter(osw);
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(bw);
			// The true argument marks the document as standalone in the XML declaration.
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "data");
			serializer.startTag("", "savepass");
			serializer.text(data.savePass);
			serializer.endTag("", "savepass");

			serializer.startTag("", "autologin");
			serializer.text(data.autoLogin);
			serializer.endTag("", "autologin");

			serializer.startTag("", "username");
			serializer.text(data.userName);
			serializer.endTag("", "username");

			serializer.startTag("", "password");
			serializer.text(data.password);
			serializer.endTag("", "password");
			
			serializer.startTag("", "session");
			serializer.text(data.sessionID);
			serializer.endTag("", "session");
			
			serializer.startTag("", "sex");
			serializer.text(data.sex);
			serializer.endTag("", "sex");

			serializer.endTag("", "data");
			serializer.endDocument();
			fos.flush();
			// Closing the BufferedWriter flushes its buffered characters through the
			// OutputStreamWriter into the file; the backup below runs after this so the copy holds
			// the complete document.
			bw.close();

			String xmlPath = context.getFilesDir().getAbsolutePath()
					+ File.separator + FILE_NAME;
			backUpXml(xmlPath);
		} 
		catch (Exception ex) 
		{
			return null;
		}
		// Both the success path and the catch return null. An exception skips the backup and can
		// leave the private file truncated or partly written.
		return null;
	}

	// 备份文件
	private static void backUpXml(String xmlPath) 
	{
		//判断SDCard是否存在
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			String bakXmlPath = FileUtils.createBackupPath(RenmeVoApplication.getInstance().getContext(), FILE_NAME);
			FileUtils.copyFile(xmlPath, bakXmlPath);
		}
	}

	/**
	 * Copies the backup over data.xml, and does nothing when external storage is not mounted. Like
	 * backUpXml, it takes the backup path from the application instance's context rather than from
	 * the one passed in.
	 */
	public static void recoverXml(Context context) {
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			String recoveredPath = context.getFilesDir().getAbsolutePath() + File.separator + FILE_NAME;
			String bakXmlPath = FileUtils.createBackupPath(RenmeVoApplication.getInstance().getContext(), FILE_NAME);
			FileUtils.copyFile(bakXmlPath, recoveredPath);
		}
	}

}
