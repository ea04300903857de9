/*
 * Bean for one page of a month's bill records. The outer object holds the month's total, and the
 * nested PageInfo holds the page's rows with its page number and page count.
 */
package com.renvovan.soeasypay.business.payrecord.domain;

import java.util.List;

/**
 * One page of a month's bill records plus the month's total amount.
 */
public class PayRecordResponse {
    /**
     * Reads 0.0 when the answer leaves it out.
     */
    private double totalAmount;
    private PageInfo pageInfo;

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    /**
     * Static nested, so it is built without an outer instance; rows stays null until setRows, and
     * pageNo and pageTotal start at 0.
     */
    public static class PageInfo {
        private List<BillRecord> rows;
        private int pageNo;
        private int pageTotal;

        public List<BillRecord> getRows() {
            return rows;
        }

        public void setRows(List<BillRecord> rows) {
            this.rows = rows;
        }

        public int getPageNo() {
            return pageNo;
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        public int getPageTotal() {
            return pageTotal;
        }

        public void setPageTotal(int pageTotal) {
            this.pageTotal = pageTotal;
        }
    }
}
