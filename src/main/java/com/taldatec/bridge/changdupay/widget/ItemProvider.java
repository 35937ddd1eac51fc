package com.taldatec.bridge.changdupay.widget;

import com.taldatec.bridge.changdupay.app.AccountState;

/**
 * Index-based access to a list of items and their account state.
 */
public interface ItemProvider
{
	public abstract int getCount();

	public abstract Object getRawItem(int paramInt);

	public abstract AccountState getEntry(int paramInt);
}
