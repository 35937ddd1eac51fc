/*
 * Describes an outgoing request as a URL plus header and query maps. It reports GET unless a
 * subclass such as PostProtocolRequest overrides getTransport.
 */
package com.taldatec.network.api.request;

import com.taldatec.network.api.protocol.HttpMethod;

import java.util.LinkedHashMap;

public class ProtocolRequest {

	private final String url;

	/**
	 * getHeaders returns this live map, so callers add headers to it directly. LinkedHashMap keeps
	 * them in insertion order.
	 */
	private final LinkedHashMap<String, String> headers = new LinkedHashMap<>();

	private final LinkedHashMap<String, String> queryParams = new LinkedHashMap<>();

	public ProtocolRequest(String url) {
		this.url = url;
	}

	public HttpMethod getTransport() {
		return HttpMethod.GET;
	}

	public String getUrl() {
		return url;
	}

	public LinkedHashMap<String, String> getHeaders() {
		return headers;
	}

	public LinkedHashMap<String, String> getQueryParams() {
		return queryParams;
	}
}
