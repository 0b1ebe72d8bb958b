// Stand-in for the crash reporting service behind com.zaldenex.crasheye.Crasheye: a crash is written to the log with its channel, then handed on.
package com.zaldenex.crasheye;

import android.content.Context;
import android.util.Log;

/**
 * init installs (once) an uncaught-exception handler that logs a crash report (tag "Crasheye")
 * naming the channel and app key, then hands the exception to the handler that was there before.
 */
public class Crasheye {
	private static final String TAG = "Crasheye";

	private static String channelId;
	private static String appKey;
	private static boolean installed;

	public static void setChannelID(String channel) {
		channelId = channel;
	}

	public static synchronized void init(Context context, String key) {
		appKey = key;
		if (installed) {
			return;
		}
		installed = true;
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable e) {
				Log.e(TAG, "crash report: channel=" + channelId + ", appKey=" + appKey + ", thread="
						+ thread.getName(), e);
				if (previous != null) {
					previous.uncaughtException(thread, e);
				}
			}
		});
	}
}
