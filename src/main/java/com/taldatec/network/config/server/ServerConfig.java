package com.taldatec.network.config.server;

/**
 * Base URL of the Retrofit client. Every ApiService call passes its full address with @Url, so
 * this only has to be a well-formed base; no request is sent to it.
 */
public class ServerConfig {

	public static String BASE_URL = "http://127.0.0.1/";
}
