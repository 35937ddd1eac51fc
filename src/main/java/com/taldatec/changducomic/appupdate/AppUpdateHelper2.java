package com.taldatec.changducomic.appupdate;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.solrovia.commonlib.utils.PreferenceUtils;
import com.solrovia.commonlib.utils.StoragePaths;
import com.taldatec.network.callback.ResponseCallback;
import com.taldatec.network.api.error.ApiError;
import com.taldatec.network.api.error.RequestError;
import com.taldatec.changducomic.R;

public class AppUpdateHelper2 {
	static final String LOG_TAG = AppUpdateHelper2.class.getSimpleName();

	/**
	 * 启动升级Dialog
	 */
	public static void startUpdateActivity(Context context,
			UpdateInfo updateInfo) {
		if (context == null || updateInfo == null) {
			return;
		}
		Intent intent = new Intent(context, AppUpdateActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("updateinfo", updateInfo);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 通知显示更新提醒
	 */
	public static void showUpdateNotification(Context context, UpdateInfo info) {
		if (context == null) {
			return;
		}
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
		String defaultTitle = context.getString(
				R.string.appupdate_download_notify_title,
				context.getString(R.string.voice_app_name));
		notificationBuilder.setContentTitle(defaultTitle);
		String defaultTickerText = context.getResources().getString(
				R.string.appupdate_notify_tickertext, info.name,
				info.versionName);

		notificationBuilder.setContentText(defaultTickerText);
		notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);

		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.appupdate_notify_contentview);
		contentView.setTextViewText(R.id.appupdate_text_update_title,
				defaultTitle);
		info.isFromNotification = true;

		String updateTip = context.getResources().getString(
				R.string.appupdate_notify_default_content);
		contentView.setTextViewText(R.id.appupdate_text_update_content1,
				updateTip);

		notificationBuilder.setContentIntent(buildNotificationIntent(context,
				info, 1, 1));
		notificationBuilder.setOngoing(true);
		Notification notification = notificationBuilder.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		AppUpdateHelper.registerReceiver2(context);
		try {
			notificationManager.notify(R.string.appupdate_notify_id,
					notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static PendingIntent buildNotificationIntent(Context context,
			UpdateInfo info, int requestCode, int event_type) {
		Intent intent = new Intent();
		Bundle bundle = buildUpdateExtras(info);
		bundle.putInt("EVENT_TYPE", event_type);
		intent.putExtras(bundle);
		intent.setAction("APPUPDATE_NOTIFICATION_ACTION");
		return PendingIntent.getBroadcast(context, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * 检测是否需要从web端请求更新信息
	 */
	public static boolean shouldCheckUpdate(Context context) {
		boolean res = false;
		long ll = PreferenceUtils.getLongOrDefault(context,
				"MAIN_REUEST_MYSELT_UPDATE", -1);
		long now = System.currentTimeMillis();
		
		long intervalMillis = intervalMillis(0);
		long i = now - ll;
		boolean b = i >= intervalMillis;

		if (b) {
			PreferenceUtils.putLong(context,
					"MAIN_REUEST_MYSELT_UPDATE", System.currentTimeMillis());
			res = true;
		}
		return res;
	}

	private static long intervalMillis(int test) {
		return test * StoragePaths.hourMillis;
	}

	/**
	 * 生成更新数据包
	 */
	private static Bundle buildUpdateExtras(UpdateInfo info) {
		Bundle bundle = new Bundle();
		bundle.putInt("EVENT_TYPE", 1);
		bundle.putString("soft_url", info.fileUrl);
		bundle.putString("new_version", info.versionName);
		bundle.putString("updateInfo", info.updateContent);
		bundle.putLong("size", info.size);
		bundle.putLong("incrSize", 0);
		bundle.putBoolean("isFromNotification", info.isFromNotification);
		return bundle;
	}

	/**
	 * 检测更新接口
	 */
	public static void checkUpdate(final Context context, boolean self) {
		if (context == null) {
			return;
		}
		if (!self) {
			if (!shouldCheckUpdate(context)) {
				return;
			}
			PreferenceUtils.putLong(context, "MAIN_REUEST_MYSELT_UPDATE",
					Long.valueOf(System.currentTimeMillis()).longValue());
		}

		requestUpdateInfo(context);
	}

	/**
	 * 请求更新数据
	 */
	public static void requestUpdateInfo(final Context context) {

		if (context == null) {
			return;
		}
		UpdateInfo info = AppUpdateHelper.getPendingUpdate();
		if (info != null) {
			startUpdateFlow(context, info);
		} else {

			new UpdateRequest()
					.execute(new ResponseCallback<UpdateResponse>() {
						@Override
						public void onRawResponse(String arg0) {
							if (TextUtils.isEmpty(arg0)) {
								onSuccess((UpdateResponse) null);
							} else {
								UpdateResponse response = JSON.parseObject(
										arg0, UpdateResponse.class);
								int code = response.getCode();
								if (code != 0) {
									ApiError apiError = new ApiError(
											response.getCode(), "");
									onFailure(apiError);
								} else {
									onParsed(response);
									onSuccess((UpdateResponse) response);
								}
							}
						}

						@Override
						public void onSuccess(UpdateResponse obj) {
							if (obj != null) {
								UpdateInfo updateInfo = obj.getResult();
								if (updateInfo != null) {
									updateInfo.init(context);
									startUpdateFlow(context, updateInfo);
								}
							} else {
								PreferenceUtils.putLong(context,
										"MAIN_REUEST_MYSELT_UPDATE",
										-1);
							}
						}

						@Override
						public void onFailure(RequestError arg0) {
							PreferenceUtils.putLong(context,
									"MAIN_REUEST_MYSELT_UPDATE", -1);
						}
					});

		}
	}

	/**
	 * 进入update流程
	 */
	public static void startUpdateFlow(Context context, UpdateInfo updateInfo) {
		try {
			if (context == null || updateInfo == null) {
				return;
			}
			if (TextUtils.isEmpty(updateInfo.fileUrl)) {
				return;
			}
			PreferenceUtils.putLong(context,
					"MAIN_REUEST_MYSELT_UPDATE",
					System.currentTimeMillis());
			AppUpdateHelper.setPendingUpdate(updateInfo);
			if (updateInfo.forceUpdate) {
				startUpdateActivity(context, updateInfo);
			} else if (PreferenceUtils.getIntOrDefault(context,
					"key_softupdatedialog_showtimes", 0) < 3) {
				startUpdateActivity(context, updateInfo);
			} else {
				showUpdateNotification(context, updateInfo);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * 检测更新，并返回结果
	 */
	public static void checkUpdateWithCallback(final Context context,
			final UpdateCallback callback) {
		if (context == null) {
			if (callback != null) {
				callback.onUpdateResult(context, null);
			}
			return;
		}
		UpdateInfo info = AppUpdateHelper.getPendingUpdate();
		if (info != null && callback != null) {
			callback.onUpdateResult(context, info);
			return;
		}
		new UpdateRequest()
				.execute(new ResponseCallback<UpdateResponse>() {
					@Override
					public void onRawResponse(String arg0) {
						if (TextUtils.isEmpty(arg0)) {
							onSuccess((UpdateResponse) null);
						} else {
							UpdateResponse response = JSON.parseObject(arg0,
									UpdateResponse.class);
							int code = response.getCode();
							if (code != 0) {
								ApiError apiError = new ApiError(
										response.getCode(), "");
								onFailure(apiError);
							} else {
								onParsed(response);
								onSuccess((UpdateResponse) response);
							}
						}
					}

					@Override
					public void onSuccess(UpdateResponse obj) {
						UpdateInfo updateInfo = null;
						if (obj != null) {
							updateInfo = obj.getResult();
							if (updateInfo != null) {
								updateInfo.init(context);
							}
						}
						if (callback != null) {
							callback.onUpdateResult(context, updateInfo);
						}
					}

					@Override
					public void onFailure(RequestError arg0) {
						if (callback != null) {
							callback.onUpdateResult(context, null);
						}
					}
				});
	}
}
