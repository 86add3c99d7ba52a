/*
 * Records microphone audio as AMR-NB into one file whose path the constructor builds from the
 * folder and suffix that VoiceRecordFileOperator supplies. startVoiceRecord builds a fresh
 * MediaRecorder and starts it. If a Handler is set, it also starts a 50 ms loop that sends volume
 * and final-seconds countdown messages. A recording ends either through stopVocieRecord or through
 * the recorder's 30-second max-duration callback; both release the recorder, keep or delete the
 * file through voiceRecordedSet and pass path, name and seconds to the listener for upload. The
 * mediaRecorder and isRecording fields are shared by these paths and the callbacks, and a null
 * recorder marks a recording that has already ended.
 */
package com.renmevo.yyhl.model.voice;

import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class VoiceRecordOperator {
	private static int SAMPLE_RATE_IN_HZ = 8000;
	private MediaRecorder mediaRecorder = null;

	private final int RECORD_SECONDS_MIN_UPLOAD = 1;
	/**
	 * Both limits are in milliseconds and are divided by 1000 where used: 30000 caps a recording
	 * at 30 s, and 5000 makes the countdown start at second 25.
	 */
	private final int RECORD_MILLIS_SECONDS_MAX_LIMIT = 30000;
	private final int RECORD_SECONDS_NOTICE_USER = 5000;// 最后5秒是提示时间
	private StringBuffer filePath = new StringBuffer("");

	/**
	 * Whole seconds of the last recording; the VoiceRecordTimeTick constructor sets it to 0, and
	 * stop or the max-duration callback sets it.
	 */
	private int voiceTotalTime = 0;
	private long msStartRecord = 0;
	private Timer timer = new Timer();

	private VoiceRecordTimeTick voiceRecordTimeTick = null;
	private boolean isRecording = false;
	private VoiceRecordOperatorListener voiceRecordNotifyListener = null;
	private String voiceRecordFileName = null;

	private AudioManager audioManager = null;
	private Handler handler = null;
	private int reservedValue;

	/**
	 * The path is fixed here for the object's life: folder D, name N and suffix S give D +
	 * separator + N + S, so each start overwrites the same file.
	 */
	public VoiceRecordOperator(String voiceRecName, Handler handler_) {
		reservedValue = 0;
		setHandler(handler_);
		voiceRecordFileName = voiceRecName;
		filePath.append(VoiceRecordFileOperator.getInstance().getFolderDirPath());
		filePath.append(File.separator);
		filePath.append(voiceRecName);
		filePath.append(VoiceRecordFileOperator.getInstance().getVoiceFileSuffix());
	}

	public void setHandler(Handler handler_) {
		handler = handler_;
	}

	public void setVoiceRecordNotifyListener(VoiceRecordOperatorListener voiceRecordNotifyListener_) {
		voiceRecordNotifyListener = voiceRecordNotifyListener_;
	}

	public String getRecordFilePath() {
		return filePath.toString();
	}

	/**
	 * Unlike the stop and callback paths, this leaves the recorder assigned rather than releasing
	 * it and setting it to null.
	 */
	public void resetMediaRecorder() {
		if (mediaRecorder != null) {
			mediaRecorder.reset();
		}
	}

	/**
	 * Releases any previous recorder and configures a fresh one. The audio source must be set
	 * before the output format, and the format before the encoder, or MediaRecorder rejects the
	 * calls.
	 */
	private void initMediaRecorder() {
		try {
			if (mediaRecorder != null) {
				mediaRecorder.release();
				mediaRecorder = null;
			}
			if (mediaRecorder == null) {
				mediaRecorder = new MediaRecorder();
				mediaRecorder.reset();
				// 一定要按照此顺序进程否则无法录音
				mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置麦克风
				mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);// 音频输出格式
				mediaRecorder.setMaxDuration(RECORD_MILLIS_SECONDS_MAX_LIMIT);// 录音的最大持续时间
				mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);// 录音保存的格式, 音频编码

				mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
					@Override
					public void onError(MediaRecorder mr, int what, int paraExra) {
						// Only the unknown-error code is handled. The recording is marked ended,
						// and the recorder is released and nulled so a later stopVocieRecord sends
						// no upload. The partial file is then deleted.
						if (what != MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN) {
							return;
						}
						try {
							isRecording = false;
							if (voiceRecordNotifyListener != null) {
								voiceRecordNotifyListener.notifyMsg("录音失败!请重新录音 !");
							}
							mr.release();
							mediaRecorder = null;
						} catch (Exception e) {
							Log.e("e", e.getMessage());
						}
						try {
							// 出错后删除录音文件
							final File file = new File(filePath.toString().trim());
							if (file != null && file.exists()) {
								file.delete();
							}
						} catch (Exception e) {
							Log.e("e", e.getMessage());
						}
					}
				});
				mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
					@Override
					public void onInfo(MediaRecorder mr, int what, int extra) {
						if (what != MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
							return;
						}
						// Hitting the cap counts as exactly 30 s whatever the clock says. Nulling
						// the recorder below means a later stopVocieRecord sees nothing to stop
						// and does not upload a second time.
						voiceTotalTime = RECORD_MILLIS_SECONDS_MAX_LIMIT / 1000;// 30 秒
						try {
							isRecording = false;
							mediaRecorder.release();
							mediaRecorder = null;

							voiceRecordedSet();
							if (voiceTotalTime >= RECORD_SECONDS_MIN_UPLOAD) {
								if (voiceRecordNotifyListener != null) {
									voiceRecordNotifyListener.autoCompleteVoiceRecord();// 自动完成
									voiceRecordNotifyListener.activeUpload(filePath.toString().trim(), voiceRecordFileName, String.valueOf(voiceTotalTime));
								}
							}
						} catch (Exception e) {
							Log.e("e", e.getMessage());

						}
					}
				});
			}
		} catch (Exception e) {
			Log.e(this.getClass().getName(), e.getMessage());
		}
	}

	/**
	 * Reposts itself every 50 ms on the handler while isRecording holds, and stops itself once
	 * that flag is false. Each message carries the volume level in arg1 and, in the last seconds,
	 * the seconds left in arg2.
	 */
	private Runnable updateMicStatusTimer = new Runnable() {
		public void run() {
			int ms = recordCountdown();// 倒数计时，提示
			int vSize = gotMicStatus();// 录音音量大小
			if (isRecording && handler != null) {
				Message msg = new Message();
				msg.arg1 = vSize;
				if (ms > 0) {
					msg.arg2 = ms;// x秒后停止录音...
				}
				handler.sendMessage(msg);
				handler.postDelayed(updateMicStatusTimer, 50);
			}
		}
	};

	public int gotMicStatus() {
		int vSize = 0;
		if (mediaRecorder != null) {
			// 麦克风振幅，在0～32767之间
			vSize = 10 * mediaRecorder.getMaxAmplitude() / 16384;
			Log.i("i","麦克风音量大小： "+vSize); 
			
		}
		return vSize;
	}

	/**
	 * 倒计时计数,剩5秒自动提示用户
	 * 
	 * @return 剩余秒数，不在提示时间内为0
	 */
	private int recordCountdown() {
		int ms = 0;
		// Whole seconds since msStartRecord. Seconds 25 to 30 map to 5 down to 0; for example, 27
		// gives 3, and 30 gives 0, which sends no countdown.
		int sc = (int) (System.currentTimeMillis() - msStartRecord) / 1000;
		if (sc >= (RECORD_MILLIS_SECONDS_MAX_LIMIT / 1000 - RECORD_SECONDS_NOTICE_USER / 1000) && (sc <= RECORD_MILLIS_SECONDS_MAX_LIMIT / 1000)) {
			ms = RECORD_MILLIS_SECONDS_MAX_LIMIT / 1000 - sc;
		}
		return ms;
	}

	/**
	 * A missing file is left alone. Under 1 s the file is deleted; otherwise its modified time is
	 * set to now.
	 */
	private void voiceRecordedSet() {
		File file = new File(filePath.toString().trim());
		if (file != null && file.exists()) {
			if (voiceTotalTime < RECORD_SECONDS_MIN_UPLOAD) {
				file.delete();
			} else {
				long lastModify = System.currentTimeMillis();
				file.setLastModified(lastModify);
			}
		}
	}

	public int getVoiceRecordTotalTime() {
		return voiceTotalTime;
	}

	public void startVoiceRecord() {
		try {
			// MediaRecorder needs the output file before prepare and prepare before start. If any
			// step throws, including a null recorder after a failed init, the catch shows the
			// failure message.
			initMediaRecorder();
			mediaRecorder.setOutputFile(filePath.toString().trim());
			mediaRecorder.prepare();
			mediaRecorder.start();

			if (handler != null) {
				handler.post(updateMicStatusTimer);
			}

			// Constructing the tick resets voiceTotalTime and stamps msStartRecord. This line
			// therefore marks the start time used by the countdown and by stop. The task runs
			// once, after 500 ms, on a fresh timer, since an earlier recording cancelled the last.
			timer.cancel();
			timer = new Timer();
			timer.schedule(new VoiceRecordTimeTick(), 500);
			isRecording = true;

		} catch (Exception e) {
			Log.e(this.getClass().getName(), e.toString());
			if (voiceRecordNotifyListener != null) {
				voiceRecordNotifyListener.notifyMsg("录音失败!请重新录音 !");
			}
		}
	}

	/**
	 * Its constructor stamps the start time that the countdown and stop read. run only cancels the
	 * timer and changes no recording state.
	 */
	private class VoiceRecordTimeTick extends TimerTask {
		public VoiceRecordTimeTick() {
			voiceTotalTime = 0;
			msStartRecord = System.currentTimeMillis();
		}

		public void run() {
			try {
				if (isRecording) {
					timer.cancel();
				} else {
					int sc = (int) (System.currentTimeMillis() - msStartRecord) / 1000;
					int ms = (RECORD_MILLIS_SECONDS_MAX_LIMIT / 1000) - sc;// 倒数计时，提示
					if (sc > RECORD_MILLIS_SECONDS_MAX_LIMIT / 1000) {
						timer.cancel();
					}
				}
			} catch (Exception e) {
				Log.e("e", e.getMessage());
			}
		}
	};

	public void stopVocieRecord() {
		try {
			// Only a stop that ends a running recorder uploads; the 30-second auto-complete and a
			// second stop have nothing left to send.
			boolean stopped = mediaRecorder != null;
			if (mediaRecorder != null) {
				isRecording = false;

				try {
					mediaRecorder.stop();
					// Whole seconds since the tick's stamp; stopping 2.7 s after start gives 2,
					// which is enough to upload.
					voiceTotalTime = (int) Math.abs((System.currentTimeMillis() - msStartRecord) / 1000);
				} catch (RuntimeException e) {
					// stop throws when nothing was recorded yet; the empty file is deleted below.
					voiceTotalTime = 0;
				}
				mediaRecorder.release();
				mediaRecorder = null;
			}

			// This also runs when the recorder was already null; it then uses the seconds from the
			// earlier end, so after auto-complete the 30 s file is kept.
			voiceRecordedSet();
			timer.cancel();

			if (stopped && voiceTotalTime >= RECORD_SECONDS_MIN_UPLOAD) {
				if (voiceRecordNotifyListener != null) {
					voiceRecordNotifyListener.activeUpload(filePath.toString().trim(), voiceRecordFileName, String.valueOf(voiceTotalTime));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
