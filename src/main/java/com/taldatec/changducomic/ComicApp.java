/*
 * Application entry that sets up, in a fixed order, the shared singletons and SDKs the rest of the
 * app uses, and exposes the application context through the static appContext. onCreate first sets
 * appContext and initializes the service manager, common library and both database managers, then
 * the activity tracker and ad manager, then initSdks, and the web core last. Online config
 * rewrites the static endpoints in ApiEndpoints and the pay environment in PayConstants at startup
 * and again whenever new config data arrives.
 */
package com.taldatec.changducomic;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.solrovia.tracker.ActivityTracker;
import com.solrovia.push.PushManager;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.config.AppConfig;
import com.solrovia.commonlib.db.DatabaseManager;
import com.solrovia.commonlib.utils.AppUtils;
import com.solrovia.commonlib.utils.DeviceInfo;
import com.solrovia.commonlib.utils.Logger;
import com.solrovia.commonlib.utils.ServiceManager;
import com.taldatec.network.config.server.ApiEndpoints;
import com.taldatec.bridge.manager.BridgeManager;
import com.taldatec.bridge.changdupay.payload.PayConstants;
import com.taldatec.bridge.umengshare.ShareDialog;
import com.taldatec.changducomic.ad.AdManager;
import com.taldatec.changducomic.ad.AdProvider;
import com.taldatec.changducomic.database.DbManager;
import com.taldatec.changducomic.navigation.Navigator;
import com.taldatec.changducomic.pay2.VoicePlaybackHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.onlineconfig.UmengOnlineConfigureListener;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;

import org.json.JSONObject;

public class ComicApp extends MultiDexApplication {
	/**
	 * Set at the start of onCreate; anything that reads it before the application is created sees
	 * null.
	 */
	public static Context appContext = null;

	private void initX5() {
		QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback () {
			@Override
			public void onViewInitFinished(boolean isX5Core) {
			}

			@Override
			public void onCoreInitFinished() {
			}
		};
		// x5 内核初始化接口
		QbSdk.initX5Environment(getApplicationContext(), callback);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before any init call because initOnlineConfig, its listener and initXimalaya
		// all read appContext.
		appContext = getApplicationContext();
		ServiceManager.getInstance().init(appContext);
		CommonLib.init(appContext);
		DatabaseManager.getInstance().init(appContext);
		DbManager.getInstance().init(appContext);

		int appId = 0;
		// A missing or non-numeric DeviceInfo.appId (for example "abc") throws here and leaves
		// appId at 0, which is still passed to the tracker.
		try {
			appId = Integer.valueOf(DeviceInfo.appId);
		} catch (Exception e) {
		}

		ActivityTracker.init(appContext, appId, DeviceInfo.channel, DeviceInfo.cuid);

		AdManager.init(appContext, new AdProvider(appContext), -1, 1000);
		initSdks();

		initX5();
	}

	private void initSdks() {

		UMConfigure.init(appContext, UMConfigure.DEVICE_TYPE_PHONE,
				null);
		initCrashReport();
		initOnlineConfig();

		VoicePlaybackHelper.register();

		AppConfig.print();

		FeedbackAPI.init(this, AppConfig.FEEDBACK_APPKEY, AppConfig.FEEDBACK_APPSECRET);

		ShareDialog.initSdk(this);

		PushManager.init(this);

		// Gives the common library its launch hooks: prepareLaunch tells the push module the app
		// started, and createIntent maps a type string to an Intent through Navigator.
		CommonLib.setIntentProvider(new CommonLib.IntentProvider() {
			@Override
			public void prepareLaunch() {
				PushManager.notifyAppStart();
			}

			@Override
			public Intent createIntent(Context context, String type) {
				return Navigator.resolveIntent(context, type);
			}
		});

		initBridge();
		initXimalaya();
	}

	private void initCrashReport() {
		try {
			// Reads manifest meta-data so the crash reporter is tagged with the UMENG_CHANNEL
			// value; without meta-data the strategy gets no channel. A NameNotFoundException only
			// prints the trace, and crash reporting then stays uninitialized.
			ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
			if (appInfo != null && appInfo.metaData != null) {
				strategy.setAppChannel(appInfo.metaData.getString("UMENG_CHANNEL"));
			}
			CrashReport.initCrashReport(getApplicationContext(), AppConfig.BUGLY_APPID, true, strategy);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void initOnlineConfig() {
		// The two keys read right after the update call hold whatever the agent has at that
		// moment; the listener below reads and applies the same keys again when data is received,
		// so endpoints can change after startup.
		OnlineConfigAgent.getInstance().updateOnlineConfig(appContext); //调用在线参数SDK接口
		String domain = OnlineConfigAgent.getInstance().getConfigParams(appContext, "domain");
		String appSelfUrl = OnlineConfigAgent.getInstance().getConfigParams(appContext, "voiceupdate");
		applyServerConfig(domain, appSelfUrl);
		OnlineConfigAgent.getInstance().setOnlineConfigListener(new UmengOnlineConfigureListener() {
			@Override
			public void onDataReceived(JSONObject data) {
				// A null payload leaves the current endpoints as they are.
				if (data != null) {
					Logger.log("online config" + data.toString());
					String domain = OnlineConfigAgent.getInstance().getConfigParams(appContext, "domain");
					String appSelfUrl = OnlineConfigAgent.getInstance().getConfigParams(appContext, "voiceupdate");
					applyServerConfig(domain, appSelfUrl);
				}
			}
		});
	}

	/**
	 * A non-empty baseUrl replaces ApiEndpoints.baseUrl and derives apiUrl from it, e.g. "host"
	 * gives "host/api.aspx"; an empty or null one keeps the old endpoints. In both cases the pay
	 * environment is picked by debug mode. A non-empty appSelfUrl likewise sets appSelfUrl and
	 * checkUpdateUrl ("host/checkupdate.ashx").
	 */
	private void applyServerConfig(String baseUrl, String appSelfUrl) {
		if (!TextUtils.isEmpty(baseUrl)) {
			ApiEndpoints.baseUrl = baseUrl;
			ApiEndpoints.apiUrl = ApiEndpoints.baseUrl + "/api.aspx";
			if (AppUtils.isDebugMode()) {
				PayConstants.environment = "202";
			} else {
				PayConstants.environment = "102";
			}
			Logger.log("change baseUrl:" + baseUrl);
		} else {
			if (AppUtils.isDebugMode()) {
				PayConstants.environment = "202";
			} else {
				PayConstants.environment = "102";
			}
			Logger.log("change baseUrl:" + baseUrl);
		}
		if (!TextUtils.isEmpty(appSelfUrl)) {
			Logger.log("change appSelfUrl:" + appSelfUrl);
			ApiEndpoints.appSelfUrl = appSelfUrl;
			ApiEndpoints.checkUpdateUrl = ApiEndpoints.appSelfUrl + "/checkupdate.ashx";
		}
	}

	private void initBridge() {
		BridgeManager.init(this);
	}

	/**
	 * App key and pack id are set on the shared request instance before init is called with the
	 * second key.
	 */
	private void initXimalaya() {
		CommonRequest ximalaya = CommonRequest.getInstanse();
		ximalaya.setAppkey(AppConfig.XIMALAYA_APPID);
		ximalaya.setPackid(AppUtils.getPackId(appContext));
		ximalaya.init(this, AppConfig.XIMALAYA_APPKEY);
	}

}
