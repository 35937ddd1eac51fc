/*
 * Serializable data holder for one recharge option. It holds the amount and description strings,
 * the shop item and item ids, an optional charge message, and the checked flag that
 * RechargeAdapter uses to mark the selected grid cell.
 */
package com.taldatec.changducomic.recharge;

import java.io.Serializable;

public class RechargeItem implements Serializable {
	// 充值金额
	private String amountValue;
	// 充值金额说明
	private String describe;
	private String shopItemId;
	private String itemID;
	// 该项是否选中
	private boolean isChecked = false;
	//附加信息
    private String ChargeMessage;

	public String getAmountValue() {
		return amountValue;
	}
	public void setAmountValue(String amountValue) {
		this.amountValue = amountValue;
	}
	public String getDescribe() {
		return describe;
	}
	public void setDescribe(String describe) {
		this.describe = describe;
	}
	public String getShopItemId() {
		return shopItemId;
	}
	public void setShopItemId(String shopItemId) {
		this.shopItemId = shopItemId;
	}
	public boolean isChecked() {
		return isChecked;
	}
	/**
	 * RechargeAdapter keeps at most one item checked by clearing the others in the same loop;
	 * getView styles each row by this flag.
	 */
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	public String getItemID() {
		return itemID;
	}
	public void setItemID(String itemID) {
		this.itemID = itemID;
	}

	public String getChargeMessage() {
		return ChargeMessage;
	}

	public void setChargeMessage(String chargeMessage) {
		ChargeMessage = chargeMessage;
	}
}
