package com.taldatec.changducomic.mine.model;

import java.io.Serializable;

/**
 * The user's coins and sign-in streak, as the user-info request returns them.
 */
public class UserInfoBean implements Serializable {

    private String Coin;
    private int SignDays;

    public String getCoin() {
        return Coin;
    }

    public void setCoin(String coin) {
        Coin = coin;
    }

    public int getSignDays() {
        return SignDays;
    }

    public void setSignDays(int signDays) {
        SignDays = signDays;
    }
}
