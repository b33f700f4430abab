/*
 * A press-to-talk button that records an AMR voice clip. Pressing starts recording to a new file,
 * shows a level dialog, and starts a thread that samples the amplitude every 200 ms to update the
 * dialog image. Releasing stops the recorder, and Audio's completion callback then decides the
 * result. A drag of more than 100 px, or under about a second of speech, deletes the file.
 * Otherwise AudioFinishListener is told whether a file exists, and getAudioPath returns it. The
 * state, the elapsed time and the level are static, so all instances share them.
 */
package com.talvetor.guahao.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetor.guahao.push.audio.Audio;
import com.talvetor.guahao.push.entity.Constant;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

import java.io.File;
import java.util.UUID;

public class AudioButton extends Button {
	private static final int MIN_TIME = 1;
	/**
	 * Seconds. startRecord passes 30 * 1000 = 30000 ms as the recording limit.
	 */
	private static final int DEFAULT_TIME = 30;
	/**
	 * State values for RECODE_STATE. Because they are static, every AudioButton reads and writes
	 * the same state.
	 */
	private static int RECORD_NO = 0;
	private static int RECORD_ING = 1;
	private static int RECODE_ED = 2;
	private static int RECODE_STATE = RECORD_NO;
	private TextView tv_releaseFinger;
	private ImageView dialog_img;
	private Dialog dialog;
	/**
	 * Touch Y positions at press and at the latest move. A gap over 100 px means the user slid
	 * away to cancel.
	 */
	private float startY, endY;
	private File audioFile;
	private Context context;
	/**
	 * Latest amplitude from the sampling thread, reset to 0 when recording stops.
	 */
	private static double voiceValue = 0;
	private static float recodeTime = 0.0f; // 录音的时间
	private AudioFinishListener listener;
	private AudioButtonListener buttonListener;
	private Audio audio;

	public AudioButton(Context context) {
		this(context, null);
	}

	public AudioButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AudioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initAudio();

