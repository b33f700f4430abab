/*
 * Wraps one page of results with paging totals, deriving the page count from the total record
 * count by ceiling division.
 */
package com.talvetor.guahao.util;

import com.talvetor.guahao.server.entity.ResultListEntity;

import java.util.List;

public class PageUtil<T> {
    public PageUtil() {

    }

    public ResultListEntity<T> getResultListEntity(int pageSize, int currentPage, long totleSize, List<T> lists) {
        int pageCount;
        ResultListEntity<T> resultListEntity = new ResultListEntity<T>();

        // For example, 45 records at size 10 give 4 + 1 = 5 pages, 40 give 4, and 0 give 0. A
        // pageSize of 0 throws ArithmeticException.
        if (totleSize % pageSize == 0) {
            pageCount = (int) (totleSize / pageSize);
        } else {
            pageCount = (int) (totleSize / pageSize + 1);
        }
        resultListEntity.setCurrentPageNum(currentPage);
        resultListEntity.setPageSize(pageSize);
        resultListEntity.setPageCount(pageCount);
        // Totals above Integer.MAX_VALUE wrap when cast.
        resultListEntity.setRecordCount((int) totleSize);
        resultListEntity.setResultList(lists);
        return resultListEntity;
    }

}
