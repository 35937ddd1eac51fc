/*
 * Holds the single shared UserInfo and copies it to and from an Android Bundle under the keys
 * defined here. Both saveToBundle and restoreFromBundle call renewSession first, so each of them
 * gives the session a fresh random id. The session id itself is never written to the bundle.
 */
package com.taldatec.bridge.changdupay.app;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.UUID;

public class SessionStore {
	
	/*
	 * 私有化，为了做成单例
	 */
	private static SessionStore instance = null;
	/**
	 * Field initializers run before this body and set userInfo to null, so the check always passes
	 * and a new UserInfo is built here.
	 */
	private SessionStore()
	{
		if(userInfo == null)
		{
			userInfo = new UserInfo();
		}
	}
	
	public static SessionStore getInstance()
	{
		if(instance == null)
		{
			instance = new SessionStore();
		}
		
		return instance;
	}
	
	/*
	 * 表示用户的一个会话状态
	 */
	public UserInfo userInfo = null;
	
	/**
	 * Creates a UserInfo if none exists, which gets its own random id. Otherwise it keeps every
	 * other field and only replaces sessionId with a new random UUID.
	 */
	public UserInfo renewSession()
	{
		if(userInfo == null)
		{
			userInfo = new UserInfo();
		}
		else
		{// 重置seesion id
			userInfo.sessionId = UUID.randomUUID().toString();
		}
		
		return userInfo;
		
	}
	
	/*
	 * 用户信息对应bundle的key
	 */
	public String merchantIdKey = "MerchantID";
	public String merchandiseIdKey = "MerchandiseID";
	public String merchandiseNameKey = "MerchandiseName";
	
	public String userIdKey = "UserID";
	public String userNameKey = "UserName";
	public String nickNameKey = "NickName";
	public String loginTokenKey = "LoginToken";
	
	public String changduCoinsKey = "ChangduCoins";
	public String giftCoinsKey = "GiftCoins";
	
	public String vipLevelKey = "UserVipLevelBitmap";
	public String headImageKey = "UserHeadImgBitmap";
	
	public String requestUserInfoUrlKey = "RequestUserInfoUrl";
	
	public String floatArrayKey = "String";
	
	/**
	 * Does nothing on a null bundle. Coins are stored as longs, the head image as a Parcelable,
	 * and vipLevels under the key "String".
	 */
	public void saveToBundle(Bundle bundle)
	{
		if(bundle != null)
		{
			// 重置session id;
			getInstance().renewSession();
			
			bundle.putLong(merchantIdKey, userInfo.merchantId);
			bundle.putLong(merchandiseIdKey, userInfo.merchandiseId);
			bundle.putString(merchandiseNameKey, userInfo.merchandiseName);
			
			bundle.putLong(userIdKey, userInfo.userId);
			bundle.putString(userNameKey,userInfo.userName);
			bundle.putString(nickNameKey,userInfo.nickName);
			
			bundle.putString(loginTokenKey,userInfo.loginToken);
			
			bundle.putLong(changduCoinsKey,userInfo.changduCoins);
			bundle.putLong(giftCoinsKey,userInfo.giftCoins);
			
			bundle.putString(requestUserInfoUrlKey, userInfo.requestUserInfoUrl);
			
			bundle.putParcelable(headImageKey, userInfo.headImage);
			
			bundle.putFloatArray(floatArrayKey, userInfo.vipLevels);
			
		}
	}
	
	public void restoreFromBundle(Bundle bundle)
	{
		if(bundle != null)
		{
			// 重置session id;
			getInstance().renewSession();
			
			// Bundle.getLong returns 0 and getString returns null for absent keys, so a bundle
			// lacking an entry clears the matching field.
			userInfo.merchantId = bundle.getLong(merchantIdKey);
			userInfo.merchandiseId = bundle.getLong(merchandiseIdKey);
			userInfo.merchandiseName = bundle.getString(merchandiseNameKey);
			
			userInfo.userId = bundle.getLong(userIdKey);
			userInfo.userName = bundle.getString(userNameKey);
			userInfo.nickName = bundle.getString(nickNameKey);
			
			userInfo.loginToken = bundle.getString(loginTokenKey);
			
			userInfo.changduCoins = bundle.getLong(changduCoinsKey);
			userInfo.giftCoins = bundle.getLong(giftCoinsKey);
			
			userInfo.requestUserInfoUrl = bundle.getString(requestUserInfoUrlKey);
			
			userInfo.headImage = (Bitmap)bundle.getParcelable(headImageKey);
			
			userInfo.vipLevels = bundle.getFloatArray(floatArrayKey);
		}
	}
	
	/**
	 * Does nothing if userInfo is null; the int arguments widen into the long fields.
	 */
	public void setCoins(int changduCoins,int giftCoins)
	{
		if(userInfo != null)
		{
			userInfo.changduCoins = changduCoins;
			userInfo.giftCoins = giftCoins;
		}
	}
		
}
