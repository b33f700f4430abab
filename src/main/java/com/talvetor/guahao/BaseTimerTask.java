/*
 * Counts down one unit per scheduled run and delivers each tick on the activity's UI thread. The
 * first tick calls onTimerBegin, later ticks report the remaining count, and at zero the task
 * cancels itself and calls onTimerFinish. For example, with a length of 3, runs report begin, then
 * 2, then 1, then finish. With a length of 0, the first run finishes at once.
 */
package com.talvetor.guahao;

import android.app.Activity;

import java.util.TimerTask;

/**
 * Countdown task that reports begin, remaining time and finish on the UI thread.
 */
public class BaseTimerTask extends TimerTask {

	private int mTimeLength = 0; // needed time
	private int mRemainTime = 0; // remain time

	private TimerTaskCallback mTimerTaskCallback = null;
	private Activity mContext = null;

	public BaseTimerTask(Activity context, int timeLength) {
		mContext = context;
		mTimeLength = timeLength;
		verifyParam();
		mRemainTime = mTimeLength;
	}

	private void verifyParam() {
		// A negative length is clamped to 0, so the first run finishes immediately.
		if (mTimeLength < 0)
			mTimeLength = 0;
	}

	public interface TimerTaskCallback {
		void onTimerBegin();

		void onTimerFinish();

		void onTimerRemainTime(int remainTime);
	}

	public void setTimerCallback(TimerTaskCallback callback) {
		mTimerTaskCallback = callback;
	}

	@Override
	public void run() {

		if (mContext != null) {
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mRemainTime == 0) {

						// The count is reset before cancelling, so the fields read as a full
						// length again after finishing.
						mRemainTime = mTimeLength; // reset
						cancel();
						if (mTimerTaskCallback != null) {

							mTimerTaskCallback.onTimerFinish();
						}
					} else if (mRemainTime == mTimeLength) {
						if (mTimerTaskCallback != null) {
							mTimerTaskCallback.onTimerBegin();
						}
						mRemainTime--;
					} else {
						if (mTimerTaskCallback != null) {
							mTimerTaskCallback.onTimerRemainTime(mRemainTime);
						}
						mRemainTime--;
					}
				}
			});
		}
	}
}
