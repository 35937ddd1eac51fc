package com.taldatec.bridge.changdupay.text;

/**
 * The pay text "Key:value<sep>Key:value" with its pairs trimmed and empty ones dropped.
 */
public class Joiner {

	public static StringBuilder join(String text, String separator) {
		StringBuilder sb = new StringBuilder();
		if (text == null) {
			return sb;
		}
		for (String pair : text.split(java.util.regex.Pattern.quote(separator))) {
			String p = pair.trim();
			if (p.isEmpty()) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(separator);
			}
			sb.append(p);
		}
		return sb;
	}
}
