/*
 * AddChildFragment implements finishAfterBind by posting refresh events and closing its activity.
 */
package com.renvovan.soeasypay.business.bindchild.view;

import com.renvovan.startup.common.ui.activity.LoadingView;

public interface AddChildView extends LoadingView {
    void finishAfterBind();
}
