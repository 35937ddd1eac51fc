package com.taldatec.network.callback;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taldatec.network.api.error.ApiError;
import com.taldatec.network.api.error.RequestError;
import com.taldatec.network.model.response.base.BaseResponse;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Hears the result of one request. The reply text reaches onRawResponse, which parses it with
 * fastjson into T (read from the callback's own type argument, else the request's): Code 0 goes
 * to onParsed and then the success spellings, any other Code and transport failures go to the
 * failure spellings. Callers override whichever spelling they use: onSuccess or onResponse for
 * success, onFailure, onError or onFail for failure; each override is reached once, whether the
 * network or a caller invokes another spelling.
 */
public abstract class ResponseCallback<T> {

	private Type responseType;

	private boolean delivering;

	private boolean failing;

	public ResponseCallback() {
		responseType = typeArgument(getClass());
	}

	/**
	 * The first type argument that a class gives ResponseCallback or BaseRequest, or null.
	 */
	public static Type typeArgument(Class<?> cls) {
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			Type t = c.getGenericSuperclass();
			if (t instanceof ParameterizedType) {
				Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
				if (arg instanceof Class || arg instanceof ParameterizedType) {
					return arg;
				}
			}
		}
		return null;
	}

	/**
	 * Used when the callback itself names no type (a raw or generic callback).
	 */
	public void setDefaultType(Type type) {
		if (responseType == null) {
			responseType = type;
		}
	}

	/**
	 * Parses the reply and hands it on. Empty text is a success without a result.
	 */
	@SuppressWarnings("unchecked")
	public void onRawResponse(String raw) {
		if (TextUtils.isEmpty(raw)) {
			deliverSuccess(null);
			return;
		}
		T result;
		try {
			result = responseType == null ? (T) JSON.parseObject(raw, BaseResponse.class)
					: (T) JSON.parseObject(raw, responseType);
		} catch (Exception e) {
			deliverFailure(new RequestError(RequestError.CODE_NETWORK, e.getMessage()));
			return;
		}
		if (result instanceof BaseResponse && ((BaseResponse) result).getCode() != 0) {
			BaseResponse r = (BaseResponse) result;
			deliverFailure(new ApiError(r.getCode(), r.getDescription()));
			return;
		}
		onParsed(result);
		deliverSuccess(result);
	}

	/**
	 * A parsed reply with Code 0, before the success spellings.
	 */
	public void onParsed(T result) {
	}

	public void onSuccess(T result) {
		deliverSuccess(result);
	}

	public void onResponse(T result) {
		deliverSuccess(result);
	}

	public void onFailure(RequestError error) {
		deliverFailure(error);
	}

	public void onError(RequestError error) {
		deliverFailure(error);
	}

	public void onFail(RequestError error) {
		deliverFailure(error);
	}

	/**
	 * Calls every success spelling once; the defaults lead back here and stop.
	 */
	public final void deliverSuccess(T result) {
		if (delivering) {
			return;
		}
		delivering = true;
		try {
			onSuccess(result);
			onResponse(result);
		} finally {
			delivering = false;
		}
	}

	/**
	 * Calls every failure spelling once; the defaults lead back here and stop.
	 */
	public final void deliverFailure(RequestError error) {
		if (failing) {
			return;
		}
		failing = true;
		try {
			onFailure(error);
			onError(error);
			onFail(error);
		} finally {
			failing = false;
		}
	}

	/**
	 * Shows the error's message, or a generic one when it has none.
	 */
	public void showError(Context context, RequestError error) {
		if (context == null) {
			return;
		}
		String message = error == null ? null : error.message;
		if (TextUtils.isEmpty(message)) {
			message = error != null && error.code == RequestError.CODE_NETWORK ? "Network error, please try again" : "Request failed";
		}
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public void handleRequestError(Context context, RequestError error) {
		showError(context, error);
	}

	public void showRequestError(Context context, RequestError error) {
		showError(context, error);
	}

	/**
	 * Shows the server's Description of a successful reply, if it has one.
	 */
	public void showResult(Context context, BaseResponse result) {
		if (context != null && result != null && !TextUtils.isEmpty(result.getDescription())) {
			Toast.makeText(context, result.getDescription(), Toast.LENGTH_SHORT).show();
		}
	}
}
