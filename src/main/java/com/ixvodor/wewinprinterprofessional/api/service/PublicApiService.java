/*
 * Retrofit interface for calls shared across features: fetching storage credentials into an
 * OSSBean by session name, and posting feedback as an AddReportRequest.
 */
package com.ixvodor.wewinprinterprofessional.api.service;

import com.ixvodor.wewinprinterprofessional.api.utils.OSSBean;
import com.ixvodor.wewinprinterprofessional.entity.AddReportRequest;
import com.ixvodor.wewinprinterprofessional.entity.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * These paths spell out "makeid_platform_api/" literally rather than using ApiConfig.prefix, so
 * they will not follow a change to that constant.
 */
public interface PublicApiService {
    /**
     * 查询授权
     */
    @GET("makeid_platform_api/makeid-app/makeidapp/api/common/getSts")
    Observable<BaseResponse<OSSBean>> querySts(@Query("roleSessionName") String roleSessionName);

    /**
     * 意见反馈
     */
    @POST("makeid_platform_api/makeid-app/makeidapp/api/feedback/add")
    Observable<BaseResponse<String>> addFeedback(@Body AddReportRequest request);
}
