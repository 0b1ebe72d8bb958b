/*
 * Sends analytics events as key/value maps posted over HTTP. Device and app fields are gathered
 * once into a shared map when the class loads. Each report copies that map and adds the current
 * account, network and timestamp, then the event's action, value, order number and cost. The
 * shorter logstatDataReport overloads all funnel into the four-argument one, which catches any
 * failure so reporting never throws into the caller.
 */
package com.obdetix.sdk.report;

import android.os.Build;
import android.util.Log;

import com.obdetix.sdk.SdkApplication;
import com.obdetix.sdk.api.http.HttpProxy;
import com.obdetix.sdk.config.KingSoftConfig;
import com.obdetix.sdk.module.dataresult.KingSoftAccount;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.utils.APNUtil;
import com.obdetix.sdk.utils.AndroidUtil;
import com.obdetix.sdk.utils.PhoneUtil;
import com.obdetix.sdk.utils.SdkPreference;

import java.util.HashMap;

public class HttpReport {
    private static final String TAG = "HttpReport";
    /**
     * 数据上报URL（系统属性 obdetix.report.url 可改）
     */
    private static final String REPORT_URL = "https://report.example:6015/i/sdk";

    /**
     * 通用属性
     */

    // 操作，比如登录、加载等
    public static final String ACTION = "action";
    // 值
    public static final String VAL = "val";
    // 接口请求耗时
    public static final String COST_TIME = "cost_time";
    // 定单号
    public static final String TRADE_NO = "trade_no";
    // 通行证ID
    public static final String PASSPORT_ID = "passport_id";
    // 移动游戏ID
    public static final String G_APPID = "g_appid";
    // 游戏版本
    public static final String G_VER = "g_ver";
    // 设备唯一UUID
    public static final String D_UUID = "d_uuid";
    // 传输网络名称
    public static final String D_NET_MOD = "d_net_mod";
    // 运营商
    public static final String D_NET_OPERATOR = "d_net_operator";
    // 操作系统
    public static final String D_OS = "d_os";
    // 操作系统版本
    public static final String D_OS_VER = "d_os_ver";
    // SDK版本号
    public static final String SDK_VER = "sdk_ver";
    // 接口请求的发起时间
    public static final String A_TIME = "a_time";


    /**
     * 通用数据对象
     */
    private static HashMap<String, String> baseInfo = new HashMap<>();
    static {
        // Runs once at class load, so SdkApplication must already hold a context. If a lookup
        // throws, the fields put before it stay and the rest are missing from every later report.
        try {
            baseInfo.put(D_UUID, PhoneUtil.getIMEI(SdkApplication.getContext()));
            baseInfo.put(D_OS, "Android");
            baseInfo.put(D_OS_VER, Build.VERSION.RELEASE);

            // The operator field is left out entirely rather than sent as UNKNOWN.
            if (!"UNKNOWN".equals(PhoneUtil.getOperator(SdkApplication.getContext()))) {
                baseInfo.put(D_NET_OPERATOR, PhoneUtil.getOperator(SdkApplication.getContext()));
            }

            baseInfo.put(G_APPID, KingSoftConfig.getAppId());
            baseInfo.put(G_VER, AndroidUtil.getVerName(SdkApplication.getContext()));

            baseInfo.put(SDK_VER, KingSoftConfig.SDK_VERSION);

        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
    }

    public static HashMap<String, String> newReportMap() {
        HashMap<String, String> reportMap = new HashMap<>();
        // Copied so that per-report fields never leak into the shared baseInfo map.
        reportMap.putAll(baseInfo);
        // 账号类型3为试玩账号
        if (KingSoftAccountData.getInstance()
                .getAccountType() == 3) {
            // Account type 3 sends the trial label plus the trial id. Otherwise a passport login
            // sends the stored passport, and with neither the passport field is absent.
            reportMap.put(HttpReport.PASSPORT_ID, "试玩账号：" +
                    KingSoftAccountData.getInstance()
                            .getExpId());
        } else if (KingSoftAccount.getInstance(SdkApplication.getContext())
                .isPassportLogin()) {
            reportMap.put(HttpReport.PASSPORT_ID, SdkPreference.getOnSuccessPassport());
        }

        // Network mode and request time are read for each report, since they change between calls,
        // unlike the static fields.
        reportMap.put(D_NET_MOD, APNUtil.getApnName(SdkApplication.getContext()));
        reportMap.put(A_TIME, String.valueOf(System.currentTimeMillis()));
        return reportMap;
    }

    public static void logstatDataReport(String aAction) {
        logstatDataReport(aAction, null, null, 0);
    }

    public static void logstatDataReport(String aAction, String aValue) {
        logstatDataReport(aAction, aValue, null, 0);
    }

    public static void logstatDataReport(String aAction, String aValue, long requestTime) {
        logstatDataReport(aAction, aValue, null, requestTime);
    }

    public static void logstatDataReport(String aAction, String aValue, String tradeNo) {
        logstatDataReport(aAction, aValue, tradeNo, 0);
    }

    /**
     * 数据上报
     *
     * @param aAction  操作；比如登录，加载等
     * @param aValue   值，为null时不上报
     * @param tradeNo  支付生成的定单号，为null时不上报
     * @param costTime >0时才上报
     */
    public static void logstatDataReport(String aAction, String aValue, String tradeNo,
            long costTime) {
        // Example: logstatDataReport("userCenter/deleteListAccount", "abc") arrives here with
        // tradeNo null and costTime 0. The map gains action and val=abc but no trade_no or
        // cost_time.
        try {
            HashMap<String, String> reportMap = HttpReport.newReportMap();
            reportMap.put(ACTION, aAction);
            if (aValue != null) {
                reportMap.put(VAL, aValue);
            }
            if (tradeNo != null) {
                reportMap.put(TRADE_NO, tradeNo);
            }
            if (costTime > 0) {
                reportMap.put(COST_TIME, String.valueOf(costTime));
            }
            Log.d(TAG, aAction + "--------->" + reportMap.toString());
            // The obdetix.report.url system property, when set, replaces the built-in report
            // address.
            HttpProxy.getInstance()
                    .post(System.getProperty("obdetix.report.url", REPORT_URL), reportMap);
        } catch (Exception e) {
            // Only the message is logged; the event is dropped and the caller continues.
            Log.e(TAG, "logstatDataReport exception : " + e.getMessage());
        }
    }

}
