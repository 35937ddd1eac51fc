package com.solrovia.commonlib.requestor;

import android.content.Context;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * A request of the older request path (splash, ads): its URL, parameters and how its reply is
 * read. request() sends it on a worker thread and answers the callback on the main thread.
 */
public abstract class BaseRequestor {

    protected Context context;
    protected String url;
    /** Adds the session flag (whether this visit starts a new session). */
    protected boolean needSession = false;
    /** Adds the device's common parameters (app id, channel, version, device). */
    protected boolean needCommonParams = false;

    private WebRequestTask.HttpMethod method = WebRequestTask.HttpMethod.GET;
    private String message;
    private int errorCode;

    public BaseRequestor(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public void request(Callback callback) {
        new WebRequestTask(this, callback).start();
    }

    public void setMethod(WebRequestTask.HttpMethod method) {
        this.method = method;
    }

    public WebRequestTask.HttpMethod getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** The request's own parameters; null for none. */
    protected abstract List<NameValuePair> getParams();

    /** Reads the reply; true when it is a success. */
    protected abstract boolean parseResponse(String response) throws Exception;

    /** A raw body sent instead of the form parameters; null for none. */
    protected abstract byte[] getBody();

    public interface Callback {
        void onSuccess(BaseRequestor request, String response);

        void onFailure(BaseRequestor request, int code, String msg);
    }
}
