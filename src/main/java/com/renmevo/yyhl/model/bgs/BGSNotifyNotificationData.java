/*
 * Notification message bean that extends the base with type, ordering position, title, id and icon
 * URL strings, plus a nested notification body created at construction.
 */
package com.renmevo.yyhl.model.bgs;

/**
 *  Notification消息下的Bean对象
 *
 */
public class BGSNotifyNotificationData extends BGSNotifyDataBase
{

	public String type = null; //消息类型，参考BGSNotifyDataBase中的 TYPE_*（1为Guest消息，2为有新信件的消息）
	public String pos = null; //当多条消息同时来时，消息显示的顺序
	public String title = null;
	public String id = null; //消息id：1=招呼，2=未读邮件
	public String iconUrl = null; //图标地址
	public BGSNotifyNotificationSubData notification = new BGSNotifyNotificationSubData(); //Notification 推荐下的Bean对象
}
