/*
 * Looks up a doctor by mobile number on a background thread through the injected server stub. It
 * passes a non-null result to the listener after the base progress task's own success handling.
 */
package com.talvetor.guahao.task;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.guahao.server.entity.FindDoctorEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;

public class FindDoctorTask extends ProgressRoboAsyncTask<FindDoctorEntity> {

    @Inject IGuahaoServerStub mStub;
    private String mobile;
    private IFindDoctor listener;

    public FindDoctorTask(Activity context, String mobile, IFindDoctor listener) {
        super(context);
        this.mobile = mobile;
        this.listener = listener;

    }

    @Override
    public FindDoctorEntity call() throws Exception {
        return mStub.mobileFindDoctor(mobile);
    }

    @Override
    protected void onSuccess(FindDoctorEntity t) throws Exception {
        super.onSuccess(t);
        // A null result is not forwarded, and the listener has no failure callback, so the caller
        // hears nothing in that case.
        if (t != null) {
            listener.onSuccess(t);
        }
    }

    public interface IFindDoctor {
        public void onSuccess(FindDoctorEntity entity);
    }

}
