/*
 * Event object carrying one CityInfo, fixed at construction and only read afterwards; a null city
 * passes through unchanged.
 */
package com.renvovan.soeasypay.business.bindchild.domain;

/**
 * 选择城市，ChooseSchoolActivity接收
 */
public class EMsgChooseCity {
    private CityInfo cityInfo;

    public EMsgChooseCity(CityInfo cityInfo) {
        this.cityInfo = cityInfo;
    }

    public CityInfo getCityInfo() {
        return cityInfo;
    }
}
