/*
 * Holds one app-update record from the update service, and normalizes it through init. init
 * derives forceUpdate from updateAtOnce, fills in a default name, shortens updateTime to a date
 * only, and stores the force flag in preferences.
 */
package com.taldatec.changducomic.appupdate;

import android.content.Context;
import android.text.TextUtils;

import com.solrovia.commonlib.utils.PreferenceUtils;
import com.taldatec.changducomic.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UpdateInfo implements Serializable {

	private static final long serialVersionUID = -2267218930601037134L;
	public String fileUrl;
	public String identifier = "";
	public String name = "";
	public String iconUrl;
	public String versionName;
	public int versionCode;
	public String updateContent;
	public int updateAtOnce;// 1 强制更新， 0不强制
	public long size;
	public String md5;
	public String updateTime;
	public int showupdate;
	public int updateType;
	public int isManualUpdate;

	public boolean forceUpdate = false;
	/**
	 * 表示是否是从notification过来的更新
	 */
	public boolean isFromNotification = false;
	/**
	 * 表示是否是手动检测更新标记
	 */
	public boolean isAboutPageSelfUpdate = false;

	/**
	 * A null context returns before anything is changed or stored. Otherwise forceUpdate is set
	 * before the date parse, so a parse failure still leaves it correct and the preference write
	 * below still runs.
	 */
	public void init(Context context) {
		if (context == null) {
			return;
		}
		try {
			if (updateAtOnce == 1) {
				forceUpdate = true;
			}
			// isEmpty covers both the "" default and a null name.
			if (TextUtils.isEmpty(name)) {
				name = context.getString(R.string.voice_app_name);
			}
			// A value in "yyyy-MM-dd HH:mm" form is re-emitted as "yyyy.MM.dd", and the time is
			// dropped. A value in another form throws, is caught, and is left unchanged.
			if (!TextUtils.isEmpty(updateTime)) {
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm");
				Date date = format.parse(updateTime);
				format = new SimpleDateFormat(
						"yyyy.MM.dd");
				updateTime = format.format(date);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		PreferenceUtils.putBoolean(context, "FORCE_UPDATE_QUEST",
				forceUpdate);
	}
}
