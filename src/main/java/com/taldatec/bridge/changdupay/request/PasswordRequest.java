/*
 * Builds a payment request carrying a password. Its constructor sets only the body and leaves the
 * version alone. It replaces the signing string with one that starts with the fixed number 110005.
 */
package com.taldatec.bridge.changdupay.request;

import com.taldatec.bridge.changdupay.payload.Base64Content;
import com.taldatec.bridge.changdupay.payload.PayConstants;
import com.taldatec.bridge.changdupay.payload.PaymentRequest;
import com.taldatec.bridge.changdupay.text.Joiner;
import com.taldatec.bridge.changdupay.util.AppConfigHolder;

public class PasswordRequest extends PaymentRequest {
	public PasswordRequest() {
		this.body = new PasswordParams();
	}

	public class PasswordParams extends Base64Content {
		public String password = "";

		@Override
		public String toString() {
			// Null is returned if Joiner throws; for example, password "x" passes "Password:x" to
			// Joiner.
			String paramsString = null;
			try {
				StringBuilder sb = Joiner.join("Password:"
						+ this.password, ",");
				paramsString = sb.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return paramsString;
		}
	}

	@Override
	public String buildSignString() {
		StringBuilder sb = new StringBuilder();
		sb.append(110005).append(PayConstants.merchantId).append(PayConstants.appId)
				.append(PayConstants.channelId)
				.append(2);
		// When the body is null it is skipped, so the string runs straight from the 2 to the
		// DynamicKey.
		if (null != this.body)
			sb.append(this.body.toBase64String());
		sb.append(AppConfigHolder.getInstance().getConfig().DynamicKey);
		return sb.toString();
	}
}
