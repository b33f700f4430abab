/*
 * Holds three order counts by status: not yet treated, awaiting confirmation and awaiting payment.
 * They are plain ints with getters and setters and start at 0.
 */
package com.talvetor.guahao.server.entity;

import java.io.Serializable;

public class OrderCountByStatus implements Serializable {

    private static final long serialVersionUID = -5847370289249899029L;

    /**
     * The three counts are independent fields. No total is kept, and nothing here checks their
     * range.
     */
    private int notTreatmentOrderCount; // 未就诊订单数量

    private int notConfirmOrderCount; // 待确认订单数量

    private int notPayOrderCount; // 需要支付订单数量

    public int getNotTreatmentOrderCount() {
        return notTreatmentOrderCount;
    }

    public void setNotTreatmentOrderCount(int notTreatmentOrderCount) {
        this.notTreatmentOrderCount = notTreatmentOrderCount;
    }

    public int getNotConfirmOrderCount() {
        return notConfirmOrderCount;
    }

    public void setNotConfirmOrderCount(int notConfirmOrderCount) {
        this.notConfirmOrderCount = notConfirmOrderCount;
    }

    public int getNotPayOrderCount() {
        return notPayOrderCount;
    }

    public void setNotPayOrderCount(int notPayOrderCount) {
        this.notPayOrderCount = notPayOrderCount;
    }

}
