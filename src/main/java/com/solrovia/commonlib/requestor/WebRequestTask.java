/*
 * Builds an OkHttp request from a BaseRequestor's parameters and runs it synchronously on this
 * thread. On a successful HTTP reply the requestor parses it, and the outcome is posted to the
 * callback through a main-looper handler. buildRequest merges the requestor's own parameters with
 * the optional common and session parameters. It encodes them as a query string for GET, or as a
 * form for the POST variants unless the requestor supplies a raw body. One static client serves
 * every task.
 */
package com.solrovia.commonlib.requestor;

import android.os.Handler;
import android.os.Looper;

import com.solrovia.commonlib.utils.DeviceInfo;
import com.solrovia.commonlib.utils.Logger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends one BaseRequestor over HTTP on its own thread and reports the outcome on the main thread.
 * Code -1 is a failed connection or an unreadable reply; otherwise the request's own error code.
 */
public class WebRequestTask extends Thread {

    /**
     * POST_ENCRYPT is sent as a POST: the body's encryption is not part of this code.
     */
    public enum HttpMethod {
        GET, POST, POST_ENCRYPT
    }

    /**
     * One client is shared by all tasks; a connect or read lasting longer than 15 seconds throws,
     * which run reports as code -1.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    private final BaseRequestor requestor;
    private final BaseRequestor.Callback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WebRequestTask(BaseRequestor requestor, BaseRequestor.Callback callback) {
        this.requestor = requestor;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean success = false;
        String body = null;
        // Stays -1 when execute or parsing throws, since only the branches below overwrite it.
        int code = -1;
        String message = null;
        try {
            Response response = client.newCall(buildRequest()).execute();
            try {
                // The body is read for error statuses too, but deliver hands it on only in the
                // success case.
                body = response.body() == null ? null : response.body().string();
                if (response.isSuccessful()) {
                    // A 2xx reply can still fail, because parseResponse decides; onFailure then
                    // gets the code and message it set on the requestor, and if it throws, code
                    // stays -1.
                    success = requestor.parseResponse(body);
                    code = requestor.getErrorCode();
                    message = requestor.getMessage();
                } else {
                    // For a non-2xx reply, such as 404, the HTTP status and its reason phrase are
                    // reported instead of the requestor's code.
                    code = response.code();
                    message = response.message();
                }
            } finally {
                // Closes the response even when reading or parsing throws, before the outer catch
                // runs.
                response.close();
            }
        } catch (Exception e) {
            Logger.error("request " + requestor.getUrl() + " failed: " + e);
            // Failures from building the request, from the network and from parseResponse all end
            // here with success still false.
            message = e.getMessage();
        }
        deliver(success, body, code, message);
    }

    private void deliver(final boolean success, final String body, final int code, final String message) {
        // Without a callback the result is dropped, although parseResponse has already run.
        if (callback == null) {
            return;
        }
        // Posting to the main looper lets listeners touch views; they run after run() has
        // returned.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(requestor, body);
                } else {
                    callback.onFailure(requestor, code, message);
                }
            }
        });
    }

    /**
     * Parameters go in a fixed order: the requestor's own, then the common ones, then newsession;
     * GET appends them all to the URL's query.
     */
    private Request buildRequest() {
        List<NameValuePair> params = new ArrayList<>();
        if (requestor.getParams() != null) {
            params.addAll(requestor.getParams());
        }
        if (requestor.needCommonParams) {
            addCommonParams(params);
        }
        if (requestor.needSession) {
            // Reads the expiry before setSessionActive(true) runs; this happens while the request
            // is built, so it happens even if the call later fails.
            params.add(new BasicNameValuePair("newsession", DeviceInfo.isSessionExpired() ? "1" : "0"));
            DeviceInfo.setSessionActive(true);
        }
        // Only GET uses the query string; POST and POST_ENCRYPT both fall through to a request
        // body.
        if (requestor.getMethod() == HttpMethod.GET) {
            HttpUrl.Builder url = HttpUrl.get(requestor.getUrl()).newBuilder();
            for (NameValuePair pair : params) {
                url.addQueryParameter(pair.getName(), pair.getValue());
            }
            return new Request.Builder().url(url.build()).get().build();
        }
        RequestBody requestBody;
        byte[] raw = requestor.getBody();
        // A raw body replaces the form, so the collected params, including the common and session
        // ones, are not sent with that request.
        if (raw != null) {
            requestBody = RequestBody.create(MediaType.get("application/octet-stream"), raw);
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (NameValuePair pair : params) {
                // A null value is sent as an empty field, for example "cuid=".
                form.add(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
            }
            requestBody = form.build();
        }
        return new Request.Builder().url(requestor.getUrl()).post(requestBody).build();
    }

    /**
     * Appends five fields taken from DeviceInfo's static values; platformCode is passed as it is
     * and the others go through String.valueOf.
     */
    private static void addCommonParams(List<NameValuePair> params) {
        params.add(new BasicNameValuePair("appid", String.valueOf(DeviceInfo.appId)));
        params.add(new BasicNameValuePair("channel", String.valueOf(DeviceInfo.channel)));
        params.add(new BasicNameValuePair("version", String.valueOf(DeviceInfo.appVersionCode)));
        params.add(new BasicNameValuePair("platform", DeviceInfo.platformCode));
        params.add(new BasicNameValuePair("cuid", String.valueOf(DeviceInfo.cuid)));
    }
}
