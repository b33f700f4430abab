/*
 * Fire-and-forget task that asks the server stub to set a video consultation's read state; the
 * Boolean result is received but not acted on.
 */
package com.talvetor.guahao.video;

import android.content.Context;

import com.google.inject.Inject;
import com.talvetor.guahao.server.module.IGuahaoServerStub;

import roboguice.util.RoboAsyncTask;

public class SetIsReadTask extends RoboAsyncTask<Boolean> {

    public SetIsReadTask(Context context, long consultId) {
        super(context);
        mConsultId = consultId;
    }

    @Override
    public Boolean call() throws Exception {
        return mStub.setVideoConsultIsRead(mConsultId, 0);
    }

    /**
     * No listener exists, so callers learn nothing of success or failure.
     */
    @Override
    protected void onSuccess(Boolean result) throws Exception {
        super.onSuccess(result);

    }

    @Inject
    IGuahaoServerStub mStub;
    private long mConsultId;

}
