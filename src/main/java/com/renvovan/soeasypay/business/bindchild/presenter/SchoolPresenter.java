/*
 * Backs the city and school pickers used to bind a child: it loads a city by name for a
 * CitySelectView and, for a SchoolListView, a city's districts and a page of schools. Each load
 * shows loading on its view, sends the request on the io scheduler and handles the reply on the
 * Android main thread. Once that view's page is destroyed the callbacks skip everything, and
 * failures go through ErrorHandler. The remaining methods are local helpers that filter schools by
 * name and turn type or district lists into label lists.
 */
package com.renvovan.soeasypay.business.bindchild.presenter;

import com.renvovan.soeasypay.app.ErrorHandler;
import com.renvovan.soeasypay.business.bindchild.api.SchoolApi;
import com.renvovan.soeasypay.business.bindchild.domain.CityInfo;
import com.renvovan.soeasypay.business.bindchild.domain.DistrictInfo;
import com.renvovan.soeasypay.business.bindchild.domain.SchoolInfo;
import com.renvovan.soeasypay.business.bindchild.domain.SchoolListResponse;
import com.renvovan.soeasypay.business.bindchild.domain.SchoolType;
import com.renvovan.soeasypay.business.bindchild.view.CitySelectView;
import com.renvovan.soeasypay.business.bindchild.view.SchoolListView;
import com.renvovan.startup.common.http.converter.ApiSubscriber;
import com.renvovan.startup.common.http.converter.RetrofitClient;
import com.renvovan.startup.common.http.subscription.SubscriptionManager;
import com.renvovan.startup.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SchoolPresenter extends SubscriptionManager {
    private CitySelectView cityView;
    private SchoolListView schoolView;

    /**
     * schoolView stays null with this constructor, so only loadCity and the local helpers can be
     * used; loadDistricts and loadSchools need the two-view constructor.
     */
    public SchoolPresenter(CitySelectView cityView) {
        this.cityView = cityView;
    }

    public SchoolPresenter(SchoolListView schoolView, CitySelectView cityView) {
        this.schoolView = schoolView;
        this.cityView = cityView;
    }

    /**
     * Builds a new list of five fixed types on each call, the first of which has an empty type
     * code, so callers may change the returned list freely.
     */
    public List<SchoolType> getSchoolTypes() {
        List<SchoolType> schoolTypes = new ArrayList<>();
        schoolTypes.add(new SchoolType("全部", ""));
        schoolTypes.add(new SchoolType("幼儿园", "1,2"));
        schoolTypes.add(new SchoolType("小学", "3"));
        schoolTypes.add(new SchoolType("初中", "4"));
        schoolTypes.add(new SchoolType("高中", "5"));
        return schoolTypes;
    }


    public List<SchoolInfo> filterSchools(String keyword, List<SchoolInfo> allSchools) {
        List<SchoolInfo> selected = new ArrayList<>();
        // A null or empty list gives an empty result; matching is a case-sensitive substring test
        // on the school name, so an empty keyword keeps every school.
        if (CollectionUtils.isNotEmpty(allSchools)) {
            for (SchoolInfo school : allSchools) {
                if (school.getSchoolName().contains(keyword)) {
                    selected.add(school);
                }
            }
        }
        return selected;
    }

    public List<String> getTypeNames(List<SchoolType> schoolTypes) {
        List<String> types = new ArrayList<>();
        // Names come out in input order; null or empty input gives an empty list.
        if (!CollectionUtils.isEmpty(schoolTypes)) {
            for (SchoolType schoolType : schoolTypes) {
                types.add(schoolType.getTypeName());
            }
        }
        return types;
    }

    public void loadDistricts(long cityId) {
        schoolView.showLoading();
        Subscription subscription = RetrofitClient.createService(SchoolApi.class)
                .getDistricts(cityId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<List<DistrictInfo>>() {
                    @Override
                    public void onFailure(String code, String msg) {
                        if (!schoolView.isPageDestroyed()) {
                            schoolView.dismissLoading();
                            ErrorHandler.handleResponseError(code, msg);
                        }
                    }

                    @Override
                    public void onSuccess(List<DistrictInfo> districtInfos) {
                        if (!schoolView.isPageDestroyed()) {
                            schoolView.dismissLoading();
                            // A null or empty reply is replaced by a new list so the head entry
                            // can still be added.
                            if (CollectionUtils.isEmpty(districtInfos)) {
                                districtInfos = new ArrayList<>();
                            }
                            DistrictInfo head = new DistrictInfo();
                            head.setName("全部");
                            head.setId(0L);
                            // A synthetic entry named 全部 with id 0 is put first, so a reply of
                            // districts A and B is shown as 全部, A, B.
                            districtInfos.add(0, head);
                            schoolView.showDistricts(districtInfos);
                        }
                    }
                });
        add(subscription);
    }

    public void loadSchools(long cityId, final int pageIndex, String schoolName, String schoolType, long districtId, String cityName) {
        schoolView.showLoading();
        // The page size is sent as the fixed product 2*10*1000*1000, which is 20,000,000;
        // pageIndex is final because the callback reads it.
        Subscription subscription = RetrofitClient.createService(SchoolApi.class)
                .querySchools(cityId, 2*10*1000*1000, pageIndex, schoolName, schoolType, districtId, cityName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<SchoolListResponse>() {
                    @Override
                    public void onSuccess(SchoolListResponse schoolListResponse) {
                        if (!schoolView.isPageDestroyed()) {
                            schoolView.dismissLoading();
                            List<SchoolInfo> schools = schoolListResponse.getRows();
                            // Null or empty rows become an empty list, so showSchools never
                            // receives null.
                            if (CollectionUtils.isEmpty(schools)) {
                                schools = new ArrayList<>();
                            }
                            // The flag is false for pageIndex 1 or below and true from 2 on, so
                            // pageIndex 3 gives true.
                            schoolView.showSchools(schools, pageIndex <= 1 ? false : true);
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        if (!schoolView.isPageDestroyed()) {
                            schoolView.dismissLoading();
                            ErrorHandler.handleResponseError(code, msg);
                        }
                    }
                });
        add(subscription);
    }

    public void loadCity(String cityName) {
        cityView.showLoading();
        Subscription subscription = RetrofitClient.createService(SchoolApi.class)
                .getCity(cityName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<CityInfo>() {
                    @Override
                    public void onSuccess(CityInfo cityInfo) {
                        if (!cityView.isPageDestroyed()) {
                            cityView.dismissLoading();
                            // The returned CityInfo goes to showSelectedCity as is, with no check
                            // of its fields.
                            cityView.showSelectedCity(cityInfo);
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        if (!cityView.isPageDestroyed()) {
                            cityView.dismissLoading();
                            ErrorHandler.handleResponseError(code, msg);
                        }
                    }
                });
        add(subscription);
    }

    public List<String> getDistrictNames(List<DistrictInfo> districtInfos) {
        List<String> districtNames = new ArrayList<>();
        // Works like getTypeNames: district names come out in input order and null or empty input
        // gives an empty list; for a list from loadDistricts the first name is the synthetic 全部
        // entry.
        if (!CollectionUtils.isEmpty(districtInfos)) {
            for (DistrictInfo districtInfo : districtInfos) {
                districtNames.add(districtInfo.getName());
            }
        }
        return districtNames;
    }

}
