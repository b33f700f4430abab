/*
 * Looks up a pending video consultation on a background thread. It fetches the first page of the
 * video consult list, and when that page has any records it loads the order detail of the first
 * order. The detail, or null when there is nothing, goes to the optional listener, and so do
 * exceptions.
 */
package com.talvetor.guahao.task;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.videoconsult.VideoConsultEntity;
import com.talvetor.guahao.videoconsult.VideoConsultListEntity;
import com.talvetor.guahao.videoconsult.VideoOrderDetailEntity;

import roboguice.util.RoboAsyncTask;

public class CheckVideoInviteTask extends RoboAsyncTask<VideoOrderDetailEntity> {

    @Inject
    private IGuahaoServerStub mStub;

    private CheckVideoInviteListener mListener;

    public CheckVideoInviteTask(Activity context,
            CheckVideoInviteListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    public VideoOrderDetailEntity call() throws Exception {
        // Asks for page 1 with up to 10 entries, filtered by the single value 1; only the first
        // entry is used afterwards.
        VideoConsultListEntity values = mStub.getVideoConsultList(
                1, 10,
                new int[] { 1 });
        VideoOrderDetailEntity detailEntity = null;
        // The detail lookup runs only for a non-null list with recordCount above zero. Otherwise
        // null is returned, and the listener's onSuccess receives null.
        if (values != null && values.getRecordCount() > 0) {
            detailEntity = mStub.getVideoOrderDetail(values.getOrders().get(0)
                    .getConsultId());
        }
        return detailEntity;
    }

    public interface CheckVideoInviteListener {
        public void onSuccess(VideoOrderDetailEntity entity);

        public void onException(Exception e);
    }

    @Override
    protected void onSuccess(VideoOrderDetailEntity t) throws Exception {
        super.onSuccess(t);
        // The listener may be null; then the result is dropped after the superclass handling.
        if (mListener != null) {
            mListener.onSuccess(t);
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
