/*
 * Does the same remark-list fetch for one order as the background variant and forwards the result
 * to an optional listener, but it is built on the project's ProgressRoboAsyncTask base. That
 * base's onSuccess and onException run before the listener is told.
 */
package com.talvetor.guahao.videoconsult;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;

import java.util.List;

public class GetCustomServicereMarkListTask extends
		ProgressRoboAsyncTask<List<CustomServicereMarkEntity>> {

	public interface GetCustomServicereMarkListListener {
		public void onSuccess(List<CustomServicereMarkEntity> entity);

		public void onException(Exception e);
	}

	@Inject
	IGuahaoServerStub mStub;

	private long mOrderId;
	private GetCustomServicereMarkListListener mListener;

	/**
	 * The constructor is protected, so only same-package code or subclasses can create the task.
	 * It takes an Activity rather than a plain Context.
	 */
	protected GetCustomServicereMarkListTask(Activity context, long orderId,
			GetCustomServicereMarkListListener listener) {
		super(context);
		this.mOrderId = orderId;
		this.mListener = listener;
	}

	@Override
	public List<CustomServicereMarkEntity> call() throws Exception {
		return mStub.getCustomServicereMarksList(mOrderId);
	}

	@Override
	protected void onSuccess(List<CustomServicereMarkEntity> t)
			throws Exception {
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
