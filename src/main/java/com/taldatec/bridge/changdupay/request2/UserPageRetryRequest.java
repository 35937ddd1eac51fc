/*
 * Replaces the body built by UserPageRequest with a fresh UserPageParams and sets both versions to
 * 120013.
 */
package com.taldatec.bridge.changdupay.request2;

public class UserPageRetryRequest extends UserPageRequest {
	public UserPageRetryRequest() {
		super();
		this.body = new UserPageParams();
		this.version = 120013;
		this.header.version = this.version;
	}
}
