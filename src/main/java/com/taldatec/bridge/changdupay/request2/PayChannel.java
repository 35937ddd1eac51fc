/*
 * Short constants 1, 2 and 3 for payment channel types.
 */
package com.taldatec.bridge.changdupay.request2;

public class PayChannel {
	public static final short TYPE_ALIPAY = 1;

	public static final short TYPE_WEIXIN = 2;

	public static final short TYPE_THIRD = 3;
}
