package com.taldatec.changducomic.mine.model;

import java.io.Serializable;

/**
 * The reward of one daily sign-in: the gift coins the user now holds, and how many this sign-in
 * gave.
 */
public class SignInReward implements Serializable {

    private int GiftMoney;
    private int GetGiftNum;

    public int getGiftMoney() {
        return GiftMoney;
    }

    public void setGiftMoney(int giftMoney) {
        GiftMoney = giftMoney;
    }

    public int getGetGiftNum() {
        return GetGiftNum;
    }

    public void setGetGiftNum(int getGiftNum) {
        GetGiftNum = getGiftNum;
    }
}
