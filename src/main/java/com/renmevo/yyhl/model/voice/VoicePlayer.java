/*
 * Plays a local voice file through one MediaPlayer and reports start and stop to a
 * VoicePlayerStateListener. The constructor routes an activity's volume keys to the music stream
 * and raises that stream to its maximum. startPlayVoice stops any playing clip, prepares the new
 * file synchronously and starts it. The completion callback, stopVoice and the error path each
 * release the player and clear the field. fileId holds the clip last set, and it is the id passed
 * in every listener call.
 */
package com.renmevo.yyhl.model.voice;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 用于播放本地语音
 *
 */
public class VoicePlayer 
{
	private String fileId = ""; //语音文件的Id
	private String path = ""; //语音文件路径的地址
	private MediaPlayer mediaPlayer = null; //用于播放语音的对象
	private AudioManager audioManager = null; //audioManager的管理对象
	private int currentVol = 8;
	
	private VoicePlayerStateListener voicePlayerStateListener = null; //用于监听语音播放状态的接口对象
	
	/**
	 * The listener is stored first and must be non-null, since every playback path calls it with
	 * no null check.
	 */
	public VoicePlayer(Context context,final VoicePlayerStateListener listener) throws Exception
	{
		voicePlayerStateListener = listener;
		if(context instanceof Activity)
		{
			((Activity)context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
		}
		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		// 将音乐流的音量调到最大
		int currentVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVol, AudioManager.FLAG_PLAY_SOUND);
	}
	
	public String getFileId() {
		return fileId;
	}
	
	
	/**
	* 播放语音 在UI线程中运行
	* @param fileIdT 语音文件的唯一FileId
	* @param path 语音文件的路径
	* 
	 */
	public void startPlayVoice(String fileIdT,String path)
	{
		FileInputStream fileInputStream = null;
		
		try
		{
			
			// The stop event sent here carries the previous clip's id, because fileId is only
			// replaced further down.
			if(mediaPlayer != null)
			{
				if(mediaPlayer.isPlaying())
				{
				    try
					{
				    	mediaPlayer.stop();
				    	voicePlayerStateListener.voiceStopPlayerWatcher(fileId);
					}
				    catch(Exception ex){}
				    
				    try
					{
				    	mediaPlayer.release();
					}
				    catch(Exception ex){}
				}
				
				mediaPlayer = null;
			}
			
			this.path = path;
			this.fileId = fileIdT;
			mediaPlayer = new MediaPlayer();
			
			File file = new File(this.path);
			// The stream is opened only so its file descriptor can feed setDataSource, and the
			// finally block closes it whether setup succeeds or fails.
			fileInputStream = new FileInputStream(file);
			// 指定播放文件
			mediaPlayer.setDataSource(fileInputStream.getFD());
			// 准备同步,会阻碍主线程
			mediaPlayer.prepare();
			// Attached after prepare and before start; it releases the player it is given and
			// clears the field, so a later startPlayVoice never touches a released player.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				public void onCompletion(MediaPlayer mp)
				{
					mp.release(); // 播放完成后释放播放器
					mediaPlayer = null;
					// 播放完成了，通知监听器
					voicePlayerStateListener.voiceStopPlayerWatcher(fileId);
				}
			});
			
			mediaPlayer.start();
			
			// 开始播放了，通知监听器
			voicePlayerStateListener.voiceStartPlayerWatcher(fileId);

		}
		catch (Exception e)
		{
			// Any failure, such as a missing file making FileInputStream throw, still produces a
			// stop event; the id is the new one if the failure came after the assignment above.
			voicePlayerStateListener.voiceStopPlayerWatcher(fileId);
			// 失败的播放器也要释放
			if(mediaPlayer != null)
			{
				mediaPlayer.release();
				mediaPlayer = null;
			}
			
			e.printStackTrace();
		}finally
		{
			if(fileInputStream != null)
			{
				try
				{
					fileInputStream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 停止播放语音
	 */
	public void stopVoice()
	{
		try
		{
			// Does nothing when no clip is playing, so a second call, or a call after completion,
			// sends no extra stop event.
			if( mediaPlayer != null && mediaPlayer.isPlaying())
			{
				mediaPlayer.stop();//停止
				voicePlayerStateListener.voiceStopPlayerWatcher(fileId);
				mediaPlayer.release(); // 释放播放器
				mediaPlayer = null;
			}
		}
		catch (Exception e) 
		{
			Log.e("e", e.getMessage());
		}
	}
}
