/*
 * Bean wrapping the school list answer; rows stays null, not empty, until setRows is called, so
 * readers must allow for null.
 */
package com.renvovan.soeasypay.business.bindchild.domain;

import java.util.List;

/**
 * 学校列表查询结果
 */
public class SchoolListResponse {
    private List<SchoolInfo> rows;

    public List<SchoolInfo> getRows() {
        return rows;
    }

    public void setRows(List<SchoolInfo> rows) {
        this.rows = rows;
    }
}
