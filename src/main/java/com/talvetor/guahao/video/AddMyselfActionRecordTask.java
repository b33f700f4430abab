/*
 * Background task that reports an action on a consultation to the server through the injected
 * stub, then passes the outcome to an optional listener. call returns null, so listener.onSuccess
 * always receives null. Both callbacks run the superclass handling first.
 */
package com.talvetor.guahao.video;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;

public class AddMyselfActionRecordTask extends
		ProgressRoboAsyncTask<String> {
	/**
	 * Set by Guice injection, not by the constructor, so it stays null until the injector has
	 * processed this object.
	 */
	@Inject
	IGuahaoServerStub mStub;

	private long consultId;
	private int action;
	private int userType;

	private AddMyselfActionRecordListener mListener;
	protected AddMyselfActionRecordTask(Activity a, long consultId, int action,
			int userType, AddMyselfActionRecordListener listener) {
		super(a);
		this.consultId = consultId;
		this.action = action;
		this.mListener = listener;
		this.userType = userType;
	}
	@Override
	public String call() throws Exception {
		mStub.addMyselfActionRecord(consultId, action, userType);
		return null;
	}
	@Override
	protected void onSuccess(String t) throws Exception {
		super.onSuccess(t);
		if(mListener!=null)
			mListener.onSuccess(t);
	}
	@Override
	protected void onException(Exception e) throws RuntimeException {
		super.onException(e);
		if(mListener!=null) {
			mListener.onException(e);
		}
	}
	public interface AddMyselfActionRecordListener {
		void onSuccess(String result);
		void onException(Exception e);
	}
}
