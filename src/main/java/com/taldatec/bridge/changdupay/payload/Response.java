package com.taldatec.bridge.changdupay.payload;

import org.json.JSONObject;

/**
 * A JSON reply of the pay service, filled by parse.
 */
public abstract class Response {

	public abstract Response parse(JSONObject json);
}
