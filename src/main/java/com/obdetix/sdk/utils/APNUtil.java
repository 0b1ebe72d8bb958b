/*
 * Reports how the device reaches the network as a short lowercase label: "wifi" for Wi-Fi, the
 * mobile APN name for other connections, or "none" when no network is active or no name can be
 * found.
 */
package com.obdetix.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

/**
 * 网络接入方式
 */
public class APNUtil {

    /**
     * "wifi"，移动网络的APN名称（或网络类型名），无网络时为"none"
     */
    public static String getApnName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // A mobile connection may have no APN in its extra info, so the type name (for example
        // "MOBILE") is used instead, and it is lowercased to "mobile" below.
        String apn = info.getExtraInfo();
        if (TextUtils.isEmpty(apn)) {
            apn = info.getTypeName();
        }
        return apn == null ? "none" : apn.toLowerCase();
    }
}
