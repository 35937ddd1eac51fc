package com.taldatec.bridge.changdupay.net.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.Charset;

/**
 * Reads a pay reply, a UTF-8 JSON object {"Result":0,"ErrorMsg":"","ActionID":..,
 * "ApplicationID":..,"Data":..}. Result 0 means done; anything unreadable reads as failed.
 */
public class ResponseReader {

	public static final int RESULT_FAILED = -1;

	private JSONObject json;

	public ResponseReader(byte[] data) {
		try {
			json = data == null ? null : JSON.parseObject(new String(data, Charset.forName("UTF-8")));
		} catch (Exception e) {
			json = null;
		}
		if (json == null) {
			json = new JSONObject();
		}
	}

	public int readResult() {
		Integer r = json.getInteger("Result");
		return r == null ? RESULT_FAILED : r;
	}

	public String readErrorMsg() {
		return json.getString("ErrorMsg");
	}

	public String readActionId() {
		return json.getString("ActionID");
	}

	public String readApplicationId() {
		return json.getString("ApplicationID");
	}

	/**
	 * The reply's payload as text (a JSON value is given as its JSON text).
	 */
	public String readData() {
		Object data = json.get("Data");
		if (data == null) {
			return null;
		}
		return data instanceof String ? (String) data : JSON.toJSONString(data);
	}

	public JSONObject getJson() {
		return json;
	}
}
