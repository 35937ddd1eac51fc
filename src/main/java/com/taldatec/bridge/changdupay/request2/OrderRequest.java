/*
 * Makes a payment request whose body is a new OrderInfo.
 */
package com.taldatec.bridge.changdupay.request2;

import com.taldatec.bridge.changdupay.payload.PaymentRequest;

//获取订单号对象
public class OrderRequest extends PaymentRequest {

	public OrderRequest() {
		this.body = new OrderInfo();
	}
}
