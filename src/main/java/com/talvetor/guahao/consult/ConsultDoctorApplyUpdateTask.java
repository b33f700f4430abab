/*
 * Sends an accept or ignore decision for one follow application to the server on a background
 * thread, then asks the list to refresh. When the decision is acceptance, it also broadcasts an
 * action string so receivers of that action can react to the new follow.
 */
package com.talvetor.guahao.consult;

import android.app.Activity;
import android.content.Intent;

import com.google.inject.Inject;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;

public class ConsultDoctorApplyUpdateTask extends ProgressRoboAsyncTask<String> {
    private ConsultDoctorApplyEntity entity;
    private int state;
    private Activity activity;

    public ConsultDoctorApplyUpdateTask(final Activity activity,final ConsultDoctorApplyEntity entity, final int state,
                                ConsultApplyListRefreshListener listener) {
        super(activity);
        this.activity = activity;
        this.entity = entity;
        this.state = state;
        this.mListener = listener;
    }

    @Inject
    IGuahaoServerStub mSutb;
    private ConsultApplyListRefreshListener mListener;

    /**
     * The result carries nothing; success alone triggers onSuccess.
     */
    @Override
    public String call() throws Exception {
        mSutb.updateConsultDoctorApply(entity,state);
        return null;
    }

    /**
     * The refresh runs after the superclass's success handling, and the broadcast is sent only for
     * state 1.
     */
    @Override
    protected void onSuccess(String t) throws Exception {
        super.onSuccess(t);
        refreshListItem();
        if(state == 1){
        	activity.sendBroadcast(new Intent("com.talvetor.guahao.fragment.HomeAppointmentFragment.ATTENTION_ACTION"));
        }
    }

    @Override
    protected void onException(Exception e) throws RuntimeException {
        super.onException(e);
    }
    
    private void refreshListItem() {
        if(mListener != null)mListener.onRefresh();
       
    }
}
