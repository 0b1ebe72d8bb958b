/*
 * Static Android helpers. They start an activity with one optional string extra, read device and
 * app identifiers that fall back to "", throttle repeated clicks and hide the soft keyboard. They
 * also run regex checks on Chinese text, ID-card numbers and mobile numbers. The only shared state
 * is the time of the last accepted click, which isFastClick reads and writes under the class lock.
 */
package com.obdetix.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.net.NetworkInterface;
import java.util.regex.Pattern;

/**
 * Android工具：打开界面、设备信息、输入检查
 */
public class AndroidUtil {

    /**
     * 两次点击的最短间隔（毫秒）
     */
    private static final long FAST_CLICK_INTERVAL = 500;

    /**
     * Written only inside the synchronized isFastClick. The starting 0 makes the first call pass,
     * because the current time minus 0 is far above 500.
     */
    private static long lastClickTime = 0;

    /**
     * Every character must lie in U+4E00 to U+9FA5, and the + rejects an empty string. "中文"
     * passes, while "中a" and "" fail.
     */
    private static final Pattern CHINESE = Pattern.compile("^[\\u4e00-\\u9fa5]+$");

    /**
     * 15位数字，或17位数字加一位数字/X
     */
    private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");

    /**
     * 大陆手机号：1开头的11位数字
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 打开界面；key不为空时带上字符串参数key=value。context不是Activity时加FLAG_ACTIVITY_NEW_TASK。
     */
    public static void intent(Context context, Class<?> cls, String key, String value) {
        Intent intent = new Intent(context, cls);
        // A null or empty key adds no extra at all, so value is then ignored.
        if (!TextUtils.isEmpty(key)) {
            intent.putExtra(key, value);
        }
        // Starting an activity from a non-Activity context, such as the application or a service,
        // needs FLAG_ACTIVITY_NEW_TASK, or the platform refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 设备标识（ANDROID_ID，不需要权限）；取不到时为""
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * wlan0的MAC地址（不需要权限）；取不到时为""
     */
    public static String getMacAddress(Context context) {
        try {
            // The address is read straight from the wlan0 interface. If the interface does not
            // exist or reports no address, the method returns "".
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // %02x gives two lowercase hex digits per byte, and negative bytes come out
                // unsigned. For example, the bytes 0x0A and -1 become "0a:ff".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 距上一次（未被拦截的）点击不足500毫秒时返回true
     */
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        // A fast click does not move lastClickTime, so a burst is measured from its first accepted
        // tap. Taps at 0, 200, 400 and 600 ms return false, true, true and false.
        if (time - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static void hideKeyBoard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // When nothing has focus, the decor view's token still identifies this window, so the
        // keyboard can be hidden anyway.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 全部为汉字
     */
    public static boolean isChinese(String str) {
        return str != null && CHINESE.matcher(str).matches();
    }

    /**
     * 身份证号格式（15位或18位）
     */
    public static boolean isIdcard(String idNumber) {
        return idNumber != null && ID_CARD.matcher(idNumber).matches();
    }

    public static boolean isPhoneNumberValid(String phoneNumber) {
        return phoneNumber != null && PHONE.matcher(phoneNumber).matches();
    }

    /**
     * 应用的versionName；取不到时为""
     */
    public static String getVerName(Context context) {
        try {
            // Flag 0 asks for no extra package details; only versionName is read, and a null
            // versionName is also turned into "".
            String verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return verName == null ? "" : verName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
