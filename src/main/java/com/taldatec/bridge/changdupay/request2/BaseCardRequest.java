/*
 * Declares the public fields of a pay body; strings default to empty and numbers to zero. toString
 * returns an empty string here, so toBase64String encodes this class to an empty string, and these
 * fields only reach the wire through a subclass that overrides toString.
 */
package com.taldatec.bridge.changdupay.request2;

import com.taldatec.bridge.changdupay.payload.Base64Content;

/**
 * The card and order fields a pay body may carry; an empty body by itself.
 */
public class BaseCardRequest extends Base64Content {

	private static final long serialVersionUID = 1L;

	public int PayType;
	public int PayId;
	public long UserID;
	public String UserName = "";
	public String CardNumber = "";
	public String CardPassword = "";
	public String PhoneNumber = "";
	public String BankCode = "";
	public long MerchandiseID;
	public String MerchandiseName = "";
	public String CooperatorOrderSerial = "";
	public int CheckPayPassword;
	public String PayPassword = "";
	public String OrderMoney = "";
	public String ReturnUrl = "";
	public String NotifyUrl = "";
	public String ExtInfo = "";
	public String IPAddress = "";
	public String Remark = "";
	public String CouponId = "";
	public String ShopItemId = "";

	@Override
	public String toString() {
		return "";
	}
}
