/*
 * Plain mutable holder for one account's id, name, flags, token and level.
 */
package com.taldatec.bridge.changdupay.app;

public class AccountState
{
	public String accountId = "";
    public String accountName = "";
    public Boolean isVerified = false;
    public Boolean isActive = false;
    public String accountToken = "";
    public int accountLevel = 0;
}
