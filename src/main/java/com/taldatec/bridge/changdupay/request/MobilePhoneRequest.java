/*
 * Builds a payment request carrying a mobile number. Unlike the versioned requests, its
 * constructor sets only the body. It also replaces the signing string with one that starts with
 * the fixed number 110003.
 */
package com.taldatec.bridge.changdupay.request;

import com.taldatec.bridge.changdupay.payload.Base64Content;
import com.taldatec.bridge.changdupay.payload.PayConstants;
import com.taldatec.bridge.changdupay.payload.PaymentRequest;
import com.taldatec.bridge.changdupay.text.Joiner;
import com.taldatec.bridge.changdupay.util.AppConfigHolder;

public class MobilePhoneRequest extends PaymentRequest {

	public MobilePhoneRequest() {
		this.body = new MobilePhoneParams();
	}

	public class MobilePhoneParams extends Base64Content {

		public String mobilePhone = "";

		@Override
		public String toString() {
			String str = null;
			try {
				StringBuilder sb = Joiner.join("MobilePhone:"
						+ this.mobilePhone, ",");
				str = sb.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return str;
		}
	}

	@Override
	public String buildSignString() {
		// Concatenates, with no separators: 110003, merchantId, appId, channelId, 2, the body's
		// Base64 form if there is a body, and the config's DynamicKey. This order must be kept.
		StringBuilder sb = new StringBuilder();
		sb.append(110003).append(PayConstants.merchantId).append(PayConstants.appId)
				.append(PayConstants.channelId)
				.append(2);
		if (null != this.body)
			sb.append(this.body.toBase64String());
		sb.append(AppConfigHolder.getInstance().getConfig().DynamicKey);
		return sb.toString();
	}

}
