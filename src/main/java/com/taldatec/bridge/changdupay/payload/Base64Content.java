package com.taldatec.bridge.changdupay.payload;

import android.util.Base64;

import java.io.Serializable;
import java.nio.charset.Charset;

/**
 * The body of a pay request: subclasses give its plain text in toString, sent Base64-encoded.
 */
public class Base64Content implements Serializable {

	private static final long serialVersionUID = 1L;

	public String toBase64String() {
		String text = toString();
		if (text == null) {
			return "";
		}
		return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
	}
}
