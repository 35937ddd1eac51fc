package com.ximalaya.ting.android.opensdk.datatrasfer;

/**
 * Replacement for the Ximalaya open SDK's request callback (no registry serves the SDK). Called
 * on the main thread by {@link CommonRequest}.
 */
public interface IDataCallBack<T> {

    void onSuccess(T object);

    void onError(int code, String message);
}
