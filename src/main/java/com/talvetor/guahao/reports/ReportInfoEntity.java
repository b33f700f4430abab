/*
 * A patient's name and id together with the list of that patient's report summaries.
 */
package com.talvetor.guahao.reports;

import java.io.Serializable;
import java.util.List;

public class ReportInfoEntity implements Serializable {
    private static final long serialVersionUID = 5140151061066332914L;
    public String name;

    public String patientId;
    public List<ReportEntity> items;
}
