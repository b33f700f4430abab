/*
 * Asks the server, for one doctor id and schedule id, whether a video visit is allowed, and passes
 * the returned DoctorIsBuyEntity or the exception to an optional listener. call() sends the
 * request through the injected stub. onSuccess and onException run the base handling first and
 * then forward to the listener.
 */
package com.talvetor.guahao.doctor;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;

public class CheckWhetherCanVideoTask extends ProgressRoboAsyncTask<DoctorIsBuyEntity>  {


    public interface CheckWhetherCanVideoListener {

        void onException(final Exception e);

        void onSuccess(DoctorIsBuyEntity status);
    }
    private String doctorId;
    private long scheduleId;
    private CheckWhetherCanVideoListener mListener;
    /**
     * Filled by Guice injection rather than by the constructor, and call() needs it to be set
     * before it runs.
     */
    @Inject
    IGuahaoServerStub mStub;


    /**
     * Protected, so only code in this package or in subclasses can create the task. A null
     * listener is allowed, and then results reach only the base handlers.
     */
    protected CheckWhetherCanVideoTask(Activity context, String doctorId, long scheduleId, CheckWhetherCanVideoListener listener) {
        super(context);
        this.doctorId = doctorId;
        this.scheduleId = scheduleId;
        this.mListener = listener;
    }

    @Override
    public DoctorIsBuyEntity call() throws Exception {
        return this.mStub.checkWhetherCanVideo( doctorId, scheduleId);
    }

    @Override
    protected void onSuccess(DoctorIsBuyEntity t) throws Exception {
        // The base handling runs before the listener, so the listener sees the task after the base
        // class has processed the result.
        super.onSuccess(t);
        if (this.mListener != null) {
            this.mListener.onSuccess(t);
        }
    }

    @Override
    protected void onException(Exception e) throws RuntimeException {
        super.onException(e);
        if (this.mListener != null) {
            this.mListener.onException(e);
        }
    }


}
