/*
 * Holds a list of reward strings and a coin value kept as a String.
 */
package com.taldatec.changducomic.detail.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RewardInfo implements Serializable {

	/**
	 * Starts as an empty list, so getRewards returns null only after setRewards(null); the list
	 * returned is the stored one.
	 */
	private List<String> Rewards = new ArrayList<String>();
	private String Coin;
	public List<String> getRewards() {
		return Rewards;
	}
	public void setRewards(List<String> rewards) {
		Rewards = rewards;
	}
	public String getCoin() {
		return Coin;
	}
	public void setCoin(String coin) {
		Coin = coin;
	}
	
}
