/*
 * Dialog message bean that adds type, time and id strings to the base and creates its nested
 * dialog body up front, so the body is non-null until replaced.
 */
package com.renmevo.yyhl.model.bgs;

/**
 *  Dialog消息的Bean对象
 *
 */
public class BGSNotifyDialogData extends BGSNotifyDataBase
{
	
	public String type = null; //消息类型，参考BGSNotifyDataBase中的 TYPE_*（0为DIALOG消息）
	public String time = null; //POP时的启动时间
	public String id = null; //消息id，参考BGSNotifyDataBase中的 ID_*：1=招呼，2=未读邮件，3=带有语音片段的邮件
	public BGSNotifyDialogSubData dialog = new BGSNotifyDialogSubData();
}
