/*
 * Declares one callback that receives a flag, an orientation and a display height.
 */
package com.taldatec.bridge.changdupay.widget;

public interface ChangeListener
{
	public void onChanged(boolean paramBoolean, int orientation,
			int displayHeight);
}
