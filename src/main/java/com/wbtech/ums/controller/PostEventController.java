/*
 * Buffers event records as JSON lines in a static list and writes them to the "Events" cache file
 * in batches. save adds one record and flushes when asked to, or when more than 10 lines are
 * waiting. A flush copies the list into a SaveInfo, posts it to the given handler and clears the
 * buffer.
 */
package com.wbtech.ums.controller;

import android.content.Context;
import android.os.Handler;

import com.wbtech.ums.common.AssembJSONObj;
import com.wbtech.ums.objects.PostObjEvent;
import com.wbtech.ums.tools.SaveInfo;

import java.util.ArrayList;

import org.json.JSONObject;

/*
 * 事件数据存放控制类
 */
public class PostEventController {
	/**
	 * One static buffer shared by every caller of this class.
	 */
	static ArrayList<String> lines = new ArrayList<String>(); // 事件记录缓存

	/*
	 * 事件数据存储方法
	 * 
	 * @param handler
	 * 
	 * @param context
	 * 
	 * @param obj - 事件实体对象
	 * 
	 * @param flushToFile - 是否将缓存区的数据直接写入到文件, false表示根据缓存区大小自己决定存到文件时机
	 */
	public static boolean save(Handler handler, Context context, PostObjEvent obj, boolean flushToFile) {

		JSONObject object = AssembJSONObj.getEventJOSNobj(obj);
		lines.add(object.toString());

		doSave(handler, context, flushToFile);
		return true;
	}

	/*
	 * 写入Events文件
	 */
	private static void doSave(Handler handler, Context context, boolean flushToFile) {
		// With flushToFile false, the 11th buffered line triggers a write. A null handler keeps
		// every line buffered, even on flushLines.
		if ((flushToFile || lines.size() > 10) && !(handler == null)) {
			// The posted copy is separate from the buffer, so clearing the buffer afterwards does
			// not empty the batch waiting to be written.
			SaveInfo saveInfo = new SaveInfo(context, "Events", (ArrayList<String>) lines.clone());
			// Posting runs SaveInfo.run on the handler's thread; no new thread is started.
			handler.post(saveInfo);
			lines.clear();
		}
	}

	/*
	 * 立即写入文件
	 */
	public static void flushLines(Handler handler, Context context) {
		doSave(handler, context, true);
	}

}
