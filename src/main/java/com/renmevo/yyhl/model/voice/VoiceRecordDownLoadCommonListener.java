package com.renmevo.yyhl.model.voice;

/**
 * VoiceRecordDownLoad的下载监听接口
 *
 */
public interface VoiceRecordDownLoadCommonListener
{
	/**
	* 下载成功的监听回调函数
	* @param voiceId
	* 
	 */
	void downLoadSuccessedWathcer(String voiceId);
	
	/**
	* 下载失败的监听回调函数
	* @param voiceId
	* 
	 */
	void downLoadFaieldWathcer(String voiceId);
}
