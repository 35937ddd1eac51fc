/*
 * Request with an OrderSerialParams body; it sets no version of its own.
 */
package com.taldatec.bridge.changdupay.request2;

import com.taldatec.bridge.changdupay.payload.PaymentRequest;

public class OrderSerialRequest extends PaymentRequest {

	public OrderSerialRequest() {
		super();
		body = new OrderSerialParams();
	}
}
