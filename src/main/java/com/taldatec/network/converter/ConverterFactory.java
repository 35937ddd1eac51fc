/*
 * Retrofit converter factory for request and response bodies of String, the primitive and boxed
 * scalar types, BinaryBody and ProtocolResponse. It picks a shared converter instance by exact
 * Type identity. Any other type falls through to the base Converter.Factory, which returns null,
 * so Retrofit tries the next registered factory.
 */
package com.taldatec.network.converter;

import com.taldatec.network.api.protocol.BinaryBody;
import com.taldatec.network.api.protocol.ProtocolResponse;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;

public final class ConverterFactory extends Converter.Factory {
	public static ConverterFactory create() {
		return new ConverterFactory();
	}

	/**
	 * Instances come only from create().
	 */
	private ConverterFactory() {
	}

	@Override
	public Converter<?, RequestBody> requestBodyConverter(Type type,
											Annotation[] parameterAnnotations,
											Annotation[] methodAnnotations, Retrofit retrofit) {

		// Matching uses ==, so a subclass or parameterized type such as List<String> does not
		// match. Listed scalars are sent as plain text through String.valueOf.
		if (type == String.class || type == boolean.class
				|| type == Boolean.class || type == byte.class
				|| type == Byte.class || type == char.class
				|| type == Character.class || type == double.class
				|| type == Double.class || type == float.class
				|| type == Float.class || type == int.class
				|| type == Integer.class || type == long.class
				|| type == Long.class || type == short.class
				|| type == Short.class) {
			return ToStringRequestBodyConverter.INSTANCE;
		}else if(type == BinaryBody.class) {
			return BinaryRequestBodyConverter.INSTANCE;
		}
		return super.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
	}

	@Override
	public Converter<ResponseBody, ?> responseBodyConverter(Type type,
			Annotation[] annotations, Retrofit retrofit) {
		// Checked in this order, each type maps to exactly one converter. String keeps the raw
		// body text, while the others parse it.
		if (type == String.class) {
			return ScalarResponseConverters.StringResponseConverter.INSTANCE;
		}
		if (type == Boolean.class || type == boolean.class) {
			return ScalarResponseConverters.BooleanResponseConverter.INSTANCE;
		}
		if (type == Byte.class || type == byte.class) {
			return ScalarResponseConverters.ByteResponseConverter.INSTANCE;
		}
		if (type == Character.class || type == char.class) {
			return ScalarResponseConverters.CharacterResponseConverter.INSTANCE;
		}
		if (type == Double.class || type == double.class) {
			return ScalarResponseConverters.DoubleResponseConverter.INSTANCE;
		}
		if (type == Float.class || type == float.class) {
			return ScalarResponseConverters.FloatResponseConverter.INSTANCE;
		}
		if (type == Integer.class || type == int.class) {
			return ScalarResponseConverters.IntegerResponseConverter.INSTANCE;
		}
		if (type == Long.class || type == long.class) {
			return ScalarResponseConverters.LongResponseConverter.INSTANCE;
		}
		if (type == Short.class || type == short.class) {
			return ScalarResponseConverters.ShortResponseConverter.INSTANCE;
		}
		// ProtocolResponse bodies go to their own converter rather than being parsed as a scalar.
		if (type == ProtocolResponse.class){
			return ProtocolResponseBodyConverter.INSTANCE;
		}
		return super.responseBodyConverter(type, annotations, retrofit);
	}
}
