package com.taldatec.network.config;

import com.taldatec.network.config.server.ApiEndpoints;
import com.taldatec.network.config.server.ServerConfig;

/**
 * Called once from CommonLib.init: points the Retrofit base at the content server when its
 * address is already known.
 */
public class NetworkConfig {

	public static void init() {
		if (ApiEndpoints.baseUrl != null && ApiEndpoints.baseUrl.startsWith("http")) {
			ServerConfig.BASE_URL = ApiEndpoints.baseUrl.endsWith("/") ? ApiEndpoints.baseUrl : ApiEndpoints.baseUrl + "/";
		}
	}
}
