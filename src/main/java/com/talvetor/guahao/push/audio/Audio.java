/*
 * Wraps one MediaPlayer and one MediaRecorder behind a single shared instance, with mStatus
 * recording whether it is idle, recording, playing or paused. Every start method first calls the
 * private stop(), which tears down whichever device the current status names, releases it and
 * nulls its field, so the next start re-creates it through initAudioPlayer or initAudioRecorder.
 * Device callbacks (player completion or error, recorder limits or error) also go through stop()
 * before reporting outward: player endings to the AudioPlayListener, recorder events and failed
 * starts to the InfoListener. stopRecord and stopAudio read the status before stopping, so they
 * report completion only for the operation that was really running.
 */
package com.talvetor.guahao.push.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

/**
 * Audio is used to record / play audio files on a Android device.<br>
 * Audio是单例方式的，获取实例使用getInstance（）。<br>
 * 每次startXXXX操作，都先执行stop（不同的操作会互斥的结束之前操作）<br>
 * 再设备相关的操作。stop有tryToStop／stopRecord／stopAudio采取不同的策略。<br>
 * 如果是start一个，就直接stop，清理数据。
 * 
 */
public class Audio {

	public static final String TAG = "GuahaoAudio";
	public static final int DEFAULT_TIME = 30;
	/**
	 * Values of mStatus; stop() switches on them to decide which device to tear down.
	 */
	public static final int STATUS_IDLE = 0;
	public static final int STATUS_RECORDING = 1;
	public static final int STATUS_PLAYING = 2;
	public static final int STATUS_PAUSING = 3;

	/**
	 * Passed as the who argument of InfoListener callbacks to say whether the player or the
	 * recorder raised them.
	 */
	public static final int WHO_PLAYER = 0;
	public static final int WHO_RECORDER = 1;

	/**
	 * Told when playback ends: on natural completion, on a player error, or when stop() runs while
	 * the status is STATUS_PLAYING.
	 */
	public static interface AudioPlayListener {

		public void onFinishPlay();
	}

	/** 录音或播放的监听器。只有成功和错误。 */
	public static interface InfoListener {

		/** 录音状态下，录音达到上限或手动结束录音时回调；播放状态下，停止播放时回调。 */
		public void onCompleted(Audio audio, int who, String filePath);

		/**
		 * 错误的类型是Audo内部实现已经处理后，抛出的错误。错误具体含义查看Android API<br>
		 * Error is the error handled by Audio, cause of starting Recording or
		 * playing Audio file.
		 */
		public void onError(Audio audio, int who, Exception error);
	}

	/**
	 * Shared instance, created lazily by getInstance and reset to null by clear(), so the next
	 * getInstance builds a fresh one.
	 */
	private static Audio mAudio;

	/**
	 * Keeps the application context rather than the caller's, so the shared instance does not hold
	 * on to an Activity.
	 */
	public static Audio getInstance(Context context) {
		if (mAudio == null)
			mAudio = new Audio(context.getApplicationContext());

		return mAudio;
	}

	private Context mContext = null;
	private MediaPlayer mAudioPlayer = null;
	private MediaRecorder mAudioRecorder = null;

	private int mStatus = STATUS_IDLE;
	/**
	 * Set only by startRecord; it is the path handed to every completion callback, including the
	 * player one in stopAudio.
	 */
	private String mFilePath = null;
	private InfoListener mInfoListener = null;
	private AudioPlayListener playListener = null;

	/**
	 * Creates both devices up front; each is later released by stop() and re-created on demand by
	 * the next start.
	 */
	public Audio(Context context) {
		mContext = context;
		initAudioPlayer();
		initAudioRecorder();
	}

