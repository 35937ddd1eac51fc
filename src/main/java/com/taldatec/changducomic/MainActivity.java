/*
 * Main screen that switches between a home fragment and a mine fragment through two tab views,
 * drives a round voice-cover button from the shared VoicePlayer, and runs a splash sequence that,
 * once finished, opens ComicWebviewActivity and finishes this activity. Tab state lives in
 * selectedTab and currentFragment, and showFragment is the one place that swaps fragments and
 * adjusts the status bar. EventBus subscribers for play state, tab requests, scroll tint and login
 * are registered at the end of onCreate and unregistered in onDestroy. The back key opens an
 * ExitDialog whose callbacks clear RuntimeFlags.mainActivityRunning and finish.
 */
package com.taldatec.changducomic;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.base.BaseMainFragment;
import com.solrovia.commonlib.config.RuntimeFlags;
import com.solrovia.commonlib.event.LoginEvent;
import com.solrovia.commonlib.event.MainTabEvent;
import com.solrovia.commonlib.event.PlayStateEvent;
import com.solrovia.commonlib.event.ScrollStateEvent;
import com.solrovia.commonlib.notify.NotificationHelper;
import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.utils.AppUtils;
import com.solrovia.commonlib.utils.DensityUtils;
import com.solrovia.commonlib.utils.DeviceInfo;
import com.solrovia.commonlib.utils.ImageLoader;
import com.solrovia.commonlib.utils.StatusBarUtils;
import com.solrovia.commonlib.voice.PlayerController;
import com.solrovia.commonlib.voice.VoiceInfo;
import com.solrovia.commonlib.voice.VoiceNotificationManager;
import com.solrovia.commonlib.voice.VoicePlayer;
import com.solrovia.commonlib.widget.LoadingView;
import com.solrovia.commonlib.widget.StatusBarHelper;
import com.taldatec.network.callback.ResponseCallback;
import com.taldatec.bridge.changdupay.pay.PayCenter;
import com.taldatec.changducomic.ad.data.AdStatReporter;
import com.taldatec.changducomic.appupdate.AppUpdateHelper;
import com.taldatec.changducomic.database.CacheKeys;
import com.taldatec.changducomic.database.DbManager;
import com.taldatec.changducomic.database.UserData;
import com.taldatec.changducomic.h.BookItem;
import com.taldatec.changducomic.h.BookRequest;
import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.changducomic.home.HomeFragment;
import com.taldatec.changducomic.navigation.ResponseUtils;
import com.taldatec.changducomic.pay2.VoicePlaybackHelper;
import com.taldatec.changducomic.location.LocationManager;
import com.taldatec.changducomic.mine.MineFragment;
import com.taldatec.changducomic.navigation.Navigator;
import com.taldatec.changducomic.pay.PayHelper;
import com.taldatec.changducomic.splash.SplashController;
import com.taldatec.changducomic.web.ComicWebviewActivity;
import com.taldatec.changducomic.ximalaya.PlayStatReporter;
import com.taldatec.network.api.error.RequestError;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements SplashController.OnSplashFinishListener {

	/**
	 * Intent extra read by handleIntent: 0 selects the home tab, 1 the mine tab, and a missing or
	 * other value (default -1) changes nothing.
	 */
	public static final String ENTRANCE_INDEX_EXTRA = "ENTRANCE_INDEX";

	private ExitDialog exitDialog = null;
	private int entranceIndex = -1;

	/**
	 * Tab view currently marked selected; the voice button never becomes this, so the selection
	 * stays on home or mine.
	 */
	private View selectedTab = null;
	/**
	 * Fragment now shown in fragment_container; null only until the first showFragment call.
	 */
	private BaseMainFragment currentFragment;
	private View homeTab;
	private View mineTab;
	private CircleImageView voiceCover;
	private ImageView voiceStatus;
	private RotateAnimation coverRotation;
	private LoadingView loadingView;
	private View launcherLoading;

	/**
	 * Fallback for the voice button when the player has no current item and no item is saved under
	 * voiceDataKey.
	 */
	private BookItem recommendedBook;

	/**
	 * 状态栏相关
	 */
	public static boolean isLightStatusBar = false;
	/**
	 * Paints the status bar background; its color only changes once scrollTinted is set, which
	 * onScrollView does only when light icons were applied.
	 */
	private StatusBarHelper statusBarHelper;
	/**
	 * True while the last scroll event asked for the tinted bar; updateStatusBarColor does nothing
	 * unless it is set.
	 */
	private boolean scrollTinted = false;

	private ImageView launcherImage;
	private ImageView launcherLogo;
	private ImageView splashImage;
	private FrameLayout splashAdContainer;
	private Button countdownButton;

	private SplashController splashController;

	private Handler handler = new Handler();

	private RelativeLayout.LayoutParams countdownLayoutParams;
	private int statusBarHeight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setUseStatusBar(false);
		super.onCreate(savedInstanceState);

		statusBarHeight = AppUtils.getStatusBarHeight(this);

		setContentView(R.layout.activity_main);
		// Records whether light status-bar icons could be applied; initViews and onScrollView
		// branch on it.
		isLightStatusBar = StatusBarUtils.trySetLightStatusBar(this, true);

		// Cleared again only by the exit dialog callbacks, right before finish.
		RuntimeFlags.mainActivityRunning = true;

		initViews();
		// Registered after initViews so the subscriber methods find homeTab, mineTab and
		// voiceCover already bound.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	/**
	 * Null intents are ignored. When the intent came from a notification, an analytics event
	 * carries the tab name; the tab is then chosen through performClick so the normal
	 * TabClickListener path runs, including its own analytics.
	 */
	private void handleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		boolean fromNotify = intent.getBooleanExtra(NotificationHelper.fromNotifyExtra, false);
		entranceIndex = intent.getIntExtra(ENTRANCE_INDEX_EXTRA, -1);
		switch (entranceIndex) {
			case 0:
				if (fromNotify) {
					Map<String, String> evt = new HashMap<>();
					evt.put("fromTag", getResources().getString(R.string.home));
					UmengAnalytics.onEventWithAttributes(this, 10108, evt);
				}
				homeTab.performClick();
				break;
			case 1:
				if (fromNotify) {
					Map<String, String> evt = new HashMap<>();
					evt.put("fromTag", getResources().getString(R.string.mine));
					UmengAnalytics.onEventWithAttributes(this, 10108, evt);
				}
				mineTab.performClick();
				break;
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// The update check on restart runs only while a forced update is pending.
		if (DeviceInfo.forceUpdatePending) {
			AppUpdateHelper.checkUpdate(this, DeviceInfo.forceUpdatePending);
		}
	}

	private void initViews() {
		if (isLightStatusBar) {
			setFullscreen(true);
		}
		statusBarHelper = new StatusBarHelper(this);

		voiceCover = (CircleImageView) findViewById(R.id.voice_cover);
		voiceStatus = (ImageView) findViewById(R.id.home_voice_status);
		loadingView = (LoadingView) findViewById(R.id.loading_view);
		loadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
			@Override
			public void onRetry() {
			}
		});
		launcherLoading = findViewById(R.id.launcher_loading);

		homeTab = findViewById(R.id.tab_home);
		mineTab = findViewById(R.id.tab_mine);

		// One listener class serves all three buttons, differing only in its Tab value.
		homeTab.setOnClickListener(new TabClickListener(Tab.HOME));
		voiceCover.setOnClickListener(new TabClickListener(Tab.VOICE));
		mineTab.setOnClickListener(new TabClickListener(Tab.MINE));

		initSplash();

		// The simulated click on home shows the home fragment and marks the home view selected at
		// startup.
		PayHelper.requestPayConfig();
		homeTab.performClick();
	}

	private void setupVoiceAndCover() {
		if (isLightStatusBar) {
			setFullscreen(false);
		}
		launcherLoading.setVisibility(View.GONE);
		VoicePlayer.getInstance().addCallback(MainActivity.class.getName(), MainActivity.class.getName(), new PlayerController.PlaybackStateListener() {
			@Override
			public void onReady() {
				voiceStatus.setVisibility(View.GONE);
				startCoverRotation();
			}

			@Override
			public void onPause() {
				PlayStatReporter.getInstance(MainActivity.this).reportPlayRecord();
				voiceStatus.setVisibility(View.VISIBLE);
				if (coverRotation != null) {
					coverRotation.cancel();
				}
			}

			@Override
			public void onFinish() {
				PlayStatReporter.getInstance(MainActivity.this).reportPlayRecord();
				voiceStatus.setVisibility(View.VISIBLE);
				if (coverRotation != null) {
					coverRotation.cancel();
				}
			}

			@Override
			public void onError() {

			}
		});

		VoiceInfo last = DbManager.getInstance().getObject(CacheKeys.voiceDataKey, VoiceInfo.class);
		if (last != null) {
			ImageLoader.getInstance().display(this, voiceCover, last.getCover(), R.drawable.default_detail);
		} else {
			new BookRequest().execute(new ResponseCallback<ResponseTypes.HomeResult>() {
				@Override
				public void onSuccess(ResponseTypes.HomeResult result) {
					if (!ResponseUtils.isResponseEmpty(result)) {
						recommendedBook = result.getResponseObject().get(0);
						if (voiceCover != null) {
							ImageLoader.getInstance().display(ComicApp.appContext, voiceCover, recommendedBook.getCover(), R.drawable.default_detail);
						}
					}
				}

				@Override
				public void onError(RequestError error) {

				}
			});
		}

		if (VoicePlayer.getInstance().isPlaying()) {
			voiceStatus.setVisibility(View.GONE);
			startCoverRotation();
		}
	}

	/**
	 * 显示下一个fragment
	 */
	public void showFragment(BaseMainFragment newFragment) {
		// Choosing the fragment already shown does nothing. Otherwise the previous fragment is
		// hidden rather than removed, so its state survives; a fragment is added on first use and
		// only shown afterwards, e.g. home, mine, home adds home, adds mine, then shows home.
		if (currentFragment != newFragment) {
			final FragmentManager fm = getSupportFragmentManager();
			final FragmentTransaction ft = fm.beginTransaction();
			if (currentFragment != null) {
				if (!newFragment.isAdded()) {
					ft.hide(currentFragment).add(R.id.fragment_container, newFragment);
				} else {
					ft.hide(currentFragment).show(newFragment);
				}
			} else {
				ft.add(R.id.fragment_container, newFragment);
			}
			// commitAllowingStateLoss lets the switch go through even after the activity state was
			// saved, at the cost of losing the transaction if that state is restored.
			ft.addToBackStack(null);
			currentFragment = newFragment;
			ft.commitAllowingStateLoss();
			// Home asks for light status-bar icons and mine turns them off; other fragment types
			// leave the icons as they are.
			if (currentFragment instanceof HomeFragment) {
				StatusBarUtils.trySetLightStatusBar(this, true);
			} else if (currentFragment instanceof MineFragment) {
				StatusBarUtils.trySetLightStatusBar(this, false);
			}
			updateStatusBarColor(currentFragment);
		}
	}

	@Override
	public void onBackPressed() {
		// The dialog is built once and reused; a back press while it is already showing does
		// nothing.
		if (exitDialog == null) {
			exitDialog = new ExitDialog(this, new ExitDialog.ExitDialogListener() {
				@Override
				public void onHide() {
					// Hide finishes without touching the voice notification, while exit also
					// dismisses it.
					RuntimeFlags.mainActivityRunning = false;
					finish();
				}

				@Override
				public void onExit() {
					RuntimeFlags.mainActivityRunning = false;
					VoiceNotificationManager.getInstance().dismiss();
					finish();
				}
			});
		}
		if (!exitDialog.isShowing()) {
			exitDialog.show();
		}
	}

	@Override
	public void onDestroy() {
		// Unregistered first so no event reaches this activity during teardown; the dialog is
		// dismissed so its window does not outlive the activity.
		EventBus.getDefault().unregister(this);
		if (exitDialog != null) {
			exitDialog.dismiss();
			exitDialog = null;
		}

		LocationManager.getInstance(this).release();

		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onVoiceState(PlayStateEvent event) {
		// Only a non-empty cover URL from the player replaces the voice button image; otherwise
		// the previous cover stays.
		if (!TextUtils.isEmpty(VoicePlayer.getInstance().getCurrentCover())) {

			ImageLoader.getInstance().display(this, voiceCover, VoicePlayer.getInstance().getCurrentCover(), R.drawable.default_detail);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMainTabEvent(MainTabEvent event) {
		if (event == null) {
			return;
		}
		// Indexes 0 and 1 mirror the tab clicks without sending analytics; any other index is
		// ignored.
		switch (event.getTabIndex()) {
			case 0:
				homeTab.setSelected(true);
				mineTab.setSelected(false);
				selectedTab = homeTab;
				showFragment(HomeFragment.getInstance());
				break;
			case 1:
				homeTab.setSelected(false);
				mineTab.setSelected(true);
				selectedTab = mineTab;
				showFragment(MineFragment.getInstance());
				break;
		}
	}

	public void startCoverRotation() {
		// Built once: one full turn about the view center every 5000 ms, repeating forever at
		// constant speed. Later calls cancel and restart the same instance so it begins again from
		// 0 degrees.
		if (coverRotation == null) {
			coverRotation = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			coverRotation.setFillAfter(true);
			coverRotation.setDuration(5000);
			coverRotation.setRepeatCount(RotateAnimation.INFINITE);
			coverRotation.setInterpolator(new LinearInterpolator());
		} else {
			coverRotation.cancel();
		}
		voiceCover.startAnimation(coverRotation);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onScrollView(ScrollStateEvent event) {
		// Tint only applies when light icons were applied; tinted events paint color_32a6ff,
		// others paint transparent, and scrollTinted keeps the choice for updateStatusBarColor.
		if (event == null || !isLightStatusBar || statusBarHelper == null) {
			return;
		}
		statusBarHelper.setEnabled(true);
		if (event.isTinted()) {
			scrollTinted = true;
			statusBarHelper.setBackgroundRes(R.color.color_32a6ff);
		} else {
			scrollTinted = false;
			statusBarHelper.setBackgroundRes(R.color.transparent_full);
		}
	}

	private void updateStatusBarColor(BaseMainFragment currentFragment) {
		// Only acts while the bar is tinted: home then gets a transparent bar and mine
		// color_32a6ff. It checks the field currentFragment, which showFragment has just set to
		// the same value as the parameter.
		if (statusBarHelper == null || currentFragment == null || !scrollTinted) {
			return;
		}
		statusBarHelper.setEnabled(true);
		if (this.currentFragment instanceof HomeFragment) {
			statusBarHelper.setBackgroundRes(R.color.transparent_full);
		} else if (this.currentFragment instanceof MineFragment) {
			statusBarHelper.setBackgroundRes(R.color.color_32a6ff);
		}
	}

	private void initSplash() {
		launcherImage = (ImageView) findViewById(R.id.launcher_image_id);
		splashImage = (ImageView) findViewById(R.id.splash_image_id);
		splashAdContainer = (FrameLayout) findViewById(R.id.splash_image_ad);
		countdownButton = (Button) findViewById(R.id.btn_countdown);
		launcherLogo = (ImageView) findViewById(R.id.launcher_img_logo);
		launcherLogo.setOnClickListener(null);

		// Before KitKat or on notch devices, the countdown button gets a fixed 54 by 24 dp box
		// aligned right, 13 dp from the top and 10 dp from the right edge, replacing its layout
		// params.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || AppUtils.isNotchDevice()) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(54f), DensityUtils.dpToPx(24f));
			layoutParams.setMargins(0, DensityUtils.dpToPx(13f), DensityUtils.dpToPx(10f), 0);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			countdownButton.setLayoutParams(layoutParams);
		}

		splashController = new SplashController(this, splashImage, launcherImage, splashAdContainer, countdownButton);
		splashController.setFinishListener(this);

		// Splash loading starts 150 ms later on the main-thread handler, after initViews has bound
		// the splash views.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				splashController.loadSplash();
			}
		}, 150);
	}

	@Override
	public void onSplashFinish() {
		launchWebComic();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLoginSuccess(LoginEvent event) {
		// The pay center logs in with the stored user whenever one exists, whatever the event.
		UserData userData = DbManager.getInstance().getUser();
		if (userData != null) {
			PayCenter.getInstance().login(this, userData.getAccount(), userData.getUserId());
		}

		// Only a non-null event resets the ad stat account and flushes ads cached by the splash
		// controller; with none cached it stops there, otherwise the ads are reported once and
		// cleared so a later login does not report them again.
		if (event != null) {
			AdStatReporter.initAccount();
			if (splashController == null || splashController.getCachedAds() == null || splashController.getCachedAds().size() <= 0) {
				return;
			}
			AdStatReporter.reportAdBeans(this, splashController.getCachedAds());
			splashController.clearCachedAds();
		}
	}

	private void launchWebComic() {
		Intent intent = new Intent(this, ComicWebviewActivity.class);
		startActivity(intent);
		finish();
	}

	public enum Tab {
		HOME,
		VOICE,
		MINE,
	}

	/**
	 * Home and mine move the selection to the clicked view before switching fragments; the voice
	 * button leaves the selection alone.
	 */
	private class TabClickListener implements View.OnClickListener {

		Tab tab;

		public TabClickListener(Tab tab) {
			this.tab = tab;
		}

		@Override
		public void onClick(View v) {
			if (tab != Tab.VOICE) {
				if (selectedTab != null) {
					selectedTab.setSelected(false);
				}
				v.setSelected(true);
				selectedTab = v;
			}
			switch (tab) {
				case HOME:
					UmengAnalytics.onEvent(MainActivity.this, 10001);
					showFragment(HomeFragment.getInstance());
					break;
				case VOICE:
					UmengAnalytics.onEvent(MainActivity.this, 10019);
					// The voice button tries, in order, the player's current item, the item saved
					// under voiceDataKey, recommendedBook, and finally a list page. Play type 0
					// opens the book's detail, with the voice index for a live item; any other
					// play type toggles the live item or queues the saved one.
					VoiceInfo current = VoicePlayer.getInstance().getCurrentInfo();
					if (current != null) {
						if (current.getPlayType() == 0) {
							Navigator.startDetail(
									MainActivity.this,
									current.getBookId(),
									current.getVoice_index(),
									true,
									current.getPlaceId()
							);
						} else {
							// Toggles between pause and resume on each tap.
							if (VoicePlayer.getInstance().isPlaying()) {
								VoicePlayer.getInstance().pause();
							} else {
								VoicePlayer.getInstance().resume();
							}
						}
					} else {
						VoiceInfo last = DbManager.getInstance().getObject(CacheKeys.voiceDataKey, VoiceInfo.class);
						if (last != null) {
							if (last.getPlayType() == 0) {
								Navigator.openDetailWithAutoPlay(MainActivity.this, last.getBookId(), true, last.getPlaceId());
							} else {
								VoicePlaybackHelper.queueVoice(last);
							}
						} else {
							if (recommendedBook != null) {
								Navigator.openDetailWithAutoPlay(MainActivity.this, recommendedBook.getBookId(), true, recommendedBook.getPlaceId());
							} else {
								Navigator.openMore(MainActivity.this, "0", "2", 0);
							}
						}
					}
					break;
				case MINE:
					UmengAnalytics.onEvent(MainActivity.this, 10020);
					showFragment(MineFragment.getInstance());
					break;
			}
		}
	}

}
