/*
 * Maps an integer cashier id to the ICashier for appointment, video or expert orders, and gives
 * every cashier its server stub from the application's RoboGuice injector.
 */
package com.talvetor.guahao.payment.cashier;

import android.app.Application;
import android.content.Context;

import com.google.inject.Injector;
import com.talvetor.guahao.server.module.IGuahaoServerStub;

import roboguice.RoboGuice;

/**
 * 收银台工厂类
 */
public class CashierFactory {
    /**
     * 挂号收银台 id
     */
    public static final int CASHIER_ID_APPOINTMENT = 0;

    /**
     * 视频收银台 id
     */
    public static final int CASHIER_ID_VIDEO = 1;

    /**
     * 专家收银台 id
     */
    public static final int CASHIER_ID_EXPERT = 2;

    /**
     * 创建收银台
     */
    public static ICashier createCashier(Context context, int cashierId) {
        ICashier cashier;
        // Ids other than 0, 1 and 2 throw IllegalArgumentException; each call builds a new
        // cashier.
        switch (cashierId) {
            case CASHIER_ID_APPOINTMENT:
                cashier = new AppointmentCashier(context);
                break;
            case CASHIER_ID_VIDEO:
                cashier = new VideoConsultCashier(context);
                break;
            case CASHIER_ID_EXPERT:
                cashier = new ExpertConsultCashier(context);
                break;
            default:
                throw new IllegalArgumentException("no chshier for id = " + cashierId);
        }
        return cashier;
    }

    public static IGuahaoServerStub getGuahaoServerStub(Context c) {
        // The cast requires getApplicationContext() to return an android.app.Application; the stub
        // is whatever instance the base injector binds for IGuahaoServerStub.
        Injector injector = RoboGuice
                .getBaseApplicationInjector((Application) c.getApplicationContext());
        return injector.getInstance(IGuahaoServerStub.class);
    }
}
