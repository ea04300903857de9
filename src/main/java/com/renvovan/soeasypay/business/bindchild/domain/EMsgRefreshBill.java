package com.renvovan.soeasypay.business.bindchild.domain;

/**
 * 刷新账单
 */
public class EMsgRefreshBill {
}
