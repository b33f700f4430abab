/*
 * Background task that first logs out through the server stub and then through a MessageManager
 * built from the same context and stub. call always returns null, so onSuccess receives null.
 */
package com.talvetor.guahao.push.receiver;

import android.content.Context;

import com.talvetor.guahao.server.module.IGuahaoServerStub;

import roboguice.util.RoboAsyncTask;

public class LogoutTask extends RoboAsyncTask<String> {

	private final IGuahaoServerStub mStub;

	protected LogoutTask(Context context, IGuahaoServerStub stub) {
		super(context);
		mStub = stub;
	}

	@Override
	public String call() throws Exception {

		mStub.logout();

		// Runs only after the server logout returns; if that call throws, local message logout is
		// skipped.
		MessageManager.newInstance(context, mStub).logout();

		return null;
	}

	@Override
	protected void onSuccess(String t) throws Exception {
		super.onSuccess(t);
	}

}
