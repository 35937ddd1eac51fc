/*
 * Keeps UserBillRequest's body and only overrides both versions with 120010.
 */
package com.taldatec.bridge.changdupay.request2;

public class UserBillRetryRequest extends UserBillRequest {
	public UserBillRetryRequest() {
		super();
		this.version = 120010;
		header.version = this.version;
	}
}
