package com.taldatec.bridge.changdupay.payload;

/**
 * Settings of the pay service. The ids and the token key are placeholders to fill in, as in
 * AppConfig; payUrl is a path on the content server (NetworkClient puts the server's address in
 * front of it).
 */
public class PayConstants {

	public static long merchantId = 100001L;

	public static String appId = "YOUR_PAY_APPID";

	public static String channelId = "YOUR_PAY_CHANNELID";

	public static String TOKEN_KEY = "YOUR_PAY_TOKEN_KEY";

	public static String payUrl = "/changdupay.ashx";

	public static final long DEFAULT_MERCHANDISE_ID = 1L;

	public static final String DEFAULT_MERCHANDISE_NAME = "书币";

	public static String payConfigVersion = "0";

	/**
	 * "102", or "202" in debug mode (set by the app).
	 */
	public static String environment = "102";
}
