package com.taldatec.bridge.changdupay.widget;

public abstract interface ChangeListener
{
	/**
	 * Reports a change together with the current orientation and display height.
	 */
	public abstract void onChanged(boolean paramBoolean, int orientation,
			int displayHeight);
}
