/*
 * Screen callback told when unbinding a student succeeded.
 */
package com.renvovan.soeasypay.business.me.view;

import com.renvovan.startup.common.ui.activity.LoadingView;

public interface UnbindView extends LoadingView {
    /**
     * 解除绑定成功
     */
    void showUnbindSuccess();
}
