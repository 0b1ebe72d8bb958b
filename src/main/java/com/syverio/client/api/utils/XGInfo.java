package com.syverio.client.api.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.obdetix.sdk.SdkApplication;

/**
 * Device and app facts for the game. The app's settings are the manifest's application
 * meta-data; a value aapt stored as a number is handed back as its decimal text.
 */
public class XGInfo {

	/**
	 * 设备号：ANDROID_ID，不需要 READ_PHONE_STATE 权限
	 */
	public static String getImei(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 渠道号：manifest 中的 meta-data "channelid"
	 */
	public static String getChannelId() {
		return getMetaData(SdkApplication.getContext(), "channelid");
	}

	/**
	 * Reads one application meta-data value; null when it is absent.
	 */
	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				Object value = info.metaData.get(key);
				if (value != null) {
					return String.valueOf(value);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			XGLog.e("getMetaData error", e);
		}
		return null;
	}
}
