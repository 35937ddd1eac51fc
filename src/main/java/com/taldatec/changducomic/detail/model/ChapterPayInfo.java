/*
 * Extends VoiceInfo with the payment details for a chapter: the needed and whole-book coin
 * amounts, the account and gift balances, a confirm flag, the real book id, a call source and a
 * pay type. Apart from isNeedConfirm, which interprets the confirm flag, it is a plain bean.
 */
package com.taldatec.changducomic.detail.model;

import android.text.TextUtils;

import com.solrovia.commonlib.voice.VoiceInfo;

public class ChapterPayInfo extends VoiceInfo {

	// 支付所需猫币
	private String needCoin;
	// 用户的账户余额
	private String AccountMoney;
	// 是否需要弹出确认框
	private String needConfirm;

	//真实bookid
	private String realBookId;
	//调用来源
	private int source;
	//全本收费（常规使用）
	private String bookNeedCoin;
	//收费类型，当前书是否是全本收费，0：非 1 全本付费
	private int bookPayType;

	//赠送金额
	private String giftMoney;
	public String getNeedConfirm() {
		return needConfirm;
	}

	public void setNeedConfirm(String needConfirm) {
		this.needConfirm = needConfirm;
	}

	public String getNeedCoin() {
		return needCoin;
	}

	public void setNeedCoin(String needCoin) {
		this.needCoin = needCoin;
	}

	public String getAccountMoney() {
		return AccountMoney;
	}

	public void setAccountMoney(String accountMoney) {
		AccountMoney = accountMoney;
	}

	/**
	 * True only for the exact text "1"; null, "", "0" or "true" all give false. The isEmpty check
	 * comes first, so equals is never called on a null needConfirm.
	 */
	public boolean isNeedConfirm() {
		return !TextUtils.isEmpty(needConfirm) && needConfirm.equals("1");
	}

	public String getRealBookId() {
		return realBookId;
	}

	public void setRealBookId(String realBookId) {
		this.realBookId = realBookId;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public String getBookNeedCoin() {
		return bookNeedCoin;
	}

	public void setBookNeedCoin(String bookNeedCoin) {
		this.bookNeedCoin = bookNeedCoin;
	}

	/**
	 * An int, so it reads 0 when never set, which is the non-whole-book value.
	 */
	public int getBookPayType() {
		return bookPayType;
	}

	public void setBookPayType(int bookPayType) {
		this.bookPayType = bookPayType;
	}

	public String getGiftMoney() {
		return giftMoney;
	}

	public void setGiftMoney(String giftMoney) {
		this.giftMoney = giftMoney;
	}
}
