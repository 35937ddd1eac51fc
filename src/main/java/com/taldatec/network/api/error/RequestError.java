package com.taldatec.network.api.error;

/**
 * A failed request: a server Code other than 0 (see ApiError) or a transport failure (code -1).
 */
public class RequestError {

	public static final int CODE_NETWORK = -1;

	public int code;

	public String message;

	public RequestError() {
	}

	public RequestError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	@Override
	public String toString() {
		return "RequestError{code=" + code + ", message=" + message + "}";
	}
}
