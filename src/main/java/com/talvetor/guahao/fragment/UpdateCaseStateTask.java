/*
 * Background task that marks stored push messages for one case id as updated, using
 * StorageManager, and returns true when no exception is thrown.
 */
package com.talvetor.guahao.fragment;

import android.content.Context;

import com.talvetor.guahao.push.storage.StorageManager;

import roboguice.util.RoboAsyncTask;

public class UpdateCaseStateTask extends RoboAsyncTask<Boolean> {

	private String caseId;

	public UpdateCaseStateTask(Context context, String caseId) {
		super(context);
		this.caseId = caseId;
	}

	@Override
	public Boolean call() throws Exception {

		StorageManager storageManager = StorageManager.newInstance(context);
		storageManager.updateMessageByCaseId(caseId);
		return true;
	}

}
