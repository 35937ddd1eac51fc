/*
 * Lazily creates one PayManager and one PayHandler, each under a lock, so every caller shares the
 * same handler and its callbacks.
 */
package com.taldatec.bridge.changdupay.payload;

/**
 * Holds the pay service's PayHandler.
 */
public class PayManager {

	private static PayManager instance;

	private PayHandler handler;

	public static synchronized PayManager getInstance() {
		if (instance == null) {
			instance = new PayManager();
		}
		return instance;
	}

	public synchronized PayHandler getHandler() {
		if (handler == null) {
			handler = new PayHandler();
		}
		return handler;
	}
}