	private void initAudioPlayer() {
		mAudioPlayer = new MediaPlayer();
		// Returning true marks the error as handled, so MediaPlayer does not go on to call the
		// completion listener as well.
		mAudioPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.d(TAG, String.format("Player(Error)-->what=%d&extra=%d.",
						what, extra));

				// The status is still PLAYING or PAUSING here, so stop() releases this player and
				// nulls the field before the listener is told.
				stop();
				dispatchPlayingCompletion();

				return true;
			}
		});
		mAudioPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						Log.d(TAG, String.format("Player(Completion)-->completed."));
						stop();
						dispatchPlayingCompletion();
					}
				});
	}

	private void initAudioRecorder() {
		mAudioRecorder = new MediaRecorder();
		mAudioRecorder
				.setOnInfoListener(new MediaRecorder.OnInfoListener() {

					@Override
					public void onInfo(MediaRecorder mr, int what, int extra) {
						Log.d(TAG,
								String.format("Recorder-->what=%d&extra=%d.",
										what, extra));

						// Only the two limit events end the recording; any other info code is just
						// logged.
						switch (what) {
						case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
						case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
							stop();
							dispatchCompletion(WHO_RECORDER, mFilePath);
							break;
						}
					}
				});
		mAudioRecorder
				.setOnErrorListener(new MediaRecorder.OnErrorListener() {

					@Override
					public void onError(MediaRecorder mr, int what, int extra) {
						Log.d(TAG, String.format(
								"Recorder(Error)-->what=%d&extra=%d.", what,
								extra));

						stop();
						dispatchError(WHO_RECORDER, new Exception(
								"Recorder run Error: " + what));
					}
				});
	}

	public Context getContext() {
		return mContext;
	}

	public int getStatus() {
		return mStatus;
	}

	protected void setStatus(int status) {
		mStatus = status;
	}

	/**
	 * maxTimeInMs goes straight to setMaxDuration; reaching it fires MAX_DURATION_REACHED, which
	 * stops and reports completion through the info listener.
	 */
	public void startRecord(String filePath, int maxTimeInMs) {
		// Ends any playback or recording first; ending a recording leaves mAudioRecorder null,
		// hence the re-init check below.
		stop();

		if (mAudioRecorder == null) {
			initAudioRecorder();
		}

		mFilePath = filePath;

		// reset() returns the recorder to its initial state; source, output format and encoder
		// must then be set in this order, before prepare().
		mAudioRecorder.reset();
		mAudioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mAudioRecorder
				.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mAudioRecorder
				.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mAudioRecorder.setOutputFile(filePath);
		mAudioRecorder.setMaxDuration(maxTimeInMs);

		// If prepare or start throws, the status stays IDLE and the error goes to the
		// InfoListener; the recorder is kept and reset on the next start.
		try {
			mAudioRecorder.prepare();
			mAudioRecorder.start();
			setStatus(STATUS_RECORDING);
		} catch (Exception e) {
			e.printStackTrace();
			dispatchError(WHO_RECORDER, e);
		}
	}

	/**
	 * 结束录音。若正在录音则回调录制完成。
	 */
	public void stopRecord() {
		// The status must be read before stop() resets it to IDLE; completion is reported only if
		// a recording was running, so a call while playing just stops playback.
		int sta = getStatus();
		stop();

		if (sta == STATUS_RECORDING) {
			dispatchCompletion(WHO_RECORDER, mFilePath);
		}
	}

	/**
	 * 尝试停止下音频的播放／录制，即时清理资源。<br>
	 * 现在本质同stop（）。<br>
	 * 主要作用是当外界进入页面，尝试清理上部分音频录制／播放，避免异常。
	 */
	public void tryToStop() {
		stop();
	}

	public void playAudio(String filePath) {
		stop();

		if (mAudioPlayer == null) {
			initAudioPlayer();
		}
		try {
			// A player kept after a failed earlier start still holds its old state; reset() lets
			// setDataSource be called again.
			mAudioPlayer.reset();
			mAudioPlayer.setDataSource(filePath);
			mAudioPlayer.prepare();
			mAudioPlayer.start();
			setStatus(STATUS_PLAYING);
		} catch (Exception e) {
			e.printStackTrace();
			dispatchError(WHO_PLAYER, e);
		}
	}

	/**
	 * 停止播放。若正在播放或暂停则回调播放完成。
	 */
	public void stopAudio() {
		// Same pattern as stopRecord: reports completion only if playback was running or paused
		// before stop().
		int sta = getStatus();
		stop();

		if (sta == STATUS_PLAYING || sta == STATUS_PAUSING) {
			dispatchCompletion(WHO_PLAYER, mFilePath);
		}
	}

	/**
	 * Acts only while PLAYING, so a call while paused or idle does nothing; resumeAudio mirrors
	 * this for PAUSING.
	 */
	public void pauseAudio() {
		if (getStatus() == STATUS_PLAYING) {
			mAudioPlayer.pause();
			setStatus(STATUS_PAUSING);
		}
	}

	public void resumeAudio() {
		if (getStatus() == STATUS_PAUSING) {
			mAudioPlayer.start();
			setStatus(STATUS_PLAYING);
		}
	}

	/**
	 * 获取音频长度。
	 * 
	 * @return second, rounded; 0 on failure.
	 */
	public int getDuration(String path) {
		// Uses a throwaway MediaPlayer, so the shared player and status are untouched; the time
		// stays 0 if loading fails.
		int time = 0;
		MediaPlayer mAudioPlayer = new MediaPlayer();
		mAudioPlayer.reset();
		try {
			mAudioPlayer.setDataSource(path);
			mAudioPlayer.prepare();
			time = mAudioPlayer.getDuration();
			mAudioPlayer.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Outside the try, so the temporary player is released on success and on failure.
		mAudioPlayer.release();
		// Rounds milliseconds to seconds, going up only when the remainder is above 500: 2500 ms
		// gives 2, 2501 ms gives 3.
		if (time % 1000 > 500) {
			time = time / 1000 + 1;
		} else {
			time = time / 1000;
		}
		return time;
	}

	/**
	 * Releases only the device the status names and always ends at IDLE; when already IDLE it only
	 * resets the status.
	 */
	private void stop() {

		// Tells the play listener before teardown, and only when playing, not when paused.
		if (mStatus == STATUS_PLAYING && playListener != null) {
			playListener.onFinishPlay();
		}

		switch (getStatus()) {
		case STATUS_RECORDING:
			mAudioRecorder.stop();
			mAudioRecorder.release();
			mAudioRecorder = null;
			break;
		case STATUS_PLAYING:
		case STATUS_PAUSING:
			mAudioPlayer.stop();
			mAudioPlayer.release();
			mAudioPlayer = null;
			break;

		case STATUS_IDLE:
			break;
		}

		setStatus(STATUS_IDLE);
	}

	public AudioPlayListener getPlayListener() {
		return playListener;
	}

	public void setPlayListener(AudioPlayListener playListener) {
		this.playListener = playListener;
	}

	protected void dispatchPlayingCompletion() {
		if (playListener != null) {
			playListener.onFinishPlay();
		}
	}

	public void setInfoListener(InfoListener l) {
		mInfoListener = l;
	}

	public InfoListener getInfoListener() {
		return mInfoListener;
	}

	/**
	 * Each dispatch method does nothing when its listener is unset.
	 */
	protected void dispatchError(int who, Exception e) {
		if (mInfoListener != null) {
			mInfoListener.onError(this, who, e);
		}
	}

	protected void dispatchCompletion(int who, String filePath) {
		if (mInfoListener != null) {
			mInfoListener.onCompleted(this, who, filePath);
		}
	}

	/**
	 * Returns 0 whenever the recorder field is null, as it is after any stop() that ended a
	 * recording.
	 */
	public int getAmplitude() {
		if (mAudioRecorder != null)
			return (mAudioRecorder.getMaxAmplitude());
		else
			return 0;

	}

	/**
	 * Stops the player directly, without changing mStatus or notifying any listener.
	 */
	public void stopAudioPlay() {
		if (mAudioPlayer != null && mAudioPlayer.isPlaying())
			mAudioPlayer.stop();
	}

	/**
	 * stop() releases only the active device; the other is released here, and the static instance
	 * is dropped so getInstance builds a new one.
	 */
	public void clear() {
		stop();
		if (mAudioPlayer != null) {
			mAudioPlayer.release();
			mAudioPlayer = null;
		}
		if (mAudioRecorder != null) {
			mAudioRecorder.release();
			mAudioRecorder = null;
		}
		mStatus = STATUS_IDLE;
		mAudio = null;
	}
}
