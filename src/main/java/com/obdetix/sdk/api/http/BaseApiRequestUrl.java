/*
 * Builds full endpoint URLs by joining a base address with a fixed path chosen by an integer code.
 * The base is read at each call, so a changed system property affects the next request.
 */
package com.obdetix.sdk.api.http;

/**
 * 通行证/支付服务器的接口地址。基础地址取系统属性 obdetix.passport.url（默认 https://passport.example/），
 * 每个地址的最后一段是接口名，HttpProxy 用它签名。
 */
public class BaseApiRequestUrl {

    private static final String DEFAULT_BASE_URL = "https://passport.example/";

    public static String getURL(int n) {
        String base = System.getProperty("obdetix.passport.url", DEFAULT_BASE_URL);
        // Guarantees exactly one slash between base and path. A base set without a trailing slash,
        // with getURL(9), gains "/" and then "pay/order".
        if (!base.endsWith("/")) {
            base += "/";
        }
        return base + getPath(n);
    }

    private static String getPath(int n) {
        switch (n) {
            case 0:
                return "passport/login";
            case 1:
                return "passport/register";
            case 2:
                return "passport/sendSms";
            case 3:
                return "passport/resetPassword";
            case 4:
                return "passport/bindPassport";
            case 5:
                return "passport/bindPhone";
            case 7:
                return "passport/registerExpPlayer";
            case 8:
                return "passport/isExist";
            case 9:
                return "pay/order";
            case 10:
                return "pay/notice";
            case 14:
                return "passport/tokenLogin";
            case 21:
                return "passport/forgetPassword";
            case 30:
                return "passport/sendMail";
            case 40:
                return "passport/realNameAuth";
            // Any code not listed, such as 6 or 11, yields an empty path, so getURL returns the
            // bare base address.
            default:
                return "";
        }
    }
}
