/*
 * Builds a request body from the fields inherited from BaseCardRequest plus a login token and
 * device identifiers, with version 120006 on both the request and its header. When
 * PayRequestParams is constructed, its field initializers call DeviceInfo for MAC, IMEI and IMSI,
 * and the constructor then copies the session's login token. toString joins the device fields
 * first and the card fields after them, in a fixed order, and converts the text with
 * PairParser.toJson.
 */
package com.taldatec.bridge.changdupay.request2;

import com.taldatec.bridge.changdupay.support.PairParser;
import com.taldatec.bridge.changdupay.app.SessionStore;
import com.taldatec.bridge.changdupay.payload.PaymentRequest;
import com.taldatec.bridge.changdupay.util.DeviceInfo;

public class PayRequest extends PaymentRequest {
	public int pageSize = 0;
	public int pageIndex = 0;

	public PayRequest() {
		super();
		body = new PayRequestParams();
		this.version = 120006;
		header.version = this.version;
	}

	public class PayRequestParams extends BaseCardRequest {
		public String LoginToken = "";
		/**
		 * These run once, when the body is constructed, so later changes on the device are not
		 * reflected.
		 */
		public String MAC = DeviceInfo.getMac();
		public String IMEI = DeviceInfo.getImei();
		public String IMSI = DeviceInfo.getImsi();

		public PayRequestParams() {
			super();
			// This replaces the empty initializer with the session's login token.
			LoginToken = SessionStore.getInstance().userInfo.loginToken;
		}

		@Override
		public String toString() {
			String result = null;
			try {
				// A null field is written as the text "null" by string concatenation, and a comma
				// or colon inside any value is not escaped.
				String data = "LoginToken:" + LoginToken + ",MAC:" + MAC
						+ ",IMEI:" + IMEI + ",IMSI:" + IMSI + ",PayType:"
						+ PayType + ",PayId:" + PayId + ",UserID:" + UserID
						+ ",UserName:" + UserName + ",MerchandiseID:"
						+ MerchandiseID + ",MerchandiseName:" + MerchandiseName
						+ ",CooperatorOrderSerial:" + CooperatorOrderSerial
						+ ",CardNumber:" + CardNumber + ",CardPassword:"
						+ CardPassword + ",PhoneNumber:" + PhoneNumber
						+ ",BankCode:" + BankCode + ",CheckPayPassword:"
						+ CheckPayPassword + ",PayPassword:" + PayPassword
						+ ",OrderMoney:" + OrderMoney + ",ReturnUrl:"
						+ ReturnUrl + ",NotifyUrl:" + NotifyUrl + ",ExtInfo:"
						+ ExtInfo + ",IPAddress:" + IPAddress + ",Remark:"
						+ Remark + ",CouponId:" + CouponId + ",ShopItemId:"
						+ ShopItemId;
				result = PairParser.toJson(data, ",").toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}
}
