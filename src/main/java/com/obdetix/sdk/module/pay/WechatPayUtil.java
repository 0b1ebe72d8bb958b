/*
 * Checks whether the WeChat or Alipay app is installed, and keeps the WeChat payment parameters
 * from the latest order reply in static fields. ParseJson must run before WXPayCall opens, because
 * that screen reads the fields through the getters. The fields stay null until the first ParseJson
 * call, and each successful call overwrites all seven.
 */
package com.obdetix.sdk.module.pay;

import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付工具：检查微信/支付宝是否安装，保存下单结果中微信支付所需的参数（WXPayCall使用）。
 */
public class WechatPayUtil {

    private static final String WEIXIN_PACKAGENAME = "com.tencent.mm";
    private static final String ALIPAY_PACKAGENAME = "com.eg.android.AlipayGphone";

    private static String appId;
    private static String partnerId;
    private static String prepayId;
    private static String packageValue;
    private static String nonceStr;
    private static String timeStamp;
    private static String sign;

    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, WEIXIN_PACKAGENAME);
    }

    public static boolean isAliPayAvilible(Context context) {
        return isInstalled(context, ALIPAY_PACKAGENAME);
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra package details. An absent package throws
            // NameNotFoundException, which becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 从下单结果的 "extra"（JSON字符串）中取出微信支付参数
     *
     * @param orderReply 整个下单结果
     */
    public static void ParseJson(JSONObject orderReply) throws JSONException {
        // extra holds a JSON object encoded as a string, so it is parsed a second time. A missing
        // key or non-JSON text throws JSONException to the caller. Fields assigned before the
        // failing key keep their new values, and the rest keep their old ones.
        JSONObject extra = new JSONObject(orderReply.getString("extra"));
        appId = extra.getString("appid");
        partnerId = extra.getString("partnerid");
        prepayId = extra.getString("prepayid");
        packageValue = extra.getString("package");
        nonceStr = extra.getString("noncestr");
        timeStamp = extra.getString("timestamp");
        sign = extra.getString("sign");
    }

    public static String getAppId() {
        return appId;
    }

    public static String getPartnerId() {
        return partnerId;
    }

    public static String getPrepayId() {
        return prepayId;
    }

    public static String getPackageValue() {
        return packageValue;
    }

    public static String getNonceStr() {
        return nonceStr;
    }

    public static String getTimeStamp() {
        return timeStamp;
    }

    public static String getSign() {
        return sign;
    }
}
