/*
 * Fetches the list of navigation details for one navigation id on a background thread. It passes
 * the list to the listener after the base progress task has done its own success handling.
 */
package com.talvetor.guahao.task;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.guahao.server.entity.NavigationDetail;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;

import java.util.List;

public class NavigationDetailTask extends
        ProgressRoboAsyncTask<List<NavigationDetail>> {

    @Inject IGuahaoServerStub mStub;
    private String navigationId;
    private INavigationDetail listener;

    public NavigationDetailTask(Activity context, String navigationId,
            INavigationDetail listener) {
        super(context);

        this.navigationId = navigationId;
        this.listener = listener;
    }

    @Override
    public List<NavigationDetail> call() throws Exception {
        // Returns the stub's list as is; it is not copied or filtered here.
        return mStub.navigationDetail(navigationId);
    }

    @Override
    protected void onSuccess(List<NavigationDetail> t) throws Exception {
        super.onSuccess(t);
        // Only null is filtered out; an empty list is still delivered, so listeners must handle
        // zero entries.
        if (t != null) {
            listener.onSuccess(t);
        }
    }

    public interface INavigationDetail {
        public void onSuccess(List<NavigationDetail> entities);
    }

}
