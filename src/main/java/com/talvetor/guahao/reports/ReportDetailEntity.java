/*
 * One section of a report: the heading shown for it and its column rows, which
 * ReportDetailListAdapter renders.
 */
package com.talvetor.guahao.reports;

import java.io.Serializable;
import java.util.List;

public class ReportDetailEntity implements Serializable {
    private static final long serialVersionUID = -7961995575255314234L;
    public String reportDetailName;
    public List<ReportColumnEntity> columns;
}
