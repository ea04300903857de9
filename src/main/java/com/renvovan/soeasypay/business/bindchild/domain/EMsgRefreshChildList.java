package com.renvovan.soeasypay.business.bindchild.domain;

/**
 * 刷新孩子列表，AddChildFragment绑定成功后发出event
 */
public class EMsgRefreshChildList {
}
