/*
 * Callbacks a login screen receives: parameters for starting an external authorization, and the
 * login response that decides the next screen.
 */
package com.renvovan.soeasypay.business.start.view;

import com.renvovan.soeasypay.business.start.domain.AuthRequestParam;
import com.renvovan.soeasypay.business.start.domain.LoginResponse;
import com.renvovan.startup.common.ui.activity.LoadingView;

public interface LoginView extends LoadingView {

    void startAlipayAuth(AuthRequestParam data);

    void onLoginResult(LoginResponse data);
}
