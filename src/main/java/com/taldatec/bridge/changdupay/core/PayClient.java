package com.taldatec.bridge.changdupay.core;

import android.content.Context;

import com.taldatec.bridge.changdupay.net.http.PayCallback;
import com.taldatec.bridge.changdupay.net.http.ResponseReader;
import com.taldatec.bridge.changdupay.payload.PayHandler;
import com.taldatec.bridge.changdupay.payload.PayManager;
import com.taldatec.bridge.changdupay.payload.PayTask;
import com.taldatec.bridge.changdupay.request2.ChannelRequest;
import com.taldatec.bridge.changdupay.request2.RequestSender;
import com.taldatec.bridge.changdupay.util.ActivityHelper;

/**
 * Starts the pay service: asks it for the pay config (a ChannelRequest) and hands the answer to
 * the ManagerListener of PayManager's handler: the config text, or, when the service refused,
 * its code (an Integer), or null when it could not be reached.
 */
public class PayClient implements PayHandler.HandlerCallback {

	public static final int TYPE_CONFIG = 11000;

	private static PayClient instance;

	private String tokenKey;

	private String configVersion;

	public static synchronized PayClient getInstance() {
		if (instance == null) {
			instance = new PayClient();
		}
		return instance;
	}

	public void init(Context context, String tokenKey, String payConfigVersion) {
		this.tokenKey = tokenKey;
		this.configVersion = payConfigVersion;
		if (context != null) {
			ActivityHelper.setContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		PayManager.getInstance().getHandler().addHandlerCallback(this);
		RequestSender.getInstance().sendChannelRequest(new ChannelRequest(), context);
	}

	@Override
	public void onMessage(Object msg) {
		PayTask task = (PayTask) msg;
		if (task.type != TYPE_CONFIG) {
			return;
		}
		byte[] data = ((PayCallback) task.data).getData();
		Object result = null;
		if (data != null) {
			ResponseReader reader = new ResponseReader(data);
			result = reader.readResult() == 0 ? reader.readData() : Integer.valueOf(reader.readResult());
		}
		PayHandler.ManagerListener listener = PayManager.getInstance().getHandler().getManagerListener();
		if (listener != null) {
			listener.onResult(result);
		}
	}
}
