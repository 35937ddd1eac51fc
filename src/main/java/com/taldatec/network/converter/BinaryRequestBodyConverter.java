/*
 * Request converter that sends a BinaryBody's content unchanged with the application/octet-stream
 * media type; ConverterFactory hands out its single shared INSTANCE for BinaryBody parameters.
 */
package com.taldatec.network.converter;

import com.taldatec.network.api.protocol.BinaryBody;

import java.io.IOException;

import retrofit2.Converter;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class BinaryRequestBodyConverter implements
		Converter {

	static final BinaryRequestBodyConverter INSTANCE = new BinaryRequestBodyConverter();
	private static final MediaType OCTET_STREAM_TYPE = MediaType
			.parse("application/octet-stream");

	@Override
	public Object convert(Object value) throws IOException {
		return convertBody((BinaryBody) value);
	}

	public RequestBody convertBody(BinaryBody value)
			throws IOException {
		return RequestBody.create(OCTET_STREAM_TYPE,
				value.getContent());
	}
}
