/*
 * Screen callbacks for a saved bill or a server message, plus loading.
 */
package com.renvovan.soeasypay.business.chargeup.view;

import com.renvovan.startup.common.ui.activity.LoadingView;

public interface ChargeupView extends LoadingView {

    void onSaveSuccess();

    void showMessage(String message);
}
