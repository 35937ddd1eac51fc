package com.taldatec.network.api.error;

/**
 * The server answered with a Code other than 0 (10011 = not enough coins).
 */
public class ApiError extends RequestError {

	public ApiError(int code, String message) {
		super(code, message);
	}
}
