/*
 * Builds a new Retrofit client for the given base URL and returns a proxy that implements the
 * service interface.
 */
package com.ixvodor.wewinprinterprofessional.api;

import com.ixvodor.wewinprinterprofessional.api.utils.RetrofitUtils;

public class MainApi {

    public static <T> T getApiService(Class<T> service, String baseUrl) {
        return RetrofitUtils.getRetrofitBuilder(baseUrl).build().create(service);
    }
}
