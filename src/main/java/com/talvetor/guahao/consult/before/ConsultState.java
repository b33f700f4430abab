/*
 * Maps each consultation state to an integer code, and checkAppraisable tests a raw code against
 * them.
 */
package com.talvetor.guahao.consult.before;

public enum ConsultState {
    watiReply(0),// 待回复
    replyed(1), // 待确认
    closed(2), // 已完成咨询
    consultOverNeedAppraise(3), // 待评价 已完成咨询，需要评价tag
    needAppraise(31), // 待评价
    appraised(4), // 已评价
    defaultAppraise(41), // 默认评价
    replayWatiReply(5); // 待回复

    private int value = 0;

    private ConsultState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * True only for the codes of replyed (1) and needAppraise (31); consultOverNeedAppraise (3)
     * returns false.
     */
    public static boolean checkAppraisable(int state) {
        if (state == replyed.getValue() || state == needAppraise.getValue())
            return true;
        return false;
    }
}
