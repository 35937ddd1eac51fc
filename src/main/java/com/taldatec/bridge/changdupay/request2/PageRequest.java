/*
 * Builds a paged query request: the constructor installs a PageQuery body and sets version 130001
 * on both the request and its header.
 */
package com.taldatec.bridge.changdupay.request2;

import com.taldatec.bridge.changdupay.support.PairParser;
import com.taldatec.bridge.changdupay.payload.Base64Content;
import com.taldatec.bridge.changdupay.payload.PaymentRequest;

//分页请求
public class PageRequest extends PaymentRequest {

	public PageRequest() {
		this.body = new PageQuery();
		this.version = 130001;
		this.header.version = this.version;
	}

	/**
	 * Inner class, so each PageQuery belongs to an enclosing PageRequest instance.
	 */
	public class PageQuery extends Base64Content {
		/**
		 * Fields start at zero and render as UserID, PageSize and PageIndex pairs, and null is
		 * returned if PairParser throws.
		 */
		public long userId = 0;
		public int pageSize = 0;
		public int pageIndex = 0;

		@Override
		public String toString() {
			String display = null;

			try {
				display = PairParser
						.toJson("UserID:" + userId + ",PageSize:" + pageSize
								+ ",PageIndex:" + pageIndex, ",").toString();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return display;
		}
	}
}
