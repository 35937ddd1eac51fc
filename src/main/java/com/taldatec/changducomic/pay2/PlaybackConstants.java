/*
 * Holds one shared integer constant, DEFAULT_VALUE, set to 1.
 */
package com.taldatec.changducomic.pay2;

public class PlaybackConstants
{
	public static final int DEFAULT_VALUE = 1;
}
