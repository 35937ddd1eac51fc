package com.taldatec.bridge.changdupay.protocol;

import com.alibaba.fastjson.JSONObject;
import com.taldatec.bridge.changdupay.net.http.ResponseReader;

/**
 * Builds the ResponseModel of a reply: an ActionResult when it carries "Action"
 * {actionType, title, message, url, data}, else plain ResponseData.
 */
public class ResponseParser {

	public static ResponseModel.ResponseData parseData(ResponseReader reader) {
		if (reader == null) {
			return null;
		}
		JSONObject action = reader.getJson().getJSONObject("Action");
		if (action == null) {
			return new ResponseModel.ResponseData();
		}
		ResponseModel.ActionResult result = new ResponseModel.ActionResult();
		result.actionType = action.getIntValue("actionType");
		result.title = action.getString("title");
		result.message = action.getString("message");
		result.url = action.getString("url");
		result.data = action.getString("data");
		return result;
	}
}
