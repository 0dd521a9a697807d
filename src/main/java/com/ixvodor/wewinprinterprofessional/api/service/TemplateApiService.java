/*
 * Retrofit interface for label templates. It lists templates, saves a template and gets back a
 * RequestSaveTemplateBean, and posts usage statistics for printing and sharing plus the printed
 * data itself. Each call returns an Observable of BaseResponse, and all paths are built on
 * ApiConfig.prefix.
 */
package com.ixvodor.wewinprinterprofessional.api.service;

import com.ixvodor.wewinprinterprofessional.api.utils.ApiConfig;
import com.ixvodor.wewinprinterprofessional.entity.BaseResponse;
import com.ixvodor.wewinprinterprofessional.entity.RequestQueryTemplateBean;
import com.ixvodor.wewinprinterprofessional.entity.RequestSaveTemplateBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The statistics and print-data calls return an untyped BaseResponse, so callers only see status
 * fields, not a payload. queryTemplate sends no parameters and returns the whole list in one
 * response.
 */
public interface TemplateApiService {
    /**
     * 查询模板
     */
    @GET(ApiConfig.prefix + "makeid-app/makeidapp/api/template")
    Observable<BaseResponse<List<RequestQueryTemplateBean>>> queryTemplate();

    /**
     * 保存打印模板统计
     */
    @POST(ApiConfig.prefix + "makeid-app/makeidapp/api/template/printTemplate")
    Observable<BaseResponse> savePintTemplateCount(@Body RequestBody body);

    /**
     * 保存分享模板统计
     */
    @POST(ApiConfig.prefix + "makeid-app/makeidapp/api/template/shareTemplate")
    Observable<BaseResponse> saveShareTemplateCount(@Body RequestBody body);

    /**
     * 保存打印数据
     */
    @POST(ApiConfig.prefix + "makeid-app/makeidapp/api/printData")
    Observable<BaseResponse> savePrintLabelData(@Body RequestBody body);

    /**
     * 保存模板到服务器
     */
    @POST(ApiConfig.prefix + "makeid-app/makeidapp/api/template/aes")
    Observable<BaseResponse<RequestSaveTemplateBean>> saveTemplate(@Body RequestBody body);
}
