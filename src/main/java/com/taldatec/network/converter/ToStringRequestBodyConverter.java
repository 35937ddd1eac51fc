/*
 * Request converter that writes any value as its String.valueOf text with the text/plain UTF-8
 * media type, so 42 becomes the body "42" and null becomes "null". ConverterFactory uses one
 * shared INSTANCE for String and scalar parameters.
 */
package com.taldatec.network.converter;

import java.io.IOException;

import retrofit2.Converter;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ToStringRequestBodyConverter<T> implements
		Converter {

	static final ToStringRequestBodyConverter<Object> INSTANCE = new ToStringRequestBodyConverter<>();
	private static final MediaType TEXT_PLAIN_TYPE = MediaType
			.parse("text/plain; charset=UTF-8");

	@Override
	public Object convert(Object value) throws IOException {
		return convertBody((T) value);
	}

	private ToStringRequestBodyConverter() {
	}

	public RequestBody convertBody(T value)
			throws IOException {
		return RequestBody.create(TEXT_PLAIN_TYPE,
				String.valueOf(value));
	}
}
