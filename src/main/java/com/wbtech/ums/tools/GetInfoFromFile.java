/*
 * Background thread that uploads the cached event and statistics records. It reads both cache
 * files line by line into JSON arrays, combines them with client data into one request, and posts
 * it to the statistics server. A file is deleted only when the parsed reply is verified and that
 * file was actually read. The whole pass holds the same class lock that SaveInfo uses for
 * appending, so writes and uploads never overlap.
 */
package com.wbtech.ums.tools;

import android.content.Context;

import com.wbtech.ums.common.AssembJSONObj;
import com.wbtech.ums.common.CommonUtil;
import com.wbtech.ums.common.NetworkUitlity;
import com.wbtech.ums.objects.MyMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 数据post线程
 */
public class GetInfoFromFile extends Thread {
    /**
     * Static, so creating another instance replaces the context that every instance uses.
     */
    public static Context context = null;

    public GetInfoFromFile(Context myContext) {
    	context = myContext;
    }

    public void run() {
    	// Saving waits while the files are read, uploaded and deleted, so no record written in
    	// between is deleted unsent.
    	synchronized (SaveInfo.class) {
    	
    		// Each call returns null for a missing file, and otherwise an array that can be empty
    		// or partial if reading fails.
    		JSONArray eventData = getData("Events");
    		JSONArray statisticsData = getData("Statistics");
    	
    		// When neither file exists, nothing is sent.
    		if (eventData != null || statisticsData != null) {
    			//组织客户端数据
    			JSONObject clientDataObj = AssembJSONObj.getClientDataJSONObj(context);
    		
    			//组织服务器接收的完整JSON对象
    			JSONObject totalJSON = AssembJSONObj.getTotalJOSNobj(clientDataObj, eventData, statisticsData);
    		
    			String responseString = NetworkUitlity.post("http://stats.example/netsend/android/userStatistics.jsp?type=json", totalJSON.toString());
    		
    			//解析接收端返回数据
    			MyMessage response = JSONParser.parse(responseString);
    			// If the reply is not verified, both files stay in place and are sent again on the
    			// next run.
    			if(response.isVerified()){
    				if (eventData != null) {
    	        		delData("Events");
    	        	}
    	        	if (statisticsData != null) {
    	        		delData("Statistics");
    	        	}
    			}
    		}
    	}
    }

    private JSONArray getData(String type) {
        JSONArray jsonArray = null;
        // Same path scheme as SaveInfo: files dir plus a fixed prefix, the package name and the
        // type.
        File myFile = new File(context.getFilesDir(), "mobclick_agent_cached_" + context.getPackageName() + type);
        if (!myFile.exists()) {
            return jsonArray;
        } else {
        	jsonArray = new JSONArray();
            try {
                FileReader fileReader = new FileReader(myFile);
                BufferedReader buffer = new BufferedReader(fileReader);
                String s = null;
                // Each line must hold one JSON object; a bad line ends reading, and the objects
                // read before it are still returned.
                while ((s = buffer.readLine()) != null) {
                	JSONObject jsonObject = new JSONObject(s);
                	jsonArray.put(jsonObject);
                }
                buffer.close();
                fileReader.close();
            } catch (Exception e) {
            	CommonUtil.printLog("UmsAgent",e.getMessage());
            }
        }
        
        return jsonArray;
    }

    private void delData(String type) {
        String myPath = null;
        myPath = new File(context.getFilesDir(), "mobclick_agent_cached_" + context.getPackageName() + type).getAbsolutePath();
        try {
            File myFile = new File(myPath);
            // The result of delete is not checked, so a file that failed to delete is not
            // reported.
            myFile.delete();
        } catch (Exception e) {
        	CommonUtil.printLog("UmsAgent",type + " fail to delete!!!");
        }
    }
}
