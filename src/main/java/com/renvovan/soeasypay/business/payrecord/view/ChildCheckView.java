/*
 * A view callback that receives the boolean result of a child check.
 */
package com.renvovan.soeasypay.business.payrecord.view;

import com.renvovan.startup.common.ui.activity.LoadingView;

public interface ChildCheckView extends LoadingView{
    public void onChildCheckResult(boolean canSee);
}
