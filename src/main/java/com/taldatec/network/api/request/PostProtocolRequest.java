/*
 * Describes a POST protocol request whose body is the given bytes wrapped in a BinaryBody. The
 * URL, headers and query parameters come from ProtocolRequest.
 */
package com.taldatec.network.api.request;

import com.taldatec.network.api.protocol.BinaryBody;
import com.taldatec.network.api.protocol.HttpMethod;

public class PostProtocolRequest extends ProtocolRequest {

	private final BinaryBody body;

	public PostProtocolRequest(String url, byte[] body) {
		super(url);
		this.body = new BinaryBody(body);
	}

	@Override
	public HttpMethod getTransport() {
		return HttpMethod.POST;
	}

	public BinaryBody getBody() {
		return body;
	}
}
