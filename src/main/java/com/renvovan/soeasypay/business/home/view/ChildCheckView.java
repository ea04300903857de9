/*
 * Callback, on top of LoadingView, that reports whether the user has any children.
 */
package com.renvovan.soeasypay.business.home.view;

import com.renvovan.startup.common.ui.activity.LoadingView;

public interface ChildCheckView extends LoadingView {

    void onChildCheckResult(boolean hasChilren);
}
