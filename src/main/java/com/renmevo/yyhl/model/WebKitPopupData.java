/*
 * Builds popup settings from a JSON string during construction: a refresh flag, url and title,
 * plus width and height scales read from a nested layout object and clamped to fixed ranges. Any
 * parse error is only logged; fields read before the failure keep their new values and the rest
 * keep their defaults.
 */
package com.renmevo.yyhl.model;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

public class WebKitPopupData implements Serializable {
	
	private String title;
	private String url;
	private float widthScale = 1.0f;
	private float heightScale = 0.9f;
	private int refreshFlag = 0;

	public WebKitPopupData(String jsonstring) {
		parseJson(jsonstring);
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public float getWidthScale() {
		return widthScale;
	}

	public float getHeightScale() {
		return heightScale;
	}

	public int getRefreshFlag() {
		return refreshFlag;
	}

	private void parseJson(String jsonstring) {
		try {
			JSONObject jo = new JSONObject(jsonstring);
			Log.e("jsonstring:", jo.toString());
			// refresh is read as a string and then parsed; a non-numeric value throws here, so
			// url, title and the scales are never read.
			refreshFlag = Integer.valueOf(jo.getString("refresh"));
			url = jo.getString("url");
			title = jo.getString("title");
			JSONObject layout = jo.getJSONObject("layout");
			widthScale = Float.valueOf(layout.getString("width"));
			heightScale = Float.valueOf(layout.getString("height"));
		
			// Clamps the scales, for example: width 1.2 becomes 1.0 and height 1.2 becomes 0.9,
			// while below 0.5, width 0.3 resets to 1.0 and height 0.3 to 0.9, so width ends in 0.5
			// to 1.0 and height in 0.5 up to just under 1.0.
			widthScale=widthScale >= 1.0f ? 1.0f : widthScale;
			heightScale=heightScale >= 1.0f ? 0.9f : heightScale;

			widthScale=widthScale < 0.5f ? 1.0f : widthScale;
			heightScale=heightScale < 0.5f ? 0.9f : heightScale;

			Log.e("json parsed:", "url=" + url + " title=" + title
					+ " refresh=" + refreshFlag + " widthScale=" + widthScale
					+ " heightScale=" + heightScale);

		} catch (Exception e) {
			Log.e(WebKitPopupData.class.getName() + " parseJson() Exception",
					e.getMessage());
		}
	}
}
