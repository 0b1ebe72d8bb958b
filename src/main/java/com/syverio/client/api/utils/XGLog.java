package com.syverio.client.api.utils;

import android.util.Log;

/**
 * Log of the SDK facade and the share module, all under the tag "XGLog".
 */
public class XGLog {
	private static final String TAG = "XGLog";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String msg, Throwable tr) {
		Log.e(TAG, msg, tr);
	}
}
