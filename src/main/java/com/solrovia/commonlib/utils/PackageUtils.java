/*
 * Wraps PackageManager queries and intents for apps: looking up package info, version codes and
 * names of installed packages, reading package info from an APK file, launching an app's launcher
 * activity, and starting install and uninstall screens. The query methods catch exceptions and
 * answer with null, false, 0 or an empty string, so a missing package and a failed lookup look the
 * same to callers. Install and uninstall only start system activities and return before the user
 * responds.
 */
package com.solrovia.commonlib.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.File;
import java.util.List;

@SuppressWarnings("deprecation")
public class PackageUtils {
	private static final String tag = PackageUtils.class.getSimpleName();
	/**
	 * installApk targets this installer package first; installApkWithPackage retries without a
	 * package if starting the activity throws.
	 */
	private static final String installerPackageName = "com.android.packageinstaller";

	public static PackageInfo getInstalledPackageInfo(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			// getPackageInfo throws NameNotFoundException for a package that isn't installed, so
			// the catch is the normal not-installed path here and in the methods below.
			packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		} catch (Exception e) {
			packageInfo = null;
		}
		return packageInfo;
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			packageInfo = null;
			return false;
		}
	}

	public static boolean isVersionInstalled(Context context, String packageName, int versionCode) {
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				// True only for an exact version code match; a higher or lower installed version
				// gives false.
				if (packageInfo.packageName.equals(packageName) && packageInfo.versionCode == versionCode) {
					return true;
				}
			}
		} catch (Exception e) {
			return false;
		}

		return false;
	}

	public static boolean isOlderVersionInstalled(Context context, String packageName, int newVersion) {
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				// True only when the installed code is strictly lower, e.g. installed 5 with
				// newVersion 6; an equal or newer version, or no installed package, gives false.
				if (packageInfo.packageName.equals(packageName) && packageInfo.versionCode < newVersion) {
					return true;
				}
			}
		} catch (Exception e) {
			return false;
		}

		return false;
	}

	public static int getVersionCode(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo = null;
		// 0 is returned both for a package that isn't installed and for a failed lookup.
		int versionCode = 0;
		try {
			packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				versionCode = packageInfo.versionCode;
			}
		} catch (Exception e) {
			versionCode = 0;
		}
		return versionCode;
	}

	public static String getVersionName(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo = null;
		// The empty string is returned only when the lookup fails; otherwise whatever versionName
		// the package holds is returned.
		String versionName = "";
		try {
			packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				versionName = packageInfo.versionName;
			}
		} catch (Exception e) {
		}
		return versionName;
	}

	public static boolean isSameAsInstalled(Context context, PackageInfo packageInfo) {
		// packageInfo must be non-null; typically it comes from getArchivePackageInfo to compare
		// an APK file with the installed version.
		return isVersionInstalled(context, packageInfo.packageName, packageInfo.versionCode);
	}

	public static boolean launchApp(Context context, String appPackageName) {
		PackageManager pm = context.getPackageManager();
		try {
			// Scans every launcher activity on the device and starts the first one whose package
			// matches; false when none matches or starting throws.
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
			for (ResolveInfo ri : apps) {
				if (appPackageName.equals(ri.activityInfo.applicationInfo.packageName)) {
					intent.setComponent(new ComponentName(ri.activityInfo.applicationInfo.packageName, ri.activityInfo.name));
					// FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					return true;
				}
			}
		} catch (Exception e) {
			return false;
		}

		return false;
	}

	public static void installApk(Context context, File file) {
		installApkWithPackage(context, file, installerPackageName);
	}

	public static void installApkWithPackage(Context context, File file, String packageName) {
		try {
			Uri uri = Uri.fromFile(file);
			Intent intent = new Intent(Intent.ACTION_VIEW);

			// With a null package, the system chooses any activity that handles APK files.
			if (packageName != null) {
				intent.setPackage(packageName);
			}

			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			// retry once without a fixed installer package
			if (packageName != null) {
				// The retry passes null, and a failure with null does nothing, so there are at
				// most two attempts and a final failure is silent.
				installApkWithPackage(context, file, null);
			}
		}
	}

	/**
	 * 卸载指定包名的应用
	 */
	public static void uninstallPackage(Context context, String packageName) {
		try {
			// Opens the system uninstall confirmation and returns at once; errors are only
			// printed.
			Uri uri = Uri.parse("package:" + packageName);
			Intent it = new Intent(Intent.ACTION_DELETE, uri);
			context.startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	public static boolean isInstalledOnExternalStorage(ApplicationInfo packageInfo) {
		// Bit test on the flags; true when the app is installed on external storage.
		return (packageInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
	}

	public static PackageInfo getArchivePackageInfo(Context context, String apkFilePath) {
		PackageInfo packageInfo = null;
		try {
			// Parses the APK at the path without installing it; null when the file can't be read
			// or parsed.
			packageInfo = context.getPackageManager().getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
		} catch (Exception e) {
		}
		return packageInfo;
	}

}
