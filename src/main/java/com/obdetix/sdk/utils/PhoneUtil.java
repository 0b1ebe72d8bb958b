/*
 * Phone identifiers: the device id is AndroidUtil's ANDROID_ID value, and the SIM operator name
 * falls back to "UNKNOWN" when there is no telephony service or the name is null or empty.
 */
package com.obdetix.sdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 手机信息
 */
public class PhoneUtil {

    /**
     * 设备唯一标识。应用没有READ_PHONE_STATE权限，所以用ANDROID_ID代替IMEI。
     */
    public static String getIMEI(Context context) {
        return AndroidUtil.getDeviceId(context);
    }

    /**
     * SIM卡运营商名称；取不到时为"UNKNOWN"
     */
    public static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperatorName();
        return TextUtils.isEmpty(operator) ? "UNKNOWN" : operator;
    }
}
