/*
 * Callback a list screen implements so apply updates can reload it.
 */
package com.talvetor.guahao.consult;

public interface ConsultApplyListRefreshListener {
    public void onRefresh();
}
