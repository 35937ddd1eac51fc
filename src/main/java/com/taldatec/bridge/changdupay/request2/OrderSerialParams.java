/*
 * Holds a single OrderSerial value, and its toString sends "OrderSerial:<value>" through
 * PairParser.toJson, returning null if that throws.
 */
package com.taldatec.bridge.changdupay.request2;

import com.taldatec.bridge.changdupay.support.PairParser;
import com.taldatec.bridge.changdupay.payload.Base64Content;

public class OrderSerialParams extends Base64Content {
	public String OrderSerial = "";

	@Override
	public String toString() {
		String result = null;
		try {
			String data = "OrderSerial:" + OrderSerial;
			result = PairParser.toJson(data, ",").toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
