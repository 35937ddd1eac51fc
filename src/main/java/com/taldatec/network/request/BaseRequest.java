package com.taldatec.network.request;

import com.taldatec.network.api.ApiClient;
import com.taldatec.network.api.protocol.HttpMethod;
import com.taldatec.network.callback.ResponseCallback;
import com.taldatec.network.config.server.ApiEndpoints;

import java.util.LinkedHashMap;

/**
 * One request to the content server. A subclass names its action code under any of the getters
 * getActionId, getApiId, getRequestType, getRequestCode or getTaskId (each falls back to the
 * next) and its parameters under getParams or getRequestParams. It is sent to ApiEndpoints.apiUrl
 * (or the URL given to the constructor) with the code as query parameter "actionid" followed by
 * the parameters, and the reply is parsed into T for the callback. execute, request and send are
 * the same verb; the callback may be null.
 */
public class BaseRequest<T> {

	public static final String ACTION_KEY = "actionid";

	private final String url;

	public BaseRequest() {
		this(null);
	}

	public BaseRequest(String url) {
		this.url = url;
	}

	public int getActionId() {
		return getApiId();
	}

	public int getApiId() {
		return getRequestType();
	}

	public int getRequestType() {
		return getRequestCode();
	}

	public int getRequestCode() {
		return getTaskId();
	}

	public int getTaskId() {
		return 0;
	}

	public LinkedHashMap<String, String> getParams() {
		return getRequestParams();
	}

	public LinkedHashMap<String, String> getRequestParams() {
		return null;
	}

	public LinkedHashMap<String, String> getExtraParams() {
		return null;
	}

	/**
	 * The query sent: "actionid" (when the request has a code), then getParams, then
	 * getExtraParams. Values are sent as the request gives them.
	 */
	public LinkedHashMap<String, String> buildParams() {
		LinkedHashMap<String, String> all = new LinkedHashMap<>();
		int action = getActionId();
		if (action != 0) {
			all.put(ACTION_KEY, String.valueOf(action));
		}
		LinkedHashMap<String, String> params = getParams();
		if (params != null) {
			all.putAll(params);
		}
		LinkedHashMap<String, String> extra = getExtraParams();
		if (extra != null) {
			all.putAll(extra);
		}
		return all;
	}

	/**
	 * 0 = GET, 1 = POST.
	 */
	public int getMethod() {
		return 0;
	}

	public HttpMethod getTransport() {
		return getMethod() == 1 ? HttpMethod.POST : HttpMethod.GET;
	}

	public String getUrl() {
		return url != null ? url : ApiEndpoints.apiUrl;
	}

	public LinkedHashMap<String, String> getHeaders() {
		return new LinkedHashMap<>();
	}

	public void execute(ResponseCallback<T> callback) {
		if (callback != null) {
			callback.setDefaultType(ResponseCallback.typeArgument(getClass()));
		}
		ApiClient.getInstance().enqueueBaseRequest(this, callback);
	}

	public void request(ResponseCallback<T> callback) {
		execute(callback);
	}

	public void send(ResponseCallback<T> callback) {
		execute(callback);
	}
}
