/*
 * Builds a request body from an order serial and a date, with version 120008 on both the request
 * and its header. The body's toString joins the two fields into key:value text for
 * PairParser.toJson. OrderStatusRetryRequest reuses this body and changes only the version.
 */
package com.taldatec.bridge.changdupay.request2;

import com.taldatec.bridge.changdupay.support.PairParser;
import com.taldatec.bridge.changdupay.payload.Base64Content;
import com.taldatec.bridge.changdupay.payload.PaymentRequest;

public class OrderStatusRequest extends PaymentRequest {
	public OrderStatusRequest() {
		super();
		body = new OrderStatusParams();
		this.version = 120008;
		header.version = this.version;
	}

	public class OrderStatusParams extends Base64Content {
		public String OrderSerial = "";
		public String Date = "";

		@Override
		public String toString() {
			// Null is returned when PairParser.toJson throws.
			String result = null;
			try {
				// For example, OrderSerial "A1" and an empty Date give "OrderSerial:A1,Date:".
				String data = "OrderSerial:" + OrderSerial + ",Date:" + Date;
				result = PairParser.toJson(data, ",").toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}
}
