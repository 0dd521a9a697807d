/*
 * Retrofit interface that fetches the latest app version record as an ApkVersionBean, filtered by
 * an integer systemType query parameter.
 */
package com.ixvodor.wewinprinterprofessional.api.service;

import com.ixvodor.wewinprinterprofessional.api.utils.ApiConfig;
import com.ixvodor.wewinprinterprofessional.entity.ApkVersionBean;
import com.ixvodor.wewinprinterprofessional.entity.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The systemType value is appended to the query string as plain decimal text.
 */
public interface VersionApiService {
    /**
     * 获取最新的版本信息
     */
    @GET(ApiConfig.prefix + "makeid-app/makeidapp/api/version/getLatestVersion/aes")
    Observable<BaseResponse<ApkVersionBean>> getLatestVersion(@Query("systemType") int systemType);

}
