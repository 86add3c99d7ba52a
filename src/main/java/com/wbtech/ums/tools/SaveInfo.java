/*
 * Appends a batch of JSON lines to the cache file named for its type, one record per line. The
 * write runs while holding the class lock that GetInfoFromFile also holds while reading, uploading
 * and deleting those files.
 */
package com.wbtech.ums.tools;

import android.content.Context;

import com.wbtech.ums.common.CommonUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class SaveInfo extends Thread {
	
	/**
	 * The batch handed over by the controllers, which pass in a copy of their buffer.
	 */
	ArrayList<String> lines ; 
	public String fileName;
	public Context context = null;

	public SaveInfo(Context myContext, String myFileName, ArrayList<String> arrayList) {
		lines = arrayList;
		fileName = myFileName;
		context = myContext;
	}

	public void run() {
		super.run();
		// The same lock as GetInfoFromFile, which deletes the files after uploading them.
		synchronized (SaveInfo.class) {
            try {
                String myPath = null;
                FileWriter fileWriter = null;
                // Shares its naming scheme with GetInfoFromFile so both classes open the same
                // file.
                File myFile = new File(context.getFilesDir(), "mobclick_agent_cached_" + context.getPackageName() + fileName);
                myPath = myFile.getAbsolutePath();
            
                if(myFile.exists()){
                	CommonUtil.printLog("path", myFile.getAbsolutePath());
				}else{
					// A missing file is created first, for example after an upload deleted it.
					myFile.createNewFile();
					CommonUtil.printLog("path", "No path");
				}
            
            
                // Opened in append mode, so earlier unsent batches stay ahead of the new lines.
                fileWriter = new FileWriter(myPath, true);
                BufferedWriter bufWrite = new BufferedWriter(fileWriter);
            
                for (String str : lines) {
                    bufWrite.write(str);
                    bufWrite.newLine();
                }
                bufWrite.close();
                fileWriter.close();
            } catch (IOException e) {
                // An IO failure is only printed, and the batch is not written.
                e.printStackTrace();
            }

		}
	}
}
