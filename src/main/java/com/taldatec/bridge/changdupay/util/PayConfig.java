package com.taldatec.bridge.changdupay.util;

import java.util.ArrayList;

/**
 * The recharge options of the pay config: whether an amount may be typed (amountInputMode 1 hides
 * the box) and the items offered.
 */
public class PayConfig {

	public int amountInputMode;

	public ArrayList<ShopItem> shopItems = new ArrayList<>();

	public ArrayList<ShopItem> newShopItems = new ArrayList<>();

	public static class ShopItem {
		public String ShopItemId;
		public double Value;
		public String Text;
		public String ItemId;
		public String chargeMessage;
	}
}
