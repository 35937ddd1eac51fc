/*
 * Process-wide HTTP client that builds one Retrofit instance over OkHttp and turns request
 * descriptions into RxJava subscriptions. getInstance lazily creates the single ApiClient, and the
 * constructor sets up OkHttp with 20-second timeouts, the TLS factory from getSslSocketFactory and
 * the project's ConverterFactory. enqueueCommonRequest and enqueueBaseRequest choose a GET or POST
 * ApiService call from the request's transport, run it on the io scheduler and deliver results on
 * the Android main thread through a CallbackObserver. enqueueGet instead streams a ranged download
 * entirely on a two-thread pool.
 */
package com.taldatec.network.api;

import com.taldatec.network.request.BaseRequest;
import com.taldatec.network.request.PostRequest;
import com.taldatec.network.converter.ConverterFactory;
import com.taldatec.network.api.download.DownloadObserver;
import com.taldatec.network.api.observer.CallbackObserver;
import com.taldatec.network.api.protocol.HttpMethod;
import com.taldatec.network.api.request.PostProtocolRequest;
import com.taldatec.network.api.request.ProtocolRequest;
import com.taldatec.network.callback.ResponseCallback;
import com.taldatec.network.config.server.ServerConfig;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiClient {

	/**
	 * volatile makes double-checked locking publish a fully constructed instance to other threads.
	 */
	public volatile static ApiClient instance;
	public static volatile SSLSocketFactory sslSocketFactory;
	Retrofit retrofit;
	/**
	 * Size of the fixed pool behind enqueueGet; further downloads queue until a thread frees up.
	 */
	private final int concurrency = 2;

	ExecutorService executor = null;

	public static ApiClient getInstance() {
		if (instance == null) {
			synchronized (ApiClient.class) {
				if (instance == null) {
					instance = new ApiClient();
				}
			}
		}
		return instance;
	}

	public static SSLSocketFactory getSslSocketFactory() {
		if (sslSocketFactory == null) {
			synchronized (ApiClient.class) {
				if (sslSocketFactory == null) {
					try {
						final SSLContext sslContext = SSLContext
								.getInstance("TLS");
						// platform default trust managers
						sslContext.init(null, null, null);
						sslSocketFactory = sslContext.getSocketFactory();
					} catch (Throwable e) {

					}
				}
			}
		}
		// If building the context throws, the field stays null, null is returned, and the next
		// call tries again.
		return sslSocketFactory;
	}

	private ApiClient() {

		initRetrofit();
	}

	private void initRetrofit() {

		OkHttpClient.Builder builder = new OkHttpClient.Builder();

		final long timeoutSeconds = 20;

		builder.connectTimeout(timeoutSeconds, TimeUnit.SECONDS);
		builder.writeTimeout(timeoutSeconds, TimeUnit.SECONDS);
		builder.readTimeout(timeoutSeconds, TimeUnit.SECONDS);

		// https config
		final SSLSocketFactory sslSocketFactory = getSslSocketFactory();
		builder.sslSocketFactory(sslSocketFactory, okhttp3.internal.Util.platformTrustManager());

		// Each ApiService call passes its own @Url; relative URLs resolve against BASE_URL, while
		// absolute ones replace it.
		retrofit = new Retrofit.Builder().client(builder.build()).baseUrl(ServerConfig.BASE_URL)
				.addConverterFactory(ConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();

		executor = Executors.newFixedThreadPool(concurrency);

	}

	@SuppressWarnings("unchecked")
	public void enqueueCommonRequest(final ProtocolRequest protocol,
										final ResponseCallback callback) {
		// Retrofit builds a new proxy on every call; the shared retrofit instance keeps the client
		// and converters.
		final ApiService apiService = retrofit.create(ApiService.class);
		Observable<String> responseObservable = null;
		if (protocol.getTransport() == HttpMethod.POST) {
			// A POST transport requires the request to be a PostProtocolRequest; any other class
			// throws ClassCastException here.
			final PostProtocolRequest request = (PostProtocolRequest) protocol;
			responseObservable = apiService.postRequest(
					protocol.getUrl(), protocol.getHeaders(),
					protocol.getQueryParams(), request.getBody());
		} else {
			responseObservable = apiService.getRequest(protocol.getUrl(),
					protocol.getHeaders(), protocol.getQueryParams());
		}

		final CallbackObserver observer = new CallbackObserver(callback);
		// retry(1L) resubscribes once after an error, so a failing request is sent at most twice
		// before the callback sees the error; enqueueBaseRequest has no retry.
		responseObservable.retry(1L).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(observer);

	}

	public void enqueueGet(final String range, final String url,
						   final DownloadObserver callBack) {
		ApiService apiService = retrofit.create(ApiService.class);
		// Subscription, emission and disposal all run on the download pool, so DownloadObserver
		// callbacks arrive on a pool thread, not the main thread.
		apiService.fetchStream(range, url).subscribeOn(Schedulers.from(executor))
				.unsubscribeOn(Schedulers.from(executor))
				.observeOn(Schedulers.from(executor)).subscribe(callBack);
	}

	public void enqueueBaseRequest(final BaseRequest request,
								   final ResponseCallback callback) {
		final ApiService apiService = retrofit.create(ApiService.class);
		Observable<String> responseObservable = null;
		if (request.getTransport() == HttpMethod.POST) {
			// As above, a POST BaseRequest must be a PostRequest; parameters and body are built at
			// the moment of the call.
			final PostRequest postRequest = (PostRequest) request;
			responseObservable = apiService.postRequest(
					request.getUrl(), request.getHeaders(),
					request.buildParams(), postRequest.buildBody());
		} else {
			responseObservable = apiService.getRequest(request.getUrl(),
					request.getHeaders(), request.buildParams());
		}

		final CallbackObserver observer = new CallbackObserver(callback);
		responseObservable.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(observer);

	}

}
