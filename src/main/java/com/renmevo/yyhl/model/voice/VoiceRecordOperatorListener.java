package com.renmevo.yyhl.model.voice;

/**
 * Recording callbacks. activeUpload receives the duration as whole seconds in decimal text, e.g.
 * "30" on auto-complete.
 */
public interface VoiceRecordOperatorListener {

	// 音量级别
	public void updateVoiceAmplitude(int vSize);

	/**
	 * 录音完成后启动上传录音文件
	 * 
	 * @param voiceFilePath 录音文件路径
	 * @param voiceFileName 录音文件名
	 * @param voiceTotalTime 录音时长（秒）
	 */
	public void activeUpload(String voiceFilePath, String voiceFileName, String voiceTotalTime);

	/**
	 * 显示自定义信息
	 * 
	 * @param msg 信息内容
	 */
	public void notifyMsg(String msg);

	/**
	 * 录音超时自动完成
	 */
	public void autoCompleteVoiceRecord();
}
