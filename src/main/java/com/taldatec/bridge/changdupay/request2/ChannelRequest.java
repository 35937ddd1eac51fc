/*
 * Request with a BaseCardRequest body, stamped with version 11000 on both the request and its
 * header.
 */
package com.taldatec.bridge.changdupay.request2;

import com.taldatec.bridge.changdupay.payload.PaymentRequest;

public class ChannelRequest extends PaymentRequest {
	public ChannelRequest() {
		super();
		body = new BaseCardRequest();
		this.version = 11000;
		this.header.version = 11000;
	}
}
