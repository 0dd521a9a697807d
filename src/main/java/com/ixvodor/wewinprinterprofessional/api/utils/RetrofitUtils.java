/*
 * Builds the HTTP stack shared by the API services: an OkHttp client with fixed timeouts and
 * logging, header and encryption interceptors, wrapped in a Retrofit builder with a custom
 * converter and RxJava2 call adapters.
 */
package com.ixvodor.wewinprinterprofessional.api.utils;

import com.ixvodor.wewinprinterprofessional.api.gson.Retrofit2ConverterFactory;
import com.ixvodor.wewinprinterprofessional.api.interceptor.RequestEncryptInterceptor;
import com.ixvodor.wewinprinterprofessional.api.interceptor.RequestHeadInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitUtils {

    /**
     * Read and connect timeouts are 5000 ms each, and logging is set to NONE. Application
     * interceptors run in the order added, so the encryption interceptor receives the request as
     * the header interceptor passes it on.
     */
    public static OkHttpClient.Builder getOkHttpClientBuilder() {
        //日志拦截器
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        //设置通用头拦截器
        RequestHeadInterceptor headInterceptor = new RequestHeadInterceptor();
        //日志显示级别
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        //添加加密拦截器
        RequestEncryptInterceptor encryptInterceptor = new RequestEncryptInterceptor();
        //生成OkHttpClient对象
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .readTimeout(5000, TimeUnit.MILLISECONDS)
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .addInterceptor(interceptor)
                .addInterceptor(headInterceptor)
                .addInterceptor(encryptInterceptor);

        // Returned unbuilt, so callers can add settings before build().
        return client;
    }

    public static Retrofit.Builder getRetrofitBuilder(String s) {
        // Each call builds a separate OkHttpClient from a fresh builder.
        OkHttpClient okHttpClient = getOkHttpClientBuilder().build();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                //设置OKHttpClient对象
                .client(okHttpClient)
                //设置Converter工厂
                .addConverterFactory(new Retrofit2ConverterFactory())
                //设置CallAdapter工厂
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                // The system property "api.baseUrl", when set, replaces the given address (e.g. a
                // server on this machine).
                .baseUrl(System.getProperty("api.baseUrl", s));
        // Returned unbuilt; the caller calls build() and creates its service interface from the
        // result.
        return retrofitBuilder;
    }

}
