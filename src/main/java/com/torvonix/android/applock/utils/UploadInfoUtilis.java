/*
 * Stateless static getters: device facts come from Build and the default Locale, package facts
 * from PackageManager. ToolBoxUtils.getPhoneInfo builds its report lines from four of them.
 */
package com.torvonix.android.applock.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

public class UploadInfoUtilis {


	public static String getCountryCode() {
		return Locale.getDefault().getCountry();
	}
	/**
	 *
	 * 获取软件版本
	 *
	 */
	public static String getSWVersionName(Context context,String packageName) {
		// Returns null, not an empty string, when the package is missing or has no versionName;
		// ToolBoxUtils.getAppVersionName gives the empty string instead.
		PackageManager packageManager = context.getPackageManager();
		String versionName = null;
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	/***
	 * 获取手机型号
	 *
	 */
	public static String getPhoneModel() {
		return Build.MODEL != null ? Build.MODEL : "" ;
	}
	/**
	 * Same 0/1 result as ToolBoxUtils.isIstalledPackageName, but prints the stack trace for a
	 * missing package.
	 */
	public static int isIstalledPackageName(Context context,String packageName) {
		PackageManager pm = context.getPackageManager();
		int ret = 0;

		try {
			PackageInfo info = pm.getPackageInfo(packageName, 0);
			if (info != null) {
				ret = 1;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();

		}
		return ret;
	}

	/**获取设备rom型号*/
	public static String getROMVersion(){
		// Returns the board name; the build display string comes from getExtraROMVersion.
		return Build.BOARD;
	}

	/**获取设备rom详细型号*/
	public static String getExtraROMVersion(){
		return Build.DISPLAY;
	}

	/**获取android 系统版本*/
	public static int getSystemVersion(){
		return Build.VERSION.SDK_INT;
	}

}
