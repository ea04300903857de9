/*
 * Delivers one city to show as the current city; ChooseCityFragment stores it and refreshes its
 * header row.
 */
package com.renvovan.soeasypay.business.bindchild.view;

import com.renvovan.soeasypay.business.bindchild.domain.CityInfo;
import com.renvovan.startup.common.ui.activity.LoadingView;

public interface CitySelectView extends LoadingView {
    void showSelectedCity(CityInfo selectedCity);
}
