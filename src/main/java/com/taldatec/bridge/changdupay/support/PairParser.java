package com.taldatec.bridge.changdupay.support;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a pay text "Key:value<sep>Key:value" into a JSON object of those keys (a value keeps any
 * ':' after its first).
 */
public class PairParser {

	public static JSONObject toJson(String text, String separator) throws JSONException {
		JSONObject o = new JSONObject();
		if (text == null) {
			return o;
		}
		for (String pair : text.split(java.util.regex.Pattern.quote(separator))) {
			int colon = pair.indexOf(':');
			if (colon > 0) {
				o.put(pair.substring(0, colon), pair.substring(colon + 1));
			}
		}
		return o;
	}
}
