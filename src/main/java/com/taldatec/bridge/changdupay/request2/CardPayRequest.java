/*
 * Builds a card payment request: the constructor installs a CardPayInfo body and sets version
 * 120007 on both the request and its header.
 */
package com.taldatec.bridge.changdupay.request2;

import com.taldatec.bridge.changdupay.support.PairParser;
import com.taldatec.bridge.changdupay.payload.PaymentRequest;

//支付
public class CardPayRequest extends PaymentRequest {
	public CardPayRequest() {
		this.body = new CardPayInfo();
		this.version = 120007;
		this.header.version = this.version;
	}

	public class CardPayInfo extends BaseCardRequest {
		private static final long serialVersionUID = 1L;

		/**
		 * Amount starts at 50 until a caller overwrites it.
		 */
		public double Amount = 50;

		@Override
		public String toString() {
			String display = null;

			try {
				// Fields are joined as Name:value pairs with a comma separator and passed to
				// PairParser; if that throws, the stack trace is printed and null is returned.
				display = PairParser.toJson(
						"PayType:" + PayType + ",PayId:" + PayId + ",UserID:"
								+ UserID + ",UserName:" + UserName + ",Amount:"
								+ Amount + ",CardNumber:" + CardNumber
								+ ",CardPassword:" + CardPassword
								+ ",PhoneNumber:" + PhoneNumber + ",BankCode:"
								+ BankCode, ",").toString();

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return display;
		}
	}
}
