/*
 * Serializable base for the notification message beans, holding the user's sex field plus shared
 * constants: string type codes, integer ids and one flag string.
 */
package com.renmevo.yyhl.model.bgs;

import java.io.Serializable;

/**
 *  消息Bean的基类
 *
 */
public class BGSNotifyDataBase implements Serializable
{

	/**
	 * Kept fixed so that instances serialized by one build of this class still deserialize in
	 * another.
	 */
	private static final long serialVersionUID = 5779934741715720353L;
	public int sex = 0; //用户性别
	
	public static final String TYPE_DIALOG = "0"; //Dialog消息
	public static final String TYPE_GUEST = "1"; // 有新招呼的消息
	public static final String TYPE_MAIL = "2"; // 有未读邮件的消息
	public static final String TYPE_MAIL_VOICE = "3"; // 带有语音片段的邮件的消息

	public static final int ID_GUEST = 1; 
	public static final int ID_MAIL = 2; 
	public static final int ID_MAIL_VOICE = 3; 
	
	public static final String BGS_NOTIFY_INTENT_OBJECT_FLSG = "startBGSActivity";
}
