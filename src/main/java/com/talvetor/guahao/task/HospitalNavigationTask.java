/*
 * Fetches a hospital's navigation data by hospital id on a background thread using the injected
 * stub. It hands a non-null result to the listener once the base progress task has handled
 * success.
 */
package com.talvetor.guahao.task;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.guahao.server.entity.HospitalNavigation;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;

public class HospitalNavigationTask extends
        ProgressRoboAsyncTask<HospitalNavigation> {

    @Inject IGuahaoServerStub mSutb;
    private String hospitalId;
    private IHospitalNavigation lisetener;

    public HospitalNavigationTask(Activity context, String hospitalId,
            IHospitalNavigation lisetener) {
        super(context);
        this.hospitalId = hospitalId;
        this.lisetener = lisetener;
    }

    @Override
    public HospitalNavigation call() throws Exception {
        return mSutb.hospitalNavigation(hospitalId);
    }

    @Override
    protected void onSuccess(HospitalNavigation t) throws Exception {
        super.onSuccess(t);
        // A null response is silently dropped. Exceptions are left to the superclass, since the
        // listener has only a success method.
        if (t != null) {
            lisetener.onSuccess(t);
        }
    }

    public interface IHospitalNavigation {
        public void onSuccess(HospitalNavigation entities);
    }

}
