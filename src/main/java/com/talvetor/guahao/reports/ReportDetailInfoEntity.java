/*
 * Report detail returned by the server stub: patient header fields and the report title shown by
 * ReportDetailActivity, plus the sections handed to ReportDetailListFragment.
 */
package com.talvetor.guahao.reports;

import java.io.Serializable;
import java.util.List;

public class ReportDetailInfoEntity implements Serializable {
    private static final long serialVersionUID = 149350499700202065L;
    public String reportDetailInfoName;
    public String reportDetailInfoSex;
    public String reportDetailInfoAge;
    public String reportDetailInfoResult;
    public String reportDetailInfoDate;
    public String reportDetailInfoDoctor;
    public String reportDetailInfoTitle;

    public List<ReportDetailEntity> items;
}
