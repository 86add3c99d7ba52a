package com.renmevo.yyhl.model.voice;

import com.renmevo.yyhl.model.bgs.BGSNotifyNotificationData;

/**
 * VoiceRecordDownLoadNotify的下载监听接口
 *
 */
public interface VoiceRecordDownLoadNotifyListener
{
	/**
	* 下载成功的监听回调函数
	* @param notifyData Notification消息推送对象
	* 
	 */
	void downLoadSuccessed(BGSNotifyNotificationData notifyData);
}
