package com.taldatec.network.callback;

import com.taldatec.network.api.download.DownloadState;
import com.taldatec.network.api.error.RequestError;

/**
 * Hears one download on the main thread; override what is needed. A finished download reaches
 * onFinished, onSuccess and onComplete with the saved file's path.
 */
public abstract class DownloadListener {

	public void onStart() {
	}

	public void onStateChanged(DownloadState state) {
	}

	/**
	 * @param percent 0 to 100
	 */
	public void onProgress(double percent) {
	}

	public void onFinished(String filePath) {
	}

	public void onSuccess(String filePath) {
	}

	public void onComplete(String filePath) {
	}

	public void onCancel() {
	}

	public void onError(RequestError error) {
	}
}
