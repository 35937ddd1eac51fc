/*
 * Plain mutable record of one user session: merchant and item defaults, a random session id per
 * instance, identity, login token, coin balances, head image and a URL.
 */
package com.taldatec.bridge.changdupay.app;

import android.graphics.Bitmap;

import com.taldatec.bridge.changdupay.payload.PayConstants;

import java.util.UUID;

public class UserInfo {
	/*
	 * 商品信息
	 */
	public long merchantId = 100001L;
	public long merchandiseId = PayConstants.DEFAULT_MERCHANDISE_ID;
	public String merchandiseName = PayConstants.DEFAULT_MERCHANDISE_NAME;
	
	
	/*
	 * 此次请求的session id
	 */
	public String sessionId = UUID.randomUUID().toString();
	
	/*
	 * 用户信息
	 */
	public long userId = 0L;
	public String userName = "";
	public String nickName = "nickname";
	
	public String loginToken = "";
	
	public long changduCoins = 0;
	public long giftCoins = 0;
	
	public Bitmap headImage = null;
	/**
	 * Has no initializer, so it stays null until assigned.
	 */
	public float[] vipLevels;
	
	public String requestUserInfoUrl = "";
	
}
