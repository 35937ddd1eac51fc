/*
 * Declares indexed access to a count, raw items and AccountState entries.
 */
package com.taldatec.bridge.changdupay.widget;

import com.taldatec.bridge.changdupay.app.AccountState;

public interface ItemProvider
{
	public int getCount();

	public Object getRawItem(int index);

	public AccountState getEntry(int index);
}
