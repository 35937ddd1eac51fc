/*
 * Builds a request body from an app id, a user id and a page size, with version 120015 on both the
 * request and its header. The body's toString joins the three fields as key:value text for
 * PairParser.toJson and returns null if that throws.
 */
package com.taldatec.bridge.changdupay.request2;

import com.taldatec.bridge.changdupay.support.PairParser;
import com.taldatec.bridge.changdupay.payload.Base64Content;
import com.taldatec.bridge.changdupay.payload.PaymentRequest;

public class UserAppPageRequest extends PaymentRequest {
	public UserAppPageRequest() {
		super();
		body = new UserAppPageParams();
		this.version = 120015;
		header.version = this.version;
	}

	public class UserAppPageParams extends Base64Content {
		public long AppID = 0;
		public long UserID = 0;
		public int PageSize = 0;

		@Override
		public String toString() {
			String result = null;
			try {
				// For example, AppID 2, UserID 8 and PageSize 20 give
				// "AppID:2,UserID:8,PageSize:20".
				String data = "AppID:" + AppID + ",UserID:" + UserID
						+ ",PageSize:" + PageSize;
				result = PairParser.toJson(data, ",").toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}

}
