/*
 * Callbacks for a splash screen: show the splash data, and start a countdown.
 */
package com.renvovan.soeasypay.business.start.view;

import com.renvovan.soeasypay.business.start.domain.SplashData;

public interface SplashView {

    void showSplash(SplashData data);
    void showCountDown(int time, boolean hasLink);
}
