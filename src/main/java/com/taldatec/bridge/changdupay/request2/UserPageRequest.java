/*
 * Builds a request body from a user id and a page size, with version 120012 on both the request
 * and its header. The body's toString joins the two fields as key:value text for PairParser.toJson
 * and returns null on failure.
 */
package com.taldatec.bridge.changdupay.request2;

import com.taldatec.bridge.changdupay.support.PairParser;
import com.taldatec.bridge.changdupay.payload.Base64Content;
import com.taldatec.bridge.changdupay.payload.PaymentRequest;

public class UserPageRequest extends PaymentRequest {
	public class UserPageParams extends Base64Content {
		public long UserID = 0;
		public int PageSize = 0;

		@Override
		public String toString() {
			String result = null;
			try {
				// For example, UserID 8 and PageSize 15 give "UserID:8,PageSize:15".
				String data = "UserID:" + UserID + ",PageSize:" + PageSize;
				result = PairParser.toJson(data, ",").toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}

	public UserPageRequest() {
		super();
		body = new UserPageParams();
		this.version = 120012;
		header.version = this.version;
	}
}
