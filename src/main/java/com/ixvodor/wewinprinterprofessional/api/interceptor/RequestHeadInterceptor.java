/*
 * Adds the stored access token and a JSON content type header to each request, except those whose
 * encoded path exactly matches an entry in noTokenUrl. The token is read from shared preferences
 * on every request, so a newly saved token applies from the next call.
 */
package com.ixvodor.wewinprinterprofessional.api.interceptor;

import com.ixvodor.wewinprinterprofessional.activities.BaseApplication;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RequestHeadInterceptor implements Interceptor {
    private static final String[] noTokenUrl = {"/makeid_platform_api//makeid-app/makeidapp/api/login/sendSms",
            "/makeid_platform_api//makeid-app/makeidapp/api/common/getSts",
            "/makeid_platform_api//makeid-app/makeidapp/api/login/mobileLogin",
            "/makeid_platform_api//makeid-app/makeidapp/api/feedback/add"};

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        String encodedPath = originalRequest.url().encodedPath();
        Request.Builder builder = originalRequest.newBuilder();
        // addHeader appends rather than replaces, so a request that already has either header ends
        // up carrying both values.
        if (!Arrays.asList(noTokenUrl).contains(encodedPath)) {
            //添加公共请求头
            builder.addHeader("X-Access-Token", BaseApplication.gSharePreferences.getString("token", "")).addHeader
                    ("Content-Type", "application/json");
        }
        return chain.proceed(builder.build());
    }
}
