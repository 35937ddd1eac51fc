package com.solrovia.commonlib.requestor;

import com.taldatec.network.config.server.ApiEndpoints;

/**
 * Addresses of the older request path, on the server the app is configured with.
 */
public class UrlConfig {

    public static String getSplashUrl() {
        return ApiEndpoints.baseUrl + "/splash.ashx";
    }
}
