package com.taldatec.bridge.changdupay.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * The pay config the service sent at init: the dynamic key that signs requests and the recharge
 * options (payConfig).
 */
public class AppConfigHolder {

	private static final AppConfigHolder instance = new AppConfigHolder();

	public static class Config {
		public String DynamicKey = "";
	}

	private Config config = new Config();

	public PayConfig payConfig = new PayConfig();

	private boolean initialized;

	public static AppConfigHolder getInstance() {
		return instance;
	}

	public Config getConfig() {
		return config;
	}

	/**
	 * Reads the config text {"DynamicKey":..,"amountInputMode":..,"shopItems":[..],
	 * "newShopItems":[..]}; false when it is empty or has no key.
	 */
	public boolean parseConfig(String text) throws Exception {
		if (TextUtils.isEmpty(text)) {
			return false;
		}
		JSONObject o = JSON.parseObject(text);
		Config c = o.toJavaObject(Config.class);
		if (c == null || TextUtils.isEmpty(c.DynamicKey)) {
			return false;
		}
		PayConfig p = o.toJavaObject(PayConfig.class);
		config = c;
		payConfig = p != null ? p : new PayConfig();
		initialized = true;
		return true;
	}

	public boolean isInitialized() {
		return initialized;
	}
}
