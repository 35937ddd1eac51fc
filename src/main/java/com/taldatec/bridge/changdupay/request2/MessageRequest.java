/*
 * Builds a request that carries a user id and a message text in a MessageParams body, with version
 * 130002 on both the request and its header. The body's toString joins the two fields as key:value
 * text and converts it with PairParser.toJson.
 */
package com.taldatec.bridge.changdupay.request2;

import com.taldatec.bridge.changdupay.support.PairParser;
import com.taldatec.bridge.changdupay.payload.Base64Content;
import com.taldatec.bridge.changdupay.payload.PaymentRequest;

public class MessageRequest extends PaymentRequest {
	public MessageRequest() {
		super();
		body = new MessageParams();
		this.version = 130002;
		header.version = this.version;
	}

	public class MessageParams extends Base64Content {
		public long UserID = 0;
		public String Message = "";

		@Override
		public String toString() {
			// Null is returned when PairParser.toJson throws.
			String result = null;
			try {
				// For example, UserID 9 and Message "hi" give "UserID:9,Message:hi"; a comma
				// inside Message is not escaped.
				String data = "UserID:" + UserID + ",Message:" + Message;
				result = PairParser.toJson(data, ",").toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}
}
