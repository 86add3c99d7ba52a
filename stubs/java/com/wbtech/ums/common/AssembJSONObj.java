package com.wbtech.ums.common;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;
import android.os.Build;

import com.wbtech.ums.UmsAgent;
import com.wbtech.ums.objects.PostObjEvent;
import com.wbtech.ums.objects.PostObjStatistic;

/**
 * Missing part of the analytics SDK: turns events, statistics and the client's data into the
 * JSON that the stats server takes.
 */
public class AssembJSONObj {

	public static JSONObject getEventJOSNobj(PostObjEvent event) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("event", event.event).put("label", event.label).put("extra", event.extra)
					.put("activity", event.activity).put("time", event.time);
		} catch (Exception e) {
			CommonUtil.printLog("AssembJSONObj", e.toString());
		}
		return obj;
	}

	public static JSONObject getStatisticsJOSNobj(PostObjStatistic statistic) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("key", statistic.key).put("value", statistic.value).put("time", statistic.time);
		} catch (Exception e) {
			CommonUtil.printLog("AssembJSONObj", e.toString());
		}
		return obj;
	}

	public static JSONObject getClientDataJSONObj(Context context) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("package", context.getPackageName()).put("os_version", Build.VERSION.RELEASE)
					.put("model", Build.MODEL).put("uid", UmsAgent.getUserIdentifier())
					.put("sex", UmsAgent.getSex()).put("isRegist", UmsAgent.getIsRegist());
		} catch (Exception e) {
			CommonUtil.printLog("AssembJSONObj", e.toString());
		}
		return obj;
	}

	public static JSONObject getTotalJOSNobj(JSONObject clientData, JSONArray events, JSONArray statistics) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("clientData", clientData).put("eventInfo", events == null ? new JSONArray() : events)
					.put("statistics", statistics == null ? new JSONArray() : statistics);
		} catch (Exception e) {
			CommonUtil.printLog("AssembJSONObj", e.toString());
		}
		return obj;
	}
}
