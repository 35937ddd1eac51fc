package com.taldatec.network.api.observer;

import com.taldatec.network.api.error.RequestError;
import com.taldatec.network.callback.ResponseCallback;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

/**
 * Hands the reply text of one request to its callback (which may be null); a transport failure
 * or an HTTP error status reaches the callback's failure spellings.
 */
public class CallbackObserver implements Observer<String> {

	private final ResponseCallback callback;

	public CallbackObserver(ResponseCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onSubscribe(Disposable d) {
	}

	@Override
	public void onNext(String reply) {
		if (callback != null) {
			callback.onRawResponse(reply);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onError(Throwable e) {
		if (callback != null) {
			int code = e instanceof HttpException ? ((HttpException) e).code() : RequestError.CODE_NETWORK;
			callback.deliverFailure(new RequestError(code, e.getMessage()));
		}
	}

	@Override
	public void onComplete() {
	}
}
