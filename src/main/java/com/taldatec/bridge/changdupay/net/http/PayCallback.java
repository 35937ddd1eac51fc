package com.taldatec.bridge.changdupay.net.http;

/**
 * Holds the reply bytes of one pay request (null when it failed).
 */
public class PayCallback {

	private volatile byte[] data;

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
