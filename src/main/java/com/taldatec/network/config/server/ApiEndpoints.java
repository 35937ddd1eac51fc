package com.taldatec.network.config.server;

/**
 * Server addresses, set by ComicApp.applyServerConfig from the online config ("domain",
 * "voiceupdate"). apiUrl is where every request without its own URL goes.
 */
public class ApiEndpoints {

	public static String baseUrl = "";

	public static String apiUrl = "";

	public static String appSelfUrl = "";

	public static String checkUpdateUrl = "";
}
