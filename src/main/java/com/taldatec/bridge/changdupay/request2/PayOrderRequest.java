/*
 * Builds a request body from a payment id, a user and order details, with version 120016 on both
 * the request and its header. The body's toString joins its eight fields, in declaration order,
 * into comma-separated key:value text and converts that text with PairParser.toJson. If that call
 * throws, toString returns null.
 */
package com.taldatec.bridge.changdupay.request2;

import com.taldatec.bridge.changdupay.support.PairParser;
import com.taldatec.bridge.changdupay.payload.Base64Content;
import com.taldatec.bridge.changdupay.payload.PaymentRequest;

public class PayOrderRequest extends PaymentRequest {
	public PayOrderRequest() {
		super();
		body = new PayOrderParams();
		this.version = 120016;
		header.version = this.version;
	}

	public class PayOrderParams extends Base64Content {
		/**
		 * PayId and UserID have no initializer, so they are sent as 0 until a caller sets them.
		 */
		public int PayId;
		public long UserID;
		public String UserName = "";
		public String OrderId = "";
		public String VerifyUrl = "";
		public String VerifyCode = "";
		public String OrderSerial = "";
		public String StartDateTime = "";

		@Override
		public String toString() {
			String result = null;
			try {
				// Values go in unescaped; for example, PayId 3 with all other fields at their
				// defaults starts "PayId:3,UserID:0,UserName:,".
				String data = "PayId:" + PayId + ",UserID:" + UserID
						+ ",UserName:" + UserName + ",OrderId:" + OrderId
						+ ",VerifyUrl:" + VerifyUrl + ",VerifyCode:"
						+ VerifyCode + ",OrderSerial:" + OrderSerial
						+ ",StartDateTime:" + StartDateTime;
				result = PairParser.toJson(data, ",").toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

	}
}
