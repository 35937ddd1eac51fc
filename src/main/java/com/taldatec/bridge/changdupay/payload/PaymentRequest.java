package com.taldatec.bridge.changdupay.payload;

import com.alibaba.fastjson.JSONObject;
import com.taldatec.bridge.changdupay.util.AppConfigHolder;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * One request of the pay service: its type (version, copied into the header), its body and a
 * signature, the MD5 of buildSignString. toBytes gives the wire form, a UTF-8 JSON object.
 */
public class PaymentRequest {

	public static class Header {
		public int version;
	}

	public Header header = new Header();

	public int version;

	public Base64Content body;

	public PaymentRequest() {
	}

	/**
	 * type, merchant, app and channel ids, 2, the Base64 body, then the dynamic key of the pay
	 * config, with no separators.
	 */
	public String buildSignString() {
		StringBuilder sb = new StringBuilder();
		sb.append(version).append(PayConstants.merchantId).append(PayConstants.appId)
				.append(PayConstants.channelId).append(2);
		if (body != null) {
			sb.append(body.toBase64String());
		}
		sb.append(AppConfigHolder.getInstance().getConfig().DynamicKey);
		return sb.toString();
	}

	public byte[] toBytes() {
		JSONObject o = new JSONObject(true);
		o.put("Version", header.version);
		o.put("MerchantID", PayConstants.merchantId);
		o.put("AppID", PayConstants.appId);
		o.put("ChannelID", PayConstants.channelId);
		o.put("Environment", PayConstants.environment);
		o.put("Body", body == null ? "" : body.toBase64String());
		o.put("Sign", md5(buildSignString()));
		return o.toJSONString().getBytes(Charset.forName("UTF-8"));
	}

	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
