/*
 * Asks the server to send a verification code to a phone number on a background thread, showing a
 * progress message while it runs. The request type is passed to the server unchanged. call always
 * returns null, so the optional listener's onSendSuccess receives null on success. Failures are
 * shown as a toast of the exception message.
 */
package com.talvetor.guahao.task;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

public class SendValidateCodeTask<E> extends ProgressRoboAsyncTask<E> {
    @Inject
    protected IGuahaoServerStub mStub;
    private String aPhone = "";
    private ISendValidateCodeTaskResult<E> mTaskResultListener;
    private Activity mContext;

    private int requestType = 0;

    public SendValidateCodeTask(Activity context, String phoneNo,
            int requestType) {
        // Builds the base progress task with a false flag, unlike the one-argument form other
        // tasks use.
        super(context, false);
        mContext = context;
        aPhone = phoneNo;
        this.requestType = requestType;
    }

    /**
     * Optional; without a listener, success is silent apart from the base class handling.
     */
    public void setTaskResultListner(ISendValidateCodeTaskResult<E> taskResult) {
        mTaskResultListener = taskResult;
    }

    @Override
    public void onPreExecute() throws Exception {
        super.onPreExecute();
        // The message is set after the superclass pre-execute step has run.
        this.setMessage(mContext.getString(R.string.tasks_getting_code));
    }

    @Override
    public E call() throws Exception {
        mStub.verifyContactGetCode(aPhone, requestType);
        return null;
    }

    @Override
    public void onSuccess(E result) throws Exception {
        super.onSuccess(result);
        if (mTaskResultListener != null) {
            mTaskResultListener.onSendSuccess(result);
        }
    }

    @Override
    protected void onException(Exception e) throws RuntimeException {
        super.onException(e);
        // Shows the raw exception message.
        ToastUtils.show(mContext, e.getMessage());
    }

    public interface ISendValidateCodeTaskResult<E> {
        public void onSendSuccess(E msg);
    }
}
