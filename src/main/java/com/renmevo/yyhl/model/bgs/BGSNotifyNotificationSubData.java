/*
 * Notification body with text, URL and fixed-flag strings, where pos starts as "0" rather than
 * null, unlike the other fields.
 */
package com.renmevo.yyhl.model.bgs;

import java.io.Serializable;

/**
 *  Notification推荐下的Bean对象
 * 
 */
public class BGSNotifyNotificationSubData implements Serializable
{
	public String txt = null; //文案
	public String url = null; //action=showpage时，需要加载的URL
	public String fixed = null; //是否固定
	public String pos = "0"; //当同时有多条消息产生时，消息显示的顺序
}
