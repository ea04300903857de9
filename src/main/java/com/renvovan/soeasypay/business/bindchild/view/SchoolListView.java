/*
 * Contract for a school picker view. showSchools delivers a list of schools together with a flag
 * saying whether more are available, and showDistricts delivers district data.
 */
package com.renvovan.soeasypay.business.bindchild.view;

import com.renvovan.soeasypay.business.bindchild.domain.DistrictInfo;
import com.renvovan.soeasypay.business.bindchild.domain.SchoolInfo;
import com.renvovan.startup.common.ui.activity.LoadingView;

import java.util.List;

public interface SchoolListView extends LoadingView {

    void showSchools(List<SchoolInfo> schoolInfoList, boolean more);
    void showDistricts(List<DistrictInfo> districts);
}
