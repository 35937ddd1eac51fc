package com.taldatec.network.request;

import com.taldatec.network.api.protocol.BinaryBody;
import com.taldatec.network.api.protocol.HttpMethod;

/**
 * A request that sends a body; its parameters still go in the query string.
 */
public abstract class PostRequest<T> extends BaseRequest<T> {

	@Override
	public HttpMethod getTransport() {
		return HttpMethod.POST;
	}

	public abstract BinaryBody buildBody();
}
