/*
 * Splits a link into the part before '?' and an ordered map of decoded query values, which put can
 * change and build joins again with each value re-encoded.
 */
package com.taldatec.network.url;

import android.text.TextUtils;

import com.taldatec.network.util.UrlEncoder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the query parameters of a link (parse, getInt, getString) and puts a link back together
 * (build).
 */
public class UrlBuilder {

	private String base = "";

	private final LinkedHashMap<String, String> params = new LinkedHashMap<>();

	public UrlBuilder() {
	}

	public UrlBuilder(String url) {
		parse(url);
	}

	public UrlBuilder parse(String url) {
		params.clear();
		base = url == null ? "" : url;
		// Only the first '?' splits; whatever follows a '#' is dropped from the query and is not
		// kept in base either, so build returns the link without its fragment.
		int q = base.indexOf('?');
		if (q < 0) {
			return this;
		}
		String query = base.substring(q + 1);
		base = base.substring(0, q);
		int hash = query.indexOf('#');
		if (hash >= 0) {
			query = query.substring(0, hash);
		}
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			// A pair without '=' keeps its key with an empty value; keys stay undecoded, and a
			// repeated key keeps its first position but its last value, e.g. "a?x=1&y&x=2" gives
			// x=2, y="".
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : UrlEncoder.decode(pair.substring(eq + 1));
			params.put(key, value);
		}
		return this;
	}

	public String getString(String key) {
		return params.get(key);
	}

	public int getInt(String key, int defaultValue) {
		String value = params.get(key);
		if (TextUtils.isEmpty(value)) {
			return defaultValue;
		}
		try {
			// Spaces around the number are allowed; any other unparseable text gives defaultValue.
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public UrlBuilder put(String key, String value) {
		params.put(key, value);
		return this;
	}

	public String build() {
		StringBuilder sb = new StringBuilder(base);
		char sep = '?';
		for (Map.Entry<String, String> e : params.entrySet()) {
			sb.append(sep).append(e.getKey()).append('=').append(UrlEncoder.encodeValue(e.getValue()));
			sep = '&';
		}
		return sb.toString();
	}
}