		initDialog();
	}

	private void initAudio() {
		// The info listener is registered once, at construction, and every result below is decided
		// in its callbacks.
		audio = Audio.getInstance(context);
		audio.setInfoListener(new Audio.InfoListener() {

			@Override
			public void onError(Audio audio, int extra, Exception exp) {
				deleteAudio();
			}

			@Override
			public void onCompleted(Audio audio, int cause, String extra) {
				// Uses the last recorded move position. For example, pressing at 500 and ending at
				// 380 gives 120 > 100, so the clip is discarded and the dialog is reset.
				if (Math.abs(endY - startY) > 100) {
					deleteAudio();
					RECODE_STATE = RECORD_NO;
					startY = 0;
					endY = 0;
					dialog_img.setImageResource(R.drawable.record_animate_00);
					tv_releaseFinger.setText(context.getResources().getString(R.string.fingerup_cancel_send));
					tv_releaseFinger.setBackgroundResource(R.drawable.up_finger_bg);
				} else {
					// recodeTime grows by 0.2 per 200 ms poll, so fewer than five polls (about one
					// second) counts as too short.
					if (recodeTime < 1.0f) {
						deleteAudio();
						ToastUtils.showDefineToast(context, R.drawable.voice_to_short, "时间太短   录音失败");
						RECODE_STATE = RECORD_NO;
					} else {
						stopRecord();
						if (audioFile != null) {
							// listener must have been set through setListener before any recording
							// completes, because it is called without a check.
							listener.onAudioFinish(true);
						} else {
							listener.onAudioFinish(false);
						}
					}
				}
			}
		});
	}

	public AudioButtonListener getButtonListener() {
		return buttonListener;
	}

	public void setButtonListener(AudioButtonListener buttonListener) {
		this.buttonListener = buttonListener;
	}

	public AudioFinishListener getListener() {
		return listener;
	}

	public void setListener(AudioFinishListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs before onTouchEvent, which super.dispatchTouchEvent calls. Because stopRecord sets
		// RECODE_ED, onTouchEvent's own release branch is skipped for this event.
		if (ev.getAction() == MotionEvent.ACTION_UP && RECODE_STATE == RECORD_ING) {
            // 主动结束说话
            stopRecord();
        }
        return super.dispatchTouchEvent(ev);
	}

	private void deleteAudio() {
		// Clearing the reference after deleting marks that no clip exists.
		if (audioFile != null && audioFile.exists()) {
			audioFile.delete();
			audioFile = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The outside listener sees every touch event before the button handles it.
		if (buttonListener != null) {
			buttonListener.onButtonDown(event);
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setBackgroundResource(R.drawable.btn_audio_selected);
			setText(context.getResources().getString(R.string.release_to_cancel));
			setTextColor(Color.WHITE);
			startY = event.getY();
			// With no move, endY stays equal to startY, so the drag distance is 0 and the clip is
			// kept.
			endY = startY;
			// Prevents a second press during recording from opening another file and another
			// sampling thread.
			if (RECODE_STATE != RECORD_ING) {
				// 开始录音
				startRecord();
				startAnimThread();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundResource(R.drawable.btn_audio_normal);
			setText(context.getResources().getString(R.string.view_reply_voice_speak));
			setTextColor(Color.WHITE);
			// Only stops the recorder. The keep-or-discard decision comes later, in onCompleted.
			if (RECODE_STATE == RECORD_ING) {
				RECODE_STATE = RECODE_ED;
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				audio.stopRecord();
				voiceValue = 0;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			setBackgroundResource(R.drawable.btn_audio_selected);
			endY = event.getY();
			break;
		default:
			break;
		}
		// Consuming every event keeps MOVE and UP arriving at this button.
		return true;
	}

	/**
	 * Maps the amplitude into nine bands. For example, 5000 falls in 3200 to 7000 and shows
	 * record_animate_03. Values of 100000 or more leave the image unchanged.
	 */
	void setDialogImage() {
		if (Math.abs(endY - startY) > 100) {
			dialog_img.setImageResource(R.drawable.release_finger_cancel);
			tv_releaseFinger.setText(context.getResources().getString(R.string.cancel_record));
			tv_releaseFinger.setBackgroundResource(R.drawable.release_finger_cancel_bg);
		} else {
			tv_releaseFinger.setText(context.getResources().getString(R.string.fingerup_cancel_send));
			tv_releaseFinger.setBackgroundResource(R.drawable.up_finger_bg);
			if (voiceValue < 200.0) {
				dialog_img.setImageResource(R.drawable.record_animate_00);
			} else if (voiceValue >= 200.0 && voiceValue < 800) {
				dialog_img.setImageResource(R.drawable.record_animate_01);
			} else if (voiceValue >= 800 && voiceValue < 3200) {
				dialog_img.setImageResource(R.drawable.record_animate_02);
			} else if (voiceValue >= 3200 && voiceValue < 7000) {
				dialog_img.setImageResource(R.drawable.record_animate_03);
			} else if (voiceValue >= 7000 && voiceValue < 14000) {
				dialog_img.setImageResource(R.drawable.record_animate_04);
			} else if (voiceValue >= 14000 && voiceValue < 20000) {
				dialog_img.setImageResource(R.drawable.record_animate_05);
			} else if (voiceValue >= 20000 && voiceValue < 24000) {
				dialog_img.setImageResource(R.drawable.record_animate_06);
			} else if (voiceValue >= 24000 && voiceValue < 36000) {
				dialog_img.setImageResource(R.drawable.record_animate_07);
			} else if (voiceValue >= 36000 && voiceValue < 100000) {
				dialog_img.setImageResource(R.drawable.record_animate_08);
			}
		}
	}

	private void startAnimThread() {
		new Thread(animRunnable).start();
	}

	private Runnable animRunnable = new Runnable() {

		// Created when the button is constructed, so it is bound to that thread's looper, and the
		// dialog is updated on that thread instead of the sampling thread.
		Handler imgHandle = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// what 0 ends a running recording the same way a release does, and what 1
				// refreshes the level image.
				case 0:
					if (RECODE_STATE == RECORD_ING) {
						RECODE_STATE = RECODE_ED;
						hideVoiceDialog();
						audio.stopRecord();
						voiceValue = 0;
					}
					break;
				case 1:

					setDialogImage();
					break;
				}
			};
		};

		@Override
		public void run() {
			recodeTime = 0.0f;
			// The loop ends as soon as a stop changes the state. The inner check avoids posting a
			// level update after a stop that happened during the sleep.
			while (RECODE_STATE == RECORD_ING) {
				try {
					Thread.sleep(200);
					recodeTime += 0.2;
					if (RECODE_STATE == RECORD_ING) {
						voiceValue = audio.getAmplitude();
						imgHandle.sendEmptyMessage(1);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	private void startRecord() {
		RECODE_STATE = RECORD_ING;
		showVoiceDialog();
		// Creates the folder on first use. A random UUID name keeps each clip in a separate file.
		File path = new File(Constant.GUAHAO_FORDER);
		if (!path.exists())
			path.mkdirs();
		audioFile = new File(path, UUID.randomUUID() + ".amr");
		audio.startRecord(audioFile.getAbsolutePath(), DEFAULT_TIME * 1000);
	}

	private void stopRecord() {
		setTextColor(context.getResources().getColor(tb.confclient.R.color.white));
		// The state check makes repeated calls harmless. The release path and onCompleted both
		// call this.
		if (RECODE_STATE == RECORD_ING) {
			RECODE_STATE = RECODE_ED;
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			audio.stopRecord();
			voiceValue = 0;
		}
	}

	private void showVoiceDialog() {
		dialog.show();
	}

	private void hideVoiceDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void initDialog() {
		// A title-less, fullscreen dialog whose image and label are held in fields for
		// setDialogImage and the cancel reset.
		dialog = new Dialog(context, R.style.DialogStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.my_dialog);
		dialog_img = (ImageView) dialog.findViewById(R.id.dialog_img);
		tv_releaseFinger = (TextView) dialog.findViewById(R.id.tv_releaseFinger);
	}

	public interface AudioFinishListener {
		public void onAudioFinish(boolean isSuccess);
	}

	/**
	 * Valid after onAudioFinish(true). After a cancel or a too-short clip, audioFile is null.
	 */
	public String getAudioPath() {
		return audioFile.getAbsolutePath();
	}

	public interface AudioButtonListener {
		void onButtonDown(MotionEvent event);
	}

}
