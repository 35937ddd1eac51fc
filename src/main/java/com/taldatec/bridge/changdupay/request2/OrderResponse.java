/*
 * Reads ResultCode and ResultMsg from a JSON reply, decodes the message into both resultText and
 * resultMessage, and clears data.
 */
package com.taldatec.bridge.changdupay.request2;

import org.json.JSONObject;

import com.taldatec.bridge.changdupay.payload.PayResponse;
import com.taldatec.bridge.changdupay.payload.Response;
import com.taldatec.bridge.changdupay.util.TextHelper;

//生成订单对象
public class OrderResponse extends PayResponse {
	public String resultMessage = "";

	@Override
	public Response parse(JSONObject json) {
		try {
			this.resultCode = json.getInt("ResultCode");
			this.resultText = TextHelper.decode(json.getString("ResultMsg"));
			this.resultMessage = TextHelper.decode(json
					.getString("ResultMsg"));
			this.data = "";
		} catch (Exception ex) {
			// Any failure, such as a missing key, sets resultCode to 2, and fields assigned before
			// the failure keep their values.
			this.resultCode = 2;
			ex.printStackTrace();
		}

		return this;
	}

}
