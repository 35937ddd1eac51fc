/*
 * Holds the shared string keys for Intent extras, plus a few small int values and an empty string.
 * The sender and the receiver must use the same constant for a value to be found.
 */
package com.taldatec.changducomic.userprofile;

public class IntentKeys {
	public static final String EXTRA_BOOK_ID = "BOOK_ID";
	public static final String EXTRA_BOOK_INDEX = "BOOK_INDEX";
	public static final String EXTRA_AUTO_PLAY = "AUTO_PLAY";
	public static final String EXTRA_PLACE_ID = "PLACEID";
	public static final String EXTRA_FROM = "FROM";
	public static final int VALUE_1 = 1;
	public static final int VALUE_2 = 2;
	public static final int VALUE_3 = 3;
	public static final String EMPTY = "";
	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_COMMENT_ID="COMMENT_ID";
	public static final String EXTRA_PAY_TIP_DATA="PAY_TIP_DATA";
	public static final String EXTRA_AUTO_PAY="AUTO_PAY";
	public static final String EXTRA_DOWNLOAD_OR_PLAY="DOWNLOAD_OR_PLAY";
}
