package com.renmevo.yyhl.model.voice;

/**
 * VoiceRecordDownLoad的下载事件处理接口
 *
 */
public interface VoiceRecordDownLoadHandler
{
	/**
	* 处理VoiceRecordDownLoad的下载事件
	* @param objDownloadCurrent 当前下载的实例对象
	* 
	 */
	void downLoadDoneHandler(VoiceRecordDownLoad objDownloadCurrent);
}
