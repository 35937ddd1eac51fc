/*
 * Short constants 0, 1 and 2 used as result flags.
 */
package com.taldatec.bridge.changdupay.request2;

public class ResultFlag {
	public static final short FLAG_FIRST = 0;

	public static final short FLAG_SECOND = 1;

	public static final short FLAG_THIRD = 2;
}
