/*
 * Builds a request body from a user id, a date, a page size and a page index, with version 120008
 * on both the request and its header. The body's toString joins the four fields as key:value text
 * for PairParser.toJson. UserBillRetryRequest reuses this body with another version.
 */
package com.taldatec.bridge.changdupay.request2;

import com.taldatec.bridge.changdupay.support.PairParser;
import com.taldatec.bridge.changdupay.payload.Base64Content;
import com.taldatec.bridge.changdupay.payload.PaymentRequest;

public class UserBillRequest extends PaymentRequest {
	public UserBillRequest() {
		super();
		body = new UserBillParams();
		this.version = 120008;
		header.version = this.version;
	}

	public class UserBillParams extends Base64Content {
		public long UserID = 0;
		public String Date = "";
		public int PageSize = 0;
		public int PageIndex = 0;

		@Override
		public String toString() {
			// Null is returned if PairParser.toJson throws; the exception is only printed.
			String result = null;
			try {
				// For example, UserID 8 and PageSize 10 give
				// "UserID:8,Date:,PageSize:10,PageIndex:0".
				String data = "UserID:" + UserID + ",Date:" + Date
						+ ",PageSize:" + PageSize + ",PageIndex:" + PageIndex;
				result = PairParser.toJson(data, ",").toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}
}
