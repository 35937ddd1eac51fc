/*
 * Wraps UTF-8 percent-escaping in three shapes: the address form keeps reserved characters and
 * existing '%' escapes, while the value form follows URLEncoder's form rules.
 */
package com.taldatec.network.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * UTF-8 URL encoding: encode makes a whole address safe to load (only characters a URL may not
 * hold are escaped), encodeValue and encodeParams escape query values.
 */
public class UrlEncoder {

	private static final String URL_SAFE = "-._~:/?#[]@!$&'()*+,;=%";

	public static String encode(String url) {
		if (url == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(Charset.forName("UTF-8"))) {
			// Masking turns the signed byte into 0-255; only ASCII letters, digits and URL_SAFE
			// characters stay, and every other byte becomes uppercase %XX, e.g. é (bytes C3 A9)
			// gives %C3%A9 and a space gives %20.
			int c = b & 0xff;
			if (c < 0x80 && (Character.isLetterOrDigit(c) || URL_SAFE.indexOf(c) >= 0)) {
				sb.append((char) c);
			} else {
				sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
						.append(Character.toUpperCase(Character.forDigit(c & 0xf, 16)));
			}
		}
		return sb.toString();
	}

	public static String encodeValue(String value) {
		if (value == null) {
			return "";
		}
		try {
			// Form encoding, so a space becomes '+' here, unlike in encode.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	public static String decode(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	public static void encodeParams(LinkedHashMap<String, String> params) {
		if (params == null) {
			return;
		}
		for (Map.Entry<String, String> e : params.entrySet()) {
			// Changes the caller's map in place; a null value is stored as an empty string.
			e.setValue(encodeValue(e.getValue()));
		}
	}
}
