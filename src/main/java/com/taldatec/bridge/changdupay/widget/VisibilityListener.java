package com.taldatec.bridge.changdupay.widget;

/**
 * Receives a callback when something is shown and when hidden.
 */
public abstract interface VisibilityListener
{
	public abstract void onShow();

	public abstract void onHide();
}
