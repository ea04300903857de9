/*
 * A view callback that receives either a PayUrl result or a plain message string, and extends
 * LoadingView.
 */
package com.renvovan.soeasypay.business.payrecord.view;

import com.renvovan.soeasypay.business.payrecord.domain.PayUrl;
import com.renvovan.startup.common.ui.activity.LoadingView;

public interface PayUrlView extends LoadingView {
    public void showPayUrl(PayUrl payUrl);
    public void showMessage(String msg);
}
