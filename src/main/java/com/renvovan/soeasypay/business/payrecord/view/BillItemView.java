/*
 * A view callback that receives one BillItem to show and a refresh request, and extends
 * LoadingView.
 */
package com.renvovan.soeasypay.business.payrecord.view;

import com.renvovan.soeasypay.business.home.domain.BillItem;
import com.renvovan.startup.common.ui.activity.LoadingView;

public interface BillItemView extends LoadingView{
    public void showItem(BillItem billItem);
    void refresh();
}
