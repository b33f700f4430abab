/*
 * Summary of one report: its id, name, hospital id, type and date, serializable so it can be
 * passed in a Bundle.
 */
package com.talvetor.guahao.reports;

import java.io.Serializable;

public class ReportEntity implements Serializable {
    private static final long serialVersionUID = 7674143230164441366L;

    public String reportId;
    public String reportName;
    public String hospitalId;// 医院ID
    public String reportType;
    public String reportDate;
}
