/*
 * Submits an appointment order on a background thread through the injected server stub. On success
 * it opens the final order screen. The shift, doctor, order info, submitted entity and server
 * result are all passed into FinalOrderActivity's intent. The extra constructor arguments are
 * never sent to the server; they only carry data to that next screen.
 */
package com.talvetor.guahao.task;

import android.app.Activity;
import android.content.Intent;

import com.google.inject.Inject;
import com.talvetor.guahao.FinalOrderActivity;
import com.talvetor.guahao.server.entity.DoctorBriefEntity;
import com.talvetor.guahao.server.entity.OrderInfo;
import com.talvetor.guahao.server.entity.OrderSubmitEntity;
import com.talvetor.guahao.server.entity.ShiftTable;
import com.talvetor.guahao.server.entity.SubmitOrderResult;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;

public class SubmitOrderTask extends ProgressRoboAsyncTask<SubmitOrderResult> {
    @Inject
    private IGuahaoServerStub mStub;
    private Activity mContext;
    private OrderSubmitEntity mSubmitEntity;
    private ShiftTable mShiftTable;
    private DoctorBriefEntity mDoctorBriefEntity;
    private OrderInfo mOrderInfo;

    public SubmitOrderTask(Activity context, OrderSubmitEntity submitEntity,
            ShiftTable shiftTable, DoctorBriefEntity doctorBriefEntity, OrderInfo orderInfo) {
        super(context);
        mContext = context;
        mSubmitEntity = submitEntity;
        mShiftTable = shiftTable;
        mDoctorBriefEntity = doctorBriefEntity;
        mOrderInfo = orderInfo;
    }

    @Override
    public SubmitOrderResult call() throws Exception {
        // Only the submit entity is sent.
        return mStub.submitOrder(mSubmitEntity);
    }

    @Override
    public void onSuccess(SubmitOrderResult result) throws Exception {
        super.onSuccess(result);
        // The intent is built with the inherited context field, but the activity is started from
        // the activity stored in this constructor.
        Intent intent = FinalOrderActivity.createIntent(context, mShiftTable,
                mDoctorBriefEntity, mOrderInfo, mSubmitEntity, result);
        // No exception handling is added here, so errors get only the base progress task's
        // behavior.
        mContext.startActivity(intent);
    }
}
