/*
 * Notification bean that also carries the voice download tasks; the array stays null until
 * assigned.
 */
package com.renmevo.yyhl.model.bgs;

import com.renmevo.yyhl.model.voice.VoiceRecordDownLoad;

/**
 *  语音推送消息的Bean对象
 * 
 */
public class BGSNotifyVoiceData extends BGSNotifyNotificationData
{
	public VoiceRecordDownLoad[] downLoadArray = null; //用于存放语音的下载对象
}
