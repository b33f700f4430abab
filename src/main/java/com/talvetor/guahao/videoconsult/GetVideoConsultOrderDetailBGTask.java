/*
 * Fetches one video order's detail entity in the background through the injected stub. It reports
 * the entity, or the exception raised, to an optional listener after the base RoboAsyncTask
 * handling has run.
 */
package com.talvetor.guahao.videoconsult;

import android.content.Context;

import com.google.inject.Inject;
import com.talvetor.guahao.server.module.IGuahaoServerStub;

import roboguice.util.RoboAsyncTask;

public class GetVideoConsultOrderDetailBGTask extends
		RoboAsyncTask<VideoOrderDetailEntity> {

	public interface GetVideoConsultOrderDetailBGListener {
		public void onSuccess(VideoOrderDetailEntity entity);

		public void onException(Exception e);
	}

	@Inject
	IGuahaoServerStub mStub;

	private long mOrderId;
	private GetVideoConsultOrderDetailBGListener mListener;

	/**
	 * Public and accepts any Context, unlike the progress variant, which needs an Activity. The
	 * order id is fixed for each task instance.
	 */
	public GetVideoConsultOrderDetailBGTask(Context context, long orderId,
			GetVideoConsultOrderDetailBGListener listener) {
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
		super.onException(e);
		if (mListener != null) {
			mListener.onException(e);
		}
	}
}
