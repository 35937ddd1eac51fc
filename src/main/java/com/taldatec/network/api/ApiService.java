/*
 * Retrofit interface whose methods each take a full or relative URL per call, with headers and
 * query parameters passed as ordered maps. Query values are marked as already encoded, so Retrofit
 * inserts them without escaping them again. GET and POST calls return the body as a String, while
 * fetchStream returns the raw ResponseBody and, because it is @Streaming, does not load it into
 * memory first.
 */
package com.taldatec.network.api;

import com.taldatec.network.api.protocol.BinaryBody;

import io.reactivex.Observable;

import java.util.LinkedHashMap;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

	@GET
	Observable<String> getRequest(
			@Url String url, @HeaderMap LinkedHashMap<String, String> headerMap,
			@QueryMap(encoded = true) LinkedHashMap<String, String> paramMap);

	@POST
	Observable<String> postRequest(
			@Url String url, @HeaderMap LinkedHashMap<String, String> headerMap,
			@QueryMap(encoded = true) LinkedHashMap<String, String> paramMap,
			@Body BinaryBody body);

	@FormUrlEncoded
	@POST
	Observable<String> postFormRequest(
			@Url String url, @HeaderMap LinkedHashMap<String, String> headerMap,
			@QueryMap(encoded = true) LinkedHashMap<String, String> paramMap,
			@FieldMap LinkedHashMap<String, String> formParamMap);

	@GET
	@Streaming
	Observable<ResponseBody> fetchStream(@Header("Range") String range, @Url String url);
}
