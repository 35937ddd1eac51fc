package com.taldatec.bridge.changdupay.payload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taldatec.bridge.changdupay.net.http.PayCallback;
import com.taldatec.bridge.changdupay.request2.ResponseHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives, on the main thread, each finished pay task (Message.obj, its reply in its
 * PayCallback): the HandlerCallbacks hear it, then ResponseHandler handles it. The init result
 * goes to the ManagerListener.
 */
public class PayHandler extends Handler {

	public interface HandlerCallback {
		void onMessage(Object msg);
	}

	public interface ManagerListener {
		void onResult(Object result);
	}

	private ManagerListener managerListener;

	private final List<HandlerCallback> callbacks = new CopyOnWriteArrayList<>();

	public PayHandler() {
		super(Looper.getMainLooper());
	}

	public void setManagerListener(ManagerListener listener) {
		this.managerListener = listener;
	}

	public ManagerListener getManagerListener() {
		return managerListener;
	}

	public void addHandlerCallback(HandlerCallback callback) {
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		if (!(msg.obj instanceof PayTask)) {
			return;
		}
		PayTask task = (PayTask) msg.obj;
		for (HandlerCallback callback : callbacks) {
			callback.onMessage(task);
		}
		byte[] data = task.data instanceof PayCallback ? ((PayCallback) task.data).getData() : null;
		ResponseHandler.getInstance().onResponse(task.type, data, task.context);
	}
}
