/*
 * Turns the server's reply text into a MyMessage. The "code" field is parsed as an integer and the
 * optional "des" field is copied. Any parse failure is logged and the message is returned with
 * only what was set before the failure.
 */
package com.wbtech.ums.tools;

import com.wbtech.ums.common.CommonUtil;
import com.wbtech.ums.objects.MyMessage;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 返回接收端解析获取服务器返回的json数据
 */
public class JSONParser {
	public static MyMessage parse(String jsonString) {
		MyMessage verified = new MyMessage();

		int code = -1;
		String des = null;
		try {
			JSONObject jObj = new JSONObject(jsonString);
			// getString accepts both "code":"0" and "code":0, and parseInt then gives 0 for either
			// form.
			String status = jObj.getString("code");
			code = Integer.parseInt(status);
			verified.setCode(code);

			// A reply without "des" leaves the description unset instead of failing.
			if (jObj.has("des")) {
				des = jObj.getString("des");
				verified.setDes(des);
			}
		} catch (JSONException e) {
			CommonUtil.printLog("JSONParser", e.toString());
		} catch (NumberFormatException e) {
			CommonUtil.printLog("JSONParser", e.toString());
		} catch (Exception e) {
			CommonUtil.printLog("JSONParser", e.toString());
		}
		return verified;
	}
}
