package com.taldatec.bridge.changdupay.request;

import com.taldatec.bridge.changdupay.payload.Base64Content;
import com.taldatec.bridge.changdupay.payload.PaymentRequest;
import com.taldatec.bridge.changdupay.text.Joiner;

import java.util.Locale;

public class MoneyPayRequest extends PaymentRequest {
	public MoneyPayRequest() {
		this.body = new MoneyPayParams();
		// The header carries the same version, 120003.
		this.version = 120003;
		header.version = this.version;
	}

	public class MoneyPayParams extends Base64Content {
		public String userId = "";
		public int avoidPassword = 0;
		public double money = 0;
		public String payPassword = "";

		@Override
		public String toString() {
			String paramsString = null;
			try {
				// Money always has two decimals and a decimal point whatever the device's locale,
				// e.g. 3.14159 becomes 3.14 and 5 becomes 5.00. Returns null if joining throws.
				StringBuilder sb = Joiner.join("UserID:" + this.userId
						+ ",AvoidPassword:" + this.avoidPassword + ",Money:"
						+ String.format(Locale.US, "%.2f", this.money) + ",PayPassword:"
						+ this.payPassword, ",");
				paramsString = sb.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return paramsString;
		}
	}
}
