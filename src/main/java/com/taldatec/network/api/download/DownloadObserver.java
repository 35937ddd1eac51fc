package com.taldatec.network.api.download;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

/**
 * Receives the streamed body of one download (on ApiClient's download threads).
 */
public abstract class DownloadObserver implements Observer<ResponseBody> {

	protected Disposable disposable;

	@Override
	public void onSubscribe(Disposable d) {
		disposable = d;
	}

	@Override
	public void onComplete() {
	}
}
