/*
 * String keys for stored update and splash settings, plus two request codes. The key text is what
 * stored values are looked up by, so changing a string orphans data saved under the old one.
 */
package com.solrovia.commonlib.notify;

public class PrefKeys {
	public static final String softUpdateDialogShowTimes = "key_softupdatedialog_showtimes";
	
	public static final String forceUpdateQuest = "FORCE_UPDATE_QUEST";
	
	//普通提醒状态下通知的展示次数
	public static final String softUpdateNotifyNormalShowCount = "KEY_SOFTUPDATE_NOTIFY_NORMAL_SHOWCOUNT";
	//普通提醒状态下对话框的展示次数
	public static final String softUpdateDialogNormalShowCount = "KEY_SOFTUPDATE_DIALOG_NORMAL_SHOWCOUNT";
	//重点提醒状态下通知的展示次数
	public static final String softUpdateNotifyFocusShowCount = "KEY_SOFTUPDATE_NOTIFY_FOCUS_SHOWCOUNT";
	//重点提醒状态下对话框的展示次数
	public static final String softUpdateDialogFocusShowCount = "KEY_SOFTUPDATE_DIALOG_FOCUS_SHOWCOUNT";
	
	/**
	 * Differs from requestCodeSplash (1016), so results returned to one screen can tell the two
	 * requests apart.
	 */
	public static final int requestCodeDownload = 1017;
	
	
	/**
	 * The value strings are used exactly as spelled here and must stay byte for byte the same for
	 * stored values to be found.
	 */
	public static final String mainRequestSelfUpdate = "MAIN_REUEST_MYSELT_UPDATE";
	
	public static final String mainRequestPreDownload = "MAIN_REUEST_PRE_DOWNLAOD";
	
	public static final String noWifiControl = "KEY_NO_WIFI_CONTROL"; 
	
	/*------------------splash start------------------*/
	/**
	 * 开屏广告的有效开始时间
	 */
	public static final String splashBeginTime = "SPLASH_BEGIN_TIME";
	
	/**
	 * 开屏广告的有效结束时间
	 */
	public static final String splashEndTime = "SPLASH_END_TIME";
	
	/**
	 * 每天展示开屏广告的上限
	 */
	public static final String splashShowNumEveryday = "SPLASH_SHOW_NUM_EVERYDAY";
	
	/**
	 * 广告缓存
	 */
	public static final String cacheAdLoad = "cache_ad_load";
	
	/**
	 * 开屏请求码
	 */
	public static final int requestCodeSplash = 1016;
	
	/**
	 * 每天启动第一次已经做过开屏广告
	 */
	public static final String daylaunchedSplash = "daylaunched_splash";
	
	/*------------------splash end------------------*/
	

}
