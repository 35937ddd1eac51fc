/*
 * parse fills the fields from a JSON reply and returns this. A missing ResultCode leaves -1 (not
 * done), and a missing message gives an empty string.
 */
package com.taldatec.bridge.changdupay.payload;

import org.json.JSONObject;

/**
 * A pay reply: ResultCode (0 = done) and its message.
 */
public class PayResponse extends Response {

	public int resultCode = -1;

	public String resultText = "";

	public Object data;

	@Override
	public Response parse(JSONObject json) {
		resultCode = json.optInt("ResultCode", -1);
		resultText = json.optString("ResultMsg", "");
		data = json.opt("Data");
		return this;
	}
}
