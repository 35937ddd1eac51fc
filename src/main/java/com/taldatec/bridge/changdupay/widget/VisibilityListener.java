/*
 * Declares callbacks for something being shown and being hidden.
 */
package com.taldatec.bridge.changdupay.widget;

public interface VisibilityListener
{
	public void onShow();

	public void onHide();
}
