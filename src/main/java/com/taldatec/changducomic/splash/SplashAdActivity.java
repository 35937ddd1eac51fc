/*
 * Full-screen splash screen that shows one spare ad taken from the ad cache, closing at once when
 * none is cached. Loading goes through AdManager with a listener whose callbacks drive the screen:
 * a loaded ad shows the countdown button, and a failure, close or unsupported type finishes the
 * activity. Each show, click and failure is sent to the tracker when a session token exists;
 * otherwise the outcome is kept in flags on the ad bean instead.
 */
package com.taldatec.changducomic.splash;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.utils.DeviceInfo;
import com.solrovia.commonlib.utils.StringUtils;
import com.solrovia.tracker.ActivityTracker;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.ad.AdManager;
import com.taldatec.changducomic.ad.data.AdCacheManager;
import com.taldatec.changducomic.ad.data.AdFactoryBean;
import com.taldatec.changducomic.ad.data.AdStatReporter;
import com.taldatec.plugin.core.ISdkListener;

public class SplashAdActivity extends BaseActivity
{
	private FrameLayout splashAdContainer;
	private Button countdownButton;
	private Context context;
	private AdFactoryBean adBean;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Set before the base class's onCreate runs, while the other screen options are set after
		// it.
		setUseStatusBar(false);
		super.onCreate(savedInstanceState);
		setSplashEnabled(false);
		setContentView(R.layout.splash_ad_layout);
		setFullscreen(true);
		initViews();
		showAd();
	}

	private void initViews()
	{
		context = this;
		countdownButton = (Button) findViewById(R.id.btn_countdown);
		splashAdContainer = (FrameLayout) findViewById(R.id.splash_image_ad);
		adBean = AdCacheManager.getInstance().getSpareAd();

	}

	private void showAd()
	{
		if (adBean != null)
		{
			// Hands the countdown button and container to the ad bean before loading, so the ad
			// can use them.
			adBean.setSplashAdButton(countdownButton, splashAdContainer);
			loadAd(adBean);
		}
		else
		{
			finish();
		}

	}

	private void loadAd(final AdFactoryBean ad)
	{
		// The reporter account and event names are set up before any callback can report.
		AdStatReporter.initAccount();
		AdStatReporter.registerEventNames();
		AdManager.loadAd(context, ad, new ISdkListener()
		{

			@Override
			public void onAdLoaded(int adType, View view)
			{
				// The countdown button stays hidden for ad type 8 and is shown for every other
				// type.
				if (adType != 8)
				{
					countdownButton.setVisibility(View.VISIBLE);
				}
				// 开屏广告 展现
				AdStatReporter.reportAdAction(context, context.getResources().getString(R.string.ad_showtype_splash), 4, 2, 0, null);
				
				if (ad != null)
				{
					if (!StringUtils.isBlank(ActivityTracker.sessionToken))
					{
						ActivityTracker.reportEvent(context, AdStatReporter.AD_SHOW_ID, String.valueOf(AdStatReporter.AD_SHOW_ID), 0, AdStatReporter.AD_SHOW_ID, String.valueOf(AdStatReporter.AD_SHOW_ID), 0, DeviceInfo.cuid, null, ad.adSource, ad.adId, 0, 0,
								ad.adshowplace);
					}
					else
					{
						// With no tracker session yet, only the isShow flag on the bean records
						// that the ad was shown.
						ad.isShow = true;
					}

				}
			}

			@Override
			public void onAdFailed(int adType, int adErrorCode)
			{
				// Logged to analytics whether or not a session exists, before the tracker or the
				// bean is updated.
				UmengAnalytics.onEvent(context, String.valueOf(AdStatReporter.AD_FAIL_ID));
				if (ad != null)
				{
					if (!StringUtils.isBlank(ActivityTracker.sessionToken))
					{
						ActivityTracker.reportEvent(context, AdStatReporter.AD_FAIL_ID, String.valueOf(AdStatReporter.AD_FAIL_ID), 0, AdStatReporter.AD_FAIL_ID, String.valueOf(AdStatReporter.AD_FAIL_ID), 0, DeviceInfo.cuid, null, ad.adSource, ad.adId, adErrorCode,
								0, ad.adshowplace);
					}
					else
					{
						ad.isFail = true;
						// The error code is kept alongside the flag so the failure details are not
						// lost.
						ad.adErrorCode = adErrorCode;
					}

				}
				finish();
			}

			@Override
			public void onAdClicked(int adType)
			{
				// 开屏广告 点击
				AdStatReporter.reportAdAction(context, context.getResources().getString(R.string.ad_showtype_splash), 4, 1, 0, null);
				if (ad != null)
				{
					if (!StringUtils.isBlank(ActivityTracker.sessionToken))
					{
						ActivityTracker.reportEvent(context, AdStatReporter.AD_CLICK_ID, String.valueOf(AdStatReporter.AD_CLICK_ID), 0, AdStatReporter.AD_CLICK_ID, String.valueOf(AdStatReporter.AD_CLICK_ID), 0, DeviceInfo.cuid, null, ad.adSource, ad.adId, 0, 0,
								ad.adshowplace);
					}
					else
					{
						ad.isClick = true;
					}

				}
			}

			@Override
			public void onAdClosed(int adType)
			{
				finish();
			}

			@Override
			public void noSupport(int adType)
			{
				finish();
			}
		});
	}

}
