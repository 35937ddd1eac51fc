/*
 * Shows a non-dismissable update prompt built from the UpdateInfo passed as the "updateinfo"
 * extra. Each showing is counted in preferences under keys split by focus or normal mode and by
 * notification or dialog origin. The download button hands startDownload to a background runner
 * and finishes the activity at once. startDownload installs an already saved APK when it parses as
 * a package; otherwise prepareDownload downloads AppUpdateHelper's pending update. A static map
 * keyed by download URL blocks a second download of the same URL until a callback clears it, and
 * back presses and outside taps are swallowed.
 */
package com.taldatec.changducomic.appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.TextView;

import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.utils.AppEnvironment;
import com.solrovia.commonlib.utils.DeviceInfo;
import com.solrovia.commonlib.utils.PackageUtils;
import com.solrovia.commonlib.utils.PreferenceUtils;
import com.solrovia.commonlib.utils.StringUtils;
import com.taldatec.changducomic.MainActivity;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.notify.NotifyInfo;
import com.taldatec.network.api.download.DownloadManager;
import com.taldatec.network.api.download.FileDownloader;
import com.taldatec.network.api.error.RequestError;
import com.taldatec.network.callback.DownloadListener;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 更新浮层
 */
public class AppUpdateActivity extends Activity {
	private static final String TAG = "AppUpdateActivity";
	
	private Context context;

	private String fileUrl = null;
	String versionName;
	String updateContent = "";
	/**
	 * The shown size prefers downloadedSize when it is positive; onCreate sets it to 0, so the
	 * dialog shows fileSize.
	 */
	private long fileSize, downloadedSize // 这是显示用的，并非当前下载进度。
			;
	/**
	 * Compared with 1 in onCreate to choose between the focus and normal show counters.
	 */
	private int showUpdate; // 是否是聚焦更新
	private int versionCode;

	private boolean forceUpdate = false;
	private boolean forceUpdateFlag = false;
	private boolean tipVisible = false;
	private boolean aboutPageUpdate; // 是否是关于页面手动触发的更新？
	private boolean fromNotification = false;
	UpdateProgressNotification progressNotification;
	private String iconUrl;

	UpdateInfo updateInfo;
	
	/**
	 * 正在下载的任务，以下载地址为键
	 */
	private static final ConcurrentHashMap<String, DownloadCallback> downloadTasks = new ConcurrentHashMap<String, DownloadCallback>(
			1);

	/**
	 * 下载监听
	 * 
	 */
	class DownloadCallback extends DownloadListener {

		/**
		 * Percent is truncated to an int before it reaches the notification; without an
		 * application context the update is skipped.
		 */
		@Override
		public void onProgress(double percent) {
			if (CommonLib.appContext != null)
				progressNotification.updateProgress(CommonLib.appContext, (int) percent);

		}

		@Override
		public void onComplete(String filePath) {

			// A null path skips the completion notice but still clears the task map.
			if (filePath != null) {
				if (CommonLib.appContext != null)
					progressNotification.completeUpdate(CommonLib.appContext);

			}
			// Clears every entry, not only this URL's, so afterwards a new download of any URL can
			// start.
			clearDownloadTasks();

		}

		@Override
		public void onCancel() {
			clearDownloadTasks();
		}

		@Override
		public void onStart() {
			// progressNotification is set by prepareDownload before the download starts, so these
			// callbacks act on the notification built for that update.
			if (CommonLib.appContext != null)
				progressNotification.updateTitle(CommonLib.appContext);

		}

		@Override
		public void onError(RequestError error) {
			clearDownloadTasks();

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        context = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Touch-outside dismissal is turned off on API 11 and later; onTouchEvent also
            // consumes outside taps.
            this.setFinishOnTouchOutside(false);
        }

