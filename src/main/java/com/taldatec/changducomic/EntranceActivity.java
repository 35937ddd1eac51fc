/*
 * Launch screen that shows the splash layout and hands off to MainActivity after 1000 ms or as
 * soon as the ad branch reports an ad ready, whichever comes first. The launching intent is
 * cloned, so its action, data and extras reach MainActivity.
 */
package com.taldatec.changducomic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.taldatec.branch.AdBranch;
import com.taldatec.branch.OnAdReadyListener;
import com.taldatec.bridge.manager.BridgeManager;

public class EntranceActivity extends Activity {

	Handler launchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Intent intent = (Intent) getIntent().clone();
			intent.setClass(EntranceActivity.this, MainActivity.class);
			startActivity(intent);
			finish();

			// Cleared after launching so a late ad callback cannot start MainActivity a second
			// time.
			AdBranch.setOnAdReadyListener(null);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash_layout);

		launchHandler.sendEmptyMessageDelayed(0, 1000);

		AdBranch.setOnAdReadyListener(new OnAdReadyListener() {
			@Override
			public void onAdReady() {
				// Drops the pending delayed launch so the hand-off happens only once.
				launchHandler.removeMessages(0);
				launchHandler.sendEmptyMessage(0);
			}
		});

		BridgeManager.prepare(this);
	}

	@Override
	protected void onDestroy() {
		// Once the screen is gone, neither the delayed launch nor the ad listener may start
		// MainActivity.
		launchHandler.removeMessages(0);
		AdBranch.setOnAdReadyListener(null);
		super.onDestroy();
	}

}
