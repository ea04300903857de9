/*
 * Delivers the full city list and its index letters; ChooseCityFragment copies the list into its
 * adapter and gives the letters to the side bar.
 */
package com.renvovan.soeasypay.business.bindchild.view;

import com.renvovan.soeasypay.business.bindchild.domain.CityInfo;
import com.renvovan.startup.common.ui.activity.LoadingView;

import java.util.List;

public interface CityListView extends LoadingView {
    void showCities(List<CityInfo> allCities, String[] letters);
}
