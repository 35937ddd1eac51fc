/*
 * Builds a paged request body from an app id, user id, date, page size and page index. The
 * constructor installs a BillListParams body and sets version 120014 on both the request and its
 * header. The body's toString joins the fields into comma-separated key:value text and passes it
 * to PairParser.toJson.
 */
package com.taldatec.bridge.changdupay.request2;

import com.taldatec.bridge.changdupay.support.PairParser;
import com.taldatec.bridge.changdupay.payload.Base64Content;
import com.taldatec.bridge.changdupay.payload.PaymentRequest;

public class BillListRequest extends PaymentRequest {
	public BillListRequest() {
		super();
		body = new BillListParams();
		// Both the request and its header carry 120014, so they stay equal.
		this.version = 120014;
		header.version = this.version;
	}

	public class BillListParams extends Base64Content {
		public long AppID = 0;
		public long UserID = 0;
		public String Date = "";
		public int PageSize = 0;
		public int PageIndex = 0;

		@Override
		public String toString() {
			String result = null;
			try {
				// Values are joined without escaping; for example, AppID 5, UserID 7 and the other
				// fields at their defaults give "AppID:5,UserID:7,Date:,PageSize:0,PageIndex:0".
				String data = "AppID:" + AppID + ",UserID:" + UserID + ",Date:"
						+ Date + ",PageSize:" + PageSize + ",PageIndex:"
						+ PageIndex;
				result = PairParser.toJson(data, ",").toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}
}
