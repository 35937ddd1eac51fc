/*
 * Turns server replies into result objects and acts on them. parseResponse chooses a response
 * class from the static responseType (2, 3 or 4) and fills it from PairParser's JSON, so
 * responseType must be set before the call. onResponse decodes a binary reply through
 * ResponseReader and ResponseParser and stamps the common fields onto the parsed data. It then
 * passes only TYPE_CONFIG replies on to dispatchResult, which shows a text for action type 2 or
 * hands the url and data to PayActionHandler for type 3.
 */
package com.taldatec.bridge.changdupay.request2;

import android.content.Context;

import com.taldatec.bridge.changdupay.core.PayClient;
import com.taldatec.bridge.changdupay.support.PairParser;
import com.taldatec.bridge.changdupay.protocol.ResponseModel;
import com.taldatec.bridge.changdupay.protocol.ResponseParser;
import com.taldatec.bridge.changdupay.payload.Response;
import com.taldatec.bridge.changdupay.support.PayActionHandler;
import com.taldatec.bridge.changdupay.util.ActivityHelper;
import com.taldatec.bridge.changdupay.util.TextHelper;
import com.taldatec.bridge.changdupay.net.http.ResponseReader;

import org.json.JSONObject;

public class ResponseHandler {
	private static ResponseHandler instance = null;
	/**
	 * All callers share this field, and its value at call time picks the class that parseResponse
	 * builds; the default 1 matches no case, so parseResponse then returns null.
	 */
	public static short responseType = 1;

	public static ResponseHandler getInstance() {
		if (instance == null) {
			instance = new ResponseHandler();
		}
		return instance;
	}

	/**
	 * Returns null for types other than 2 to 4, or when PairParser.toJson throws; if parse throws, the
	 * partly filled object is still returned.
	 */
	public static Response parseResponse(String data, String key) {
		Response response = null;
		try {
			JSONObject params = PairParser.toJson(data, key);
			switch (responseType) {
			case 2:
				response = new LoginResult();
				break;
			case 3:
				response = new PayResult();
				break;
			case 4:
				response = new OrderResponse();
				break;
			default:
				response = null;
				break;
			}
			if (response != null)
				response.parse(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	public void onResponse(int requestType, byte[] data, Context context) {
		// A null payload returns before any parsing, so nothing is dispatched.
		if (data == null)
			return;
		ResponseReader reader = new ResponseReader(data);
		ResponseModel.ResponseData result = ResponseParser.parseData(reader);
		if (result != null) {
			result.result = reader.readResult();
			result.errorMsg = reader.readErrorMsg();
			result.ActionID = String.valueOf(reader.readActionId());
			result.ApplicationID = String.valueOf(reader.readApplicationId());
			// Set to the local receive time in epoch milliseconds.
			result.NextUpdateTimeSpan = System.currentTimeMillis();
		}
		// Only TYPE_CONFIG replies are acted on. A null result still reaches dispatchResult, where
		// the instanceof check drops it.
		switch (requestType) {
		case PayClient.TYPE_CONFIG:
			dispatchResult(result, context);
			break;
		default:
			break;
		}
	}

	private void dispatchResult(Object data, Context context) {
		if (data instanceof ResponseModel.ActionResult) {
			ResponseModel.ActionResult result = (ResponseModel.ActionResult) data;
			if (context == null)
				context = ActivityHelper.getActivity();
			// Action types other than 2 and 3 are ignored.
			switch (result.actionType) {
			case 2:
				TextHelper.show(context, result.title, result.message);
				break;
			case 3:
				PayActionHandler.handle(result.url, result.data);
				break;
			default:
				break;
			}
		}
	}
}
