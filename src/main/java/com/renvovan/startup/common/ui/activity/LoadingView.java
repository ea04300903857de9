/*
 * Contract for pages that can show and hide a loading indicator and report whether they have been
 * destroyed.
 */
package com.renvovan.startup.common.ui.activity;

/**
 * 展示显示和隐藏加载动画接口
 */

public interface LoadingView {
    void dismissLoading();

    void showLoading();

    boolean isPageDestroyed();
}
