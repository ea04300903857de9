/*
 * Declares the version check as a Retrofit GET whose type and versionCode become query parameters,
 * returning an Observable of VersionUpdate.
 */
package com.renvovan.soeasypay.business.about.api;

import com.renvovan.startup.common.domain.VersionUpdate;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface VersionApi {
    @GET("/api/app/version/checkVersion")
    Observable<VersionUpdate> checkVersion(@Query("type") int type, @Query("versionCode") int versionCode);
}
