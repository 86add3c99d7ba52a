package com.renmevo.yyhl.model.voice;

/**
 * Both callbacks receive the fileId given to startPlayVoice; the stop callback also follows a
 * failed start.
 */
public interface VoicePlayerStateListener
{
	/**
	* 语音播放开始的事件监听
	* @param voiceId
	* 
	 */
	public void voiceStartPlayerWatcher(String voiceId);
	
	/**
	* 语音播放停止的事件监听
	* @param voiceId
	* 
	 */
	public void voiceStopPlayerWatcher(String voiceId);
}
