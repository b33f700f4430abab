/*
 * Loads the remark list for one order off the UI thread through the injected stub, then passes the
 * result or the failure to an optional listener. This variant extends plain RoboAsyncTask and has
 * no progress base class.
 */
package com.talvetor.guahao.videoconsult;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.guahao.server.module.IGuahaoServerStub;

import java.util.List;

import roboguice.util.RoboAsyncTask;

public class GetCustomServicereMarkListBGTask extends
		RoboAsyncTask<List<CustomServicereMarkEntity>> {

	public interface GetCustomServicereMarkListBGListener {
		public void onSuccess(List<CustomServicereMarkEntity> entity);

		public void onException(Exception e);
	}

	/**
	 * RoboGuice fills this by member injection inside the super constructor, so it is ready by the
	 * time call() runs.
	 */
	@Inject
	IGuahaoServerStub mStub;

	private long mOrderId;
	private GetCustomServicereMarkListBGListener mListener;

	protected GetCustomServicereMarkListBGTask(Activity context, long orderId,
			GetCustomServicereMarkListBGListener listener) {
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
		// The base handling runs first. With a null listener the list is simply dropped.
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
