/*
 * Callback that receives a decoded bitmap together with the list position it was requested for.
 */
package com.taldatec.bridge.changdupay.util;

import android.graphics.Bitmap;

public interface BitmapCallback {

	public void onBitmapLoaded(Bitmap bitmap,int pos);

}
