package com.taldatec.bridge.changdupay.net.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taldatec.bridge.changdupay.payload.PayTask;
import com.taldatec.bridge.changdupay.payload.TaskRegistry;
import com.taldatec.network.api.ApiClient;
import com.taldatec.network.api.download.DownloadObserver;
import com.taldatec.network.api.error.RequestError;
import com.taldatec.network.api.request.PostProtocolRequest;
import com.taldatec.network.callback.ResponseCallback;
import com.taldatec.network.config.server.ApiEndpoints;

import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ResponseBody;

/**
 * Sends pay requests (POST of the request bytes) and fetches pay images (GET) through ApiClient.
 * Each send returns an id; when the reply (or the failure, as null) is in, it is put in the
 * PayCallback of the task registered under that id (or the one given) and the task goes to the
 * handler. A url starting with "/" is a path on the content server.
 */
public class NetworkClient {

	private static final NetworkClient instance = new NetworkClient();

	private final AtomicInteger ids = new AtomicInteger();

	public static NetworkClient getInstance() {
		return instance;
	}

	public int send(String url, byte[] data, PayCallback callback, Object extra, Handler handler, Context context) {
		final int id = ids.incrementAndGet();
		ApiClient.getInstance().enqueueCommonRequest(new PostProtocolRequest(resolve(url), data),
				new ResponseCallback<String>() {
					@Override
					public void onRawResponse(String raw) {
						deliver(id, callback, raw == null ? new byte[0] : raw.getBytes(Charset.forName("UTF-8")), handler);
					}

					@Override
					public void onFailure(RequestError error) {
						deliver(id, callback, null, handler);
					}
				});
		return id;
	}

	public int send(String url, byte[] data, PayCallback callback, Handler handler, Context context) {
		return send(url, data, callback, null, handler, context);
	}

	/**
	 * GET of url, the reply's bytes as they come.
	 */
	public int send(String url, PayCallback callback, Object extra, Handler handler, Context tag) {
		final int id = ids.incrementAndGet();
		ApiClient.getInstance().enqueueGet(null, resolve(url), new DownloadObserver() {
			@Override
			public void onNext(ResponseBody body) {
				byte[] bytes = null;
				try {
					bytes = body.bytes();
				} catch (Exception e) {
					bytes = null;
				}
				deliver(id, callback, bytes, handler);
			}

			@Override
			public void onError(Throwable e) {
				deliver(id, callback, null, handler);
			}
		});
		return id;
	}

	private static String resolve(String url) {
		return url != null && url.startsWith("/") ? ApiEndpoints.baseUrl + url : url;
	}

	private static void deliver(final int id, final PayCallback callback, final byte[] data, final Handler handler) {
		// The sender registers its task right after send returns; posting lets that happen first.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				PayTask task = TaskRegistry.getInstance().remove(id);
				if (task == null) {
					if (callback == null) {
						return;
					}
					task = new PayTask(0, callback);
				}
				if (task.data instanceof PayCallback) {
					((PayCallback) task.data).setData(data);
				}
				if (callback != null && callback != task.data) {
					callback.setData(data);
				}
				if (handler != null) {
					handler.obtainMessage(0, task).sendToTarget();
				}
			}
		});
	}
}
