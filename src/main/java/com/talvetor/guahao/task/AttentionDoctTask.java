/*
 * Loads one page of the user's followed doctors on a background thread using the injected server
 * stub. On success the result goes to the listener; on any exception the listener's fail is
 * called. In both cases the superclass handler runs first. The listener is used without a null
 * check, so callers must pass one.
 */
package com.talvetor.guahao.task;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.guahao.server.entity.AttentionEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;

public class AttentionDoctTask extends ProgressRoboAsyncTask<AttentionEntity> {

    @Inject IGuahaoServerStub mStub;
    private IAttentionDoct listener;
    private int pageNo, pageSize;

    public AttentionDoctTask(Activity context, int pageNo, int pageSize,
            IAttentionDoct listener) {
        super(context, false, false);
        this.listener = listener;
        this.pageNo = pageNo;
        this.pageSize = pageSize;

    }

    @Override
    public AttentionEntity call() throws Exception {
        // pageNo and pageSize are passed through unchanged; paging rules are up to the server
        // stub.
        return mStub.attentionDoctList(pageNo, pageSize);
    }

    public interface IAttentionDoct {
        public void onSuccess(AttentionEntity entity);

        public void fail();
    }

    @Override
    protected void onSuccess(AttentionEntity t) throws Exception {
        super.onSuccess(t);
        listener.onSuccess(t);
    }

    @Override
    protected void onException(Exception e) throws RuntimeException {
        // Calling super first lets the base progress task do its own error handling before the
        // caller reacts.
        super.onException(e);
        listener.fail();
    }
}
