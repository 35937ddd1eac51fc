/*
 * Keeps OrderStatusRequest's body and only overrides both versions with 120010.
 */
package com.taldatec.bridge.changdupay.request2;

public class OrderStatusRetryRequest extends OrderStatusRequest {

	public OrderStatusRetryRequest() {
		super();
		this.version = 120010;
		header.version = this.version;
	}

}