		// 从extras 中获取数据
		Bundle b = getIntent().getExtras();
		try {
			// If the extras bundle is null, this line throws and the catch swallows it. Every
			// field then keeps its default, forceUpdate stays false, and
			// DeviceInfo.forceUpdatePending is not written.
			updateInfo = (UpdateInfo) b.getSerializable("updateinfo");
            if (updateInfo != null) {
                versionName = updateInfo.versionName;
                updateContent = updateInfo.updateContent;
                fileUrl = updateInfo.fileUrl;
                forceUpdate = updateInfo.forceUpdate;
                aboutPageUpdate = updateInfo.isAboutPageSelfUpdate;
                versionCode = updateInfo.versionCode;
                fileSize = updateInfo.size;
                downloadedSize = 0;
                fromNotification = updateInfo.isFromNotification;
                forceUpdateFlag = updateInfo.forceUpdate;
                iconUrl = updateInfo.iconUrl;
                showUpdate = updateInfo.showupdate;
            }
			// Publishes the force flag process-wide before the views are built.
			DeviceInfo.forceUpdatePending = forceUpdate;
		} catch (Exception e) {
		}

		setContentView(R.layout.appupdate_activity);

		// tipVisible still holds its initial false here, so the tip view starts hidden.
		setupViews(tipVisible);
		
