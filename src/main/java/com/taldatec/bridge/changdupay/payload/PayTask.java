package com.taldatec.bridge.changdupay.payload;

import android.content.Context;

import com.taldatec.bridge.changdupay.net.http.PayCallback;

/**
 * One request in flight: its type, and in data the PayCallback that receives the reply bytes.
 */
public class PayTask {

	public final int type;

	public Context context;

	public Object extra;

	public Object data;

	public PayTask(int type, PayCallback callback) {
		this.type = type;
		this.data = callback;
	}
}
