/*
 * Serializable holder for three independent rule strings at hospital, department and doctor level;
 * each starts null, and the getters return whatever was last set, with no parsing or checks.
 */
package com.talvetor.guahao.server.entity;

import java.io.Serializable;

public class OrderRule implements Serializable {
    private static final long serialVersionUID = -6627346673836022752L;
    private String hospRule;
    private String deptRule;
    private String doctRule;

    public String getHospRule() {
        return hospRule;
    }

    public void setHospRule(String hospRule) {
        this.hospRule = hospRule;
    }

    public String getDeptRule() {
        return deptRule;
    }

    public void setDeptRule(String deptRule) {
        this.deptRule = deptRule;
    }

    public String getDoctRule() {
        return doctRule;
    }

    public void setDoctRule(String doctRule) {
        this.doctRule = doctRule;
    }
}
