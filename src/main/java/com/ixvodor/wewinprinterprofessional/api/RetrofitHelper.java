/*
 * Holds one shared proxy per service interface, created once by the static initializer when the
 * class is first loaded and afterwards only returned by the getters. Every proxy is built through
 * MainApi with the same base URL, so each gets its own Retrofit instance.
 */
package com.ixvodor.wewinprinterprofessional.api;

import com.ixvodor.wewinprinterprofessional.api.service.LoginApiService;
import com.ixvodor.wewinprinterprofessional.api.service.PublicApiService;
import com.ixvodor.wewinprinterprofessional.api.service.TemplateApiService;
import com.ixvodor.wewinprinterprofessional.api.service.VersionApiService;

public class RetrofitHelper {

    private static LoginApiService loginApiService;
    private static TemplateApiService templateApiService;
    private static PublicApiService publicApiService;

    private static VersionApiService versionApiService;

    public static LoginApiService getLoginApiService() {
        return loginApiService;
    }
    public static PublicApiService getPublicApiService() {
        return publicApiService;
    }
    public static TemplateApiService getTemplateApiService() {
        return templateApiService;
    }

    public static VersionApiService getVersionApiService() {
        return versionApiService;
    }

    static{
        // These assignments run during class initialization, before any getter can be called, so
        // the getters see the built proxies rather than null.
        loginApiService = MainApi.getApiService(LoginApiService.class, "https://platform.example/");
        templateApiService = MainApi.getApiService(TemplateApiService.class, "https://platform.example/");
        publicApiService = MainApi.getApiService(PublicApiService.class,"https://platform.example/");
        versionApiService = MainApi.getApiService(VersionApiService.class,"https://platform.example/");
    }
}