		// This is the counter that AppUpdateHelper.startUpdateFlow compares with 3. Openings from
		// the about page do not add to it, so they never push later prompts into the notification
		// path.
		if (!aboutPageUpdate) {
			PreferenceUtils.putInt(this, "key_softupdatedialog_showtimes",
					PreferenceUtils.getIntOrDefault(this, "key_softupdatedialog_showtimes", 0) + 1);
		}
		// Each showing adds 1 to exactly one of four counters. For example, showUpdate 1 opened
		// from the notification bumps the notify-focus counter.
		if (showUpdate == 1) {
			if (fromNotification) {
				PreferenceUtils.putInt(this, "KEY_SOFTUPDATE_NOTIFY_FOCUS_SHOWCOUNT",
						PreferenceUtils.getIntOrDefault(this, "KEY_SOFTUPDATE_NOTIFY_FOCUS_SHOWCOUNT", 0) + 1);
			} else {
				PreferenceUtils.putInt(this, "KEY_SOFTUPDATE_DIALOG_FOCUS_SHOWCOUNT",
						PreferenceUtils.getIntOrDefault(this, "KEY_SOFTUPDATE_DIALOG_FOCUS_SHOWCOUNT", 0) + 1);
			}			
		} else {
			if (fromNotification) {
				PreferenceUtils.putInt(this, "KEY_SOFTUPDATE_NOTIFY_NORMAL_SHOWCOUNT",
						PreferenceUtils.getIntOrDefault(this, "KEY_SOFTUPDATE_NOTIFY_NORMAL_SHOWCOUNT", 0) + 1);
			} else {
				PreferenceUtils.putInt(this, "KEY_SOFTUPDATE_DIALOG_NORMAL_SHOWCOUNT",
						PreferenceUtils.getIntOrDefault(this, "KEY_SOFTUPDATE_DIALOG_NORMAL_SHOWCOUNT", 0) + 1);
			}						
		}
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	private void setupViews(boolean showTip) {
		/* 版本名称、大小 */
		TextView versionTextView = (TextView) this
				.findViewById(R.id.appupdate_version_size);
		// The size is formatted by StringUtils, placed into the HTML resource string, and then
		// rendered through Html.fromHtml.
		versionTextView.setText(Html.fromHtml(getApplicationContext()
				.getString(
						R.string.appupdate_version_size,
						DeviceInfo.deviceId,
						versionName,
						StringUtils.formatSizeSignificant(downloadedSize > 0 ? downloadedSize : fileSize))));
		/** 未试用版本 */
		TextView tipTextView = (TextView) this
				.findViewById(R.id.appupdate_tipContent);
		if (showTip) {
			tipTextView.setVisibility(View.VISIBLE);
		}else {
			tipTextView.setVisibility(View.GONE);
		}
		/* 更新内容 */
		((TextView) this.findViewById(R.id.appupdate_content))
				.setText(updateContent);

		Button button = (Button) this
				.findViewById(R.id.appupdate_btn_self_update_igrone);
		// Forced updates hide the ignore button, leaving download as the only way out, since back
		// presses and outside taps are swallowed.
		if (forceUpdate) {
			button.setVisibility(View.GONE);
		} else {
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AppUpdateActivity.this.finish();
				}
			});
		}

		((Button) this.findViewById(R.id.appupdate_btn_self_update_download))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The file check and install run off the UI thread. The activity finishes
						// right away, and the work continues through the application context.
						AppEnvironment.execute(new Runnable() {

							@Override
							public void run() {
								startDownload();
							}
						});
						AppUpdateActivity.this.finish();

					}
				});
	}

	public void startDownload() {
		// The extras' update is used to locate the saved file, but prepareDownload downloads the
		// pending update held by AppUpdateHelper; nothing starts when that pending update is null.
		if (updateInfo == null || CommonLib.appContext == null)
			return;
		// 已下载
		boolean installable = false;
		final Context context = CommonLib.appContext;
		// Example: identifier app, version 1.2 and code 12 give app_1.2_12.apk under the apps
		// directory.
		final File apkFile = AppUpdateHelper.getApkFile(updateInfo.identifier,
				versionName, versionCode);
		if (apkFile.exists()) {

			try {
				// A file that exists but does not parse as a package, or throws while parsing, is
				// treated as not installable and is downloaded again.
				PackageInfo info = PackageUtils.getArchivePackageInfo(context,
						apkFile.getAbsolutePath());
				installable = (info != null);
			} catch (Exception e) {
				installable = false;
			}
			
			if (installable) {
				PackageUtils.installApk(context, apkFile);
				return;
			}
			
		}
		prepareDownload();
	}

	public void prepareDownload() {
		final UpdateInfo updateInfo = AppUpdateHelper.getPendingUpdate();
		if (updateInfo != null) {
			this.progressNotification = new UpdateProgressNotification(this,
					buildNotification(updateInfo));
			startDownloadTask(this, updateInfo);
		}
	}

	public void startDownloadTask(Context c, UpdateInfo info) {
		// A missing URL, or a URL already in the map, makes this a no-op.
		if (info != null && info.fileUrl != null
				&& downloadTasks.get(info.fileUrl) == null) {
			String fileName = AppUpdateHelper.buildApkName(
					info.identifier, info.versionName, info.versionCode);
			String path = AppUpdateHelper.getApkPath(fileName);
			DownloadCallback cb = new DownloadCallback();
			// The save path is registered for the URL before the download starts, built with the
			// same name builder that buildNotification uses.
			FileDownloader.getInstance().setSavePath(info.fileUrl, path);
			DownloadManager.startDownload(info.fileUrl, MainActivity.class.getName(),
					MainActivity.class, cb);
			downloadTasks.put(info.fileUrl, cb);
		}
	}

	public NotifyInfo buildNotification(UpdateInfo info) {
		NotifyInfo n = null;
		// Without an application context this returns null, and that null is what prepareDownload
		// passes into the progress notification.
		if (CommonLib.appContext != null) {

			String name = CommonLib.appContext
					.getString(R.string.voice_app_name);
			n = new NotifyInfo();
			n.title = CommonLib.appContext.getString(
					R.string.appupdate_download_notify_title, name);
			n.tickerText = CommonLib.appContext.getString(
					R.string.appupdate_notify_tickertext, name,
					info.versionName);
			n.iconId = R.mipmap.ic_launcher;
			n.content = info.updateContent;
			n.packageName = info.identifier;
			// A string resource id doubles as the notification id, matching the id that
			// AppUpdateHelper cancels.
			n.notifyId = R.string.appupdate_notify_id;

			String path = AppUpdateHelper.getApkPath(AppUpdateHelper.buildApkName(info.identifier, info.versionName, info.versionCode));

			n.filepath = path;
		}
		return n;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses are consumed, so the prompt can close only through its buttons.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void clearDownloadTasks() {
		AppUpdateActivity.downloadTasks.clear();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the initial press is checked; a press beyond the window edge plus the touch slop is
		// consumed and goes no further.
		if (event.getAction() == MotionEvent.ACTION_DOWN){
			if (isTouchOutside(this, event)) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
	
	
	/**
	 * 判断点击是否落在窗口之外
	 */
	private boolean isTouchOutside(Activity context, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decorView = context.getWindow().getDecorView();
        // Example: with slop 16 and width 720, x of -20 is outside and x of 730 is inside, since
        // outside begins past 736.
        if (x < -slop || y < -slop || x > (decorView.getWidth() + slop) || y > (decorView.getHeight() + slop)) {
            return true;
        }
        return false;
    }
}
