/*
 * Task that tells the server stub to close a video consultation for the given user type and then
 * notifies an optional listener of the outcome.
 */
package com.talvetor.guahao.video;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;

public class VideoConsultCloseTask extends ProgressRoboAsyncTask<String>{
	@Inject
	IGuahaoServerStub mStub;
	public interface VideoConsultCloseListener{
		void onSuccess(String str);
		void onException(Exception e);
	}
	private long consultId;
	private int userType;
	private VideoConsultCloseListener mListener;
	protected VideoConsultCloseTask(Activity context, long consultId,int userType,
			VideoConsultCloseListener lis) {
		super(context);
		this.consultId = consultId;
		this.userType = userType;
		this.mListener = lis;
	}

	@Override
	public String call() throws Exception {
		
		// The stub's result, if any, is discarded and call() returns null, so the listener's
		// onSuccess always receives null.
		mStub.VideoConsultClose(consultId, userType);
		return null;
	}

	@Override
	protected void onSuccess(String str) throws Exception {
		super.onSuccess(str);
		if(mListener!=null){
			mListener.onSuccess(str);
		}
		
	}

	@Override
	protected void onException(Exception e) throws RuntimeException {
		// Base handling runs before the listener sees the exception.
		super.onException(e);
		if(mListener!=null){
			mListener.onException(e);
		}
	}
	
	

}
