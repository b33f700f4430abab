/*
 * Sends a friend-apply update, with the apply id, user id and state, to the server in a progress
 * task. After a successful call it asks the optional listener to refresh its list. Its result
 * value is always null.
 */
package com.talvetor.guahao.consult;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;

public class ConsultFriendApplyUpdateTask extends
		ProgressRoboAsyncTask<String> {

	@Inject
	IGuahaoServerStub mSutb;

	private String applyId;
	private String userId;
	private int state;
	private ConsultApplyListRefreshListener mListener;

	public ConsultFriendApplyUpdateTask(Activity context, String applyId,
			String userId, int state,ConsultApplyListRefreshListener listener) {
		super(context);
		this.applyId = applyId;
		this.userId = userId;
		this.state = state;
		mListener = listener;
	}

	@Override
	public String call() throws Exception {
		// The server call's return value is not kept; only reaching the next line counts as
		// success.
		mSutb.updateConsultFriendApply(applyId, userId, state);
		return null;
	}

	@Override
	protected void onSuccess(String t) throws Exception {
		super.onSuccess(t);
		// Runs after the superclass success handling, and only when the call did not throw.
		refreshListItem();
	}

	@Override
	protected void onException(Exception e) throws RuntimeException {
		// Failure goes only to the superclass handling; the listener is not told, so its list
		// keeps its old state.
		super.onException(e);
	}

	private void refreshListItem() {

		if (mListener != null) {
			mListener.onRefresh();
		}

	}
}
