/*
 * Callbacks a bind-phone screen receives: the SMS code request's response, and whether a child
 * must be bound next.
 */
package com.renvovan.soeasypay.business.start.view;

import com.renvovan.soeasypay.business.start.domain.SMSCodeResponse;
import com.renvovan.startup.common.ui.activity.LoadingView;

public interface BindPhoneView extends LoadingView {

    void onSmsCodeReceived(SMSCodeResponse data);

    void onChildCheckResult(boolean bindChild);
}
