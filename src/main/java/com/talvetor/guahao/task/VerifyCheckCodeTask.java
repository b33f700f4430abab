/*
 * Runs a progress task whose call returns null without contacting the server, then hands that null
 * result to an optional listener. The phone and code values are stored by the two-argument
 * constructor but not read by call.
 */
package com.talvetor.guahao.task;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;

public class VerifyCheckCodeTask<E> extends ProgressRoboAsyncTask<E> {

    @Inject
    private IGuahaoServerStub mStub;


    private String phone = "";
    private String checkCode = "";
    private ICheckValidateCodeTaskResult<E> mTaskResultListener;

    /**
     * Leaves phone and checkCode as empty strings.
     */
    public VerifyCheckCodeTask(Activity context) {
        super(context);
    }

    public VerifyCheckCodeTask(Activity context, String mphone,
            String check) {
        super(context);
        phone = mphone;
        checkCode = check;
    }

    public void setTaskResultListner(ICheckValidateCodeTaskResult<E> taskResult) {
        mTaskResultListener = taskResult;
    }

    @Override
    public E call() throws Exception {
        // Always returns null, so onCheckSuccess receives null.
        return null;
    }

    @Override
    protected void onSuccess(E result) throws Exception {
        super.onSuccess(result);
        // Without a listener, success produces no callback.
        if (mTaskResultListener != null) {
            mTaskResultListener.onCheckSuccess(result);
        }
    }

    public interface ICheckValidateCodeTaskResult<E> {
        public void onCheckSuccess(E args);
    }
}
