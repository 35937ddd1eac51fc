/*
 * Holds the fields of an order-number request and renders them as JSON through PairParser from
 * comma-joined Name:value pairs.
 */
package com.taldatec.bridge.changdupay.request2;

import com.taldatec.bridge.changdupay.support.PairParser;
import com.taldatec.bridge.changdupay.payload.Base64Content;

//请求获取到订单号
public class OrderInfo extends Base64Content {
	/**
	 * Defaults are zero or empty strings, so unset fields still render as values instead of null.
	 */
	public long userId = 0;
	public String merchandiseId = "";
	public String orderSerial = "";
	public String orderMoney = ""; // 充值金额
	public int payType = 0; // 支付类型
	public int payId = 0; // 支付方式ID

	@Override
	public String toString() {
		String display = null;
		try {
			display = PairParser.toJson("UserID:" + userId + ",MerchandiseID:"
					+ merchandiseId + ",OrderSerial:" + orderSerial
					+ ",OrderMoney:" + orderMoney + ",PayType:" + payType
					+ ",PayID:" + payId, ",").toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Null is returned when PairParser throws.
		return display;
	}
}
