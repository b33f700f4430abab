/*
 * Task that sends a consultation id and a list of VideoUserInfo to the server stub and hands the
 * returned timing entity to an optional listener. call() performs the request. Then onSuccess or
 * onException runs the base class handling first and forwards the result or error to the listener
 * if one was given.
 */
package com.talvetor.guahao.video;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;

import java.util.List;

public class ReturNonlineStaffListTask extends ProgressRoboAsyncTask<VideoConsultTimeEntity> {
    @Inject
    IGuahaoServerStub mStub;
    public interface ReturNonlineStaffListdListener {
        void onSuccess(VideoConsultTimeEntity entity);
        void onException(Exception e);
    }

    /**
     * The list reference is stored as given and read only when call() runs, so changes made to it
     * before then are what gets sent.
     */
    private List<VideoUserInfo> mList;
    private long mConsultId;
    private ReturNonlineStaffListdListener mListener;

    protected ReturNonlineStaffListTask(Activity context,long consultId,List<VideoUserInfo> list, ReturNonlineStaffListdListener listener) {
        super(context);
        this.mConsultId = consultId;
        this.mList = list;
        this.mListener = listener;
    }

    @Override
    public VideoConsultTimeEntity call() throws Exception {
        return mStub.returNonlineStaffList(mConsultId,mList);
    }

    @Override
    protected void onSuccess(VideoConsultTimeEntity result) throws Exception {
        super.onSuccess(result);
        if (mListener != null) {
            mListener.onSuccess(result);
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
