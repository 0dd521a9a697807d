/*
 * Retrofit interface for the login and account endpoints. Each method returns an RxJava Observable
 * that emits the server's BaseResponse for one HTTP call. Every path is ApiConfig.prefix plus a
 * relative route, so it resolves against the Retrofit base URL. Most calls take a caller-built
 * RequestBody. recordPhone sends a single form field, and editUserInfo sends a fastjson object as
 * JSON.
 */
package com.ixvodor.wewinprinterprofessional.api.service;

import com.alibaba.fastjson.JSONObject;
import com.ixvodor.wewinprinterprofessional.api.utils.ApiConfig;
import com.ixvodor.wewinprinterprofessional.entity.BaseResponse;
import com.ixvodor.wewinprinterprofessional.entity.RequestLoginByMobileResultBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Retrofit builds the implementation at runtime. Changing a path or parameter annotation here
 * changes the wire request directly, so the server route must match. Methods without a body
 * parameter, such as loginOut and logoff, send a bodiless POST.
 */
public interface LoginApiService {
    /**
     * 手机接口登录
     */
    @POST(ApiConfig.prefix + "makeid-app/makeidapp/api/login/mobileLogin/aes")
    Observable<BaseResponse<RequestLoginByMobileResultBean>> mobileLogin(@Body RequestBody body);

    /**
     * 手机端登出逻辑
     */
    @POST(ApiConfig.prefix + "makeid-app/makeidapp/api/login/logout")
    Observable<BaseResponse> loginOut();

    /**
     * 记录手机型号
     */
    @FormUrlEncoded
    @POST(ApiConfig.prefix + "makeid-app/makeidapp/api/userInfo/recordPhone")
    Observable<BaseResponse> recordPhone(@Field("phoneModel") String phoneModel);

    /**
     * 更换手机号
     */
    @POST(ApiConfig.prefix + "makeid-app/makeidapp/api/login/changePhone/aes")
    Observable<BaseResponse> changePhone(@Body RequestBody body);

    /**
     * 检测原始手机号
     */
    @POST(ApiConfig.prefix + "makeid-app/makeidapp/api/login/checkOldPhone")
    Observable<BaseResponse> checkOriginalPhone(@Body RequestBody body);

    /**
     * 检测新手机号存在
     */
    @POST(ApiConfig.prefix + "makeid-app/makeidapp/api/login/checkPhoneUnique")
    Observable<BaseResponse> checkPhoneUnique(@Body RequestBody body);

    /**
     * 发送验证码接口
     *
     * @param body 用户登录
     */
    @POST(ApiConfig.prefix + "makeid-app/makeidapp/api/login/sendSms")
    Observable<BaseResponse> loginSendCode(@Body RequestBody body);

    /**
     * 注销
     */
    @POST(ApiConfig.prefix + "makeid-app/makeidapp/api/userInfo/logoff")
    Observable<BaseResponse> logoff();

    /**
     * 更新用户信息
     */
    @Headers({"Content-Type: application/json; charset=UTF-8"})
    @POST(ApiConfig.prefix + "makeid-app/makeidapp/api/userInfo/editInfo/aes")
    Observable<BaseResponse> editUserInfo(@Body JSONObject body);
}
