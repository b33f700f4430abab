/*
 * Does the same order-detail fetch as the background variant, but on ProgressRoboAsyncTask and
 * built from an Activity. call() asks the stub for the detail of mOrderId, and both callbacks pass
 * the outcome on to the listener if one was given.
 */
package com.talvetor.guahao.videoconsult;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;

public class GetVideoConsultOrderDetailTask extends
		ProgressRoboAsyncTask<VideoOrderDetailEntity> {

	public interface GetVideoConsultOrderDetailListener {
		public void onSuccess(VideoOrderDetailEntity entity);

		public void onException(Exception e);
	}

	@Inject
	IGuahaoServerStub mStub;

	private long mOrderId;
	private GetVideoConsultOrderDetailListener mListener;

	public GetVideoConsultOrderDetailTask(Activity context, long orderId,
			GetVideoConsultOrderDetailListener listener) {
		super(context);
		this.mOrderId = orderId;
		this.mListener = listener;
	}

	@Override
	public VideoOrderDetailEntity call() throws Exception {
		return mStub.getVideoOrderDetail(mOrderId);
	}

	@Override
	protected void onSuccess(VideoOrderDetailEntity t) throws Exception {
		super.onSuccess(t);
		if (mListener != null) {
			mListener.onSuccess(t);
		}
	}

	@Override
	protected void onException(Exception e) throws RuntimeException {
		// The base handler runs before the listener, so both see the same exception. With no
		// listener only the base reacts.
		super.onException(e);
		if (mListener != null) {
			mListener.onException(e);
		}
	}
}
