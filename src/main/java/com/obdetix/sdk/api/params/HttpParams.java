/*
 * Builds the business parameters for each passport and pay request as a KSRequestParams. Each
 * method reads a bean, and some also read SdkPreference or ViewType at call time. The order of the
 * add calls fixes the pair order in both the query string and the raw string, so reordering them
 * changes both. Null bean values are sent as empty strings because KSRequestParams.add converts
 * them.
 */
package com.obdetix.sdk.api.params;

import com.obdetix.sdk.api.http.KSRequestParams;
import com.obdetix.sdk.module.bean.AuthBean;
import com.obdetix.sdk.module.bean.ForgetpwdBean;
import com.obdetix.sdk.module.bean.PassportBindingBean;
import com.obdetix.sdk.module.bean.PassportLoginBean;
import com.obdetix.sdk.module.bean.PhoneBindingBean;
import com.obdetix.sdk.module.bean.RegisterBean;
import com.obdetix.sdk.module.dataresult.ViewType;
import com.obdetix.sdk.module.pay.PayRequest;
import com.obdetix.sdk.utils.SdkPreference;

/**
 * 各接口的业务参数（appId、version、deviceId、sign 由 HttpProxy 补全）。
 */
public class HttpParams {

    /**
     * 通行证登录
     */
    public static KSRequestParams getLoginParams(PassportLoginBean bean) {
        KSRequestParams params = new KSRequestParams();
        // The login account is sent under the key passportId.
        params.add("passportId", bean.getAccount());
        params.add("password", bean.getPwd());
        return params;
    }

    /**
     * token 登录和游客登录：保存的 authToken 和本机标识
     */
    public static KSRequestParams getTokenLoginParams() {
        KSRequestParams params = new KSRequestParams();
        // Both values are read from preferences when this is called, so they reflect whatever was
        // saved most recently.
        params.add("token", SdkPreference.getAuthToken());
        params.add("identifier", SdkPreference.getUniqueId());
        return params;
    }

    /**
     * 忘记密码，查找账号并发送验证码
     */
    public static KSRequestParams getForgetPasswordParams(ForgetpwdBean bean) {
        KSRequestParams params = new KSRequestParams();
        // Only the account is sent; the server finds the account from this alone.
        params.add("passportId", bean.getPassportId());
        return params;
    }

    /**
     * 重置密码
     */
    public static KSRequestParams getResetPasswordParams(ForgetpwdBean bean) {
        KSRequestParams params = new KSRequestParams();
        // All six fields are always sent, in this order, including ones the user left empty.
        params.add("passportId", bean.getPassportId());
        params.add("captcha", bean.getVerifCode());
        params.add("password", bean.getPwd());
        params.add("email", bean.getEmail());
        params.add("phone", bean.getPhoneNumber());
        params.add("passportDisplay", bean.getPassportDisplay());
        return params;
    }

    /**
     * 账号是否存在，type 1 手机，2 邮箱
     */
    public static KSRequestParams getExistParams(RegisterBean bean, int type) {
        KSRequestParams params = new KSRequestParams();
        params.add("passportId", bean.getPassportId());
        // Type 1 sends the phone and any other value sends the email, and the type is echoed as
        // well. For example, type 2 gives passportId, email and type=2.
        if (type == 1) {
            params.add("phone", bean.getPhone());
        } else {
            params.add("email", bean.getEmail());
        }
        params.add("type", String.valueOf(type));
        return params;
    }

    /**
     * 注册验证码，flag 1 短信，其他邮件
     */
    public static KSRequestParams getSendMsgRegisterParams(RegisterBean bean, int flag) {
        KSRequestParams params = new KSRequestParams();
        params.add("passportId", bean.getPassportId());
        // Unlike getExistParams, flag itself is not sent; only the phone or the email is.
        if (flag == 1) {
            params.add("phone", bean.getPhone());
        } else {
            params.add("email", bean.getEmail());
        }
        return params;
    }

    /**
     * 注册；注册并绑定（1003）时带上游客的 token
     */
    public static KSRequestParams getRegisterParams(RegisterBean bean) {
        KSRequestParams params = new KSRequestParams();
        params.add("passportId", bean.getPassportId());
        params.add("phone", bean.getPhone());
        params.add("email", bean.getEmail());
        params.add("captcha", bean.getVerifCode());
        params.add("password", bean.getPassword());
        // Rendered as "true" or "false", and "false" when the bean's protocol was never set.
        params.add("protocol", String.valueOf(bean.isProtocol()));
        // The token is appended last, and only when ViewType.getBind() returns 1003 at call time,
        // which makes seven pairs instead of six.
        if (ViewType.getBind() == 1003) {
            params.add("token", SdkPreference.getAuthToken());
        }
        return params;
    }

    /**
     * 实名认证
     */
    public static KSRequestParams getAccountConfirmParams(AuthBean bean) {
        KSRequestParams params = new KSRequestParams();
        params.add("passportId", bean.getPassportId());
        // The bean's IDNumber is sent under the key idNumber.
        params.add("name", bean.getName());
        params.add("idNumber", bean.getIDNumber());
        return params;
    }

    /**
     * 游客绑定已有通行证，带上游客的 token
     */
    public static KSRequestParams getBindPassportParams(PassportBindingBean bean) {
        KSRequestParams params = new KSRequestParams();
        params.add("passportId", bean.getAccount());
        params.add("password", bean.getPwd());
        // The token comes from preferences, unlike getBindPhoneParams, which takes it from the
        // bean.
        params.add("token", SdkPreference.getAuthToken());
        return params;
    }

    /**
     * 绑定手机的短信验证码
     */
    public static KSRequestParams getphoneBindingSendMsgParams(PhoneBindingBean bean) {
        KSRequestParams params = new KSRequestParams();
        // Only the account and phone are sent to request the code; the code itself is sent later
        // by getBindPhoneParams.
        params.add("passportId", bean.getPassportId());
        params.add("phone", bean.getPhone());
        return params;
    }

    /**
     * 绑定手机
     */
    public static KSRequestParams getBindPhoneParams(PhoneBindingBean bean) {
        KSRequestParams params = new KSRequestParams();
        params.add("passportId", bean.getPassportId());
        params.add("phone", bean.getPhone());
        params.add("captcha", bean.getCaptcha());
        // The token is taken from the bean, so the caller must set it before this is called.
        params.add("token", bean.getToken());
        return params;
    }

    /**
     * 下单
     */
    public static KSRequestParams getOrderAddrParams(PayRequest payRequest) {
        KSRequestParams params = new KSRequestParams();
        params.add("passportId", payRequest.getPassportId());
        params.add("productId", payRequest.getProductId());
        params.add("productName", payRequest.getProductName());
        params.add("productDec", payRequest.getProductDec());
        // Both numbers are turned into text with String.valueOf, so the default Java form of their
        // types is sent.
        params.add("price", String.valueOf(payRequest.getPrice()));
        params.add("amount", String.valueOf(payRequest.getAmount()));
        params.add("priceTitle", payRequest.getPriceTitle());
        params.add("serverId", payRequest.getServerId());
        params.add("serverName", payRequest.getServerName());
        params.add("roleId", payRequest.getRoleId());
        params.add("roleName", payRequest.getRoleName());
        params.add("ext", payRequest.getExt());
        // Thirteen pairs in a fixed order end with channelId.
        params.add("channelId", payRequest.getChannelId());
        return params;
    }

    /**
     * 支付结果通知
     */
    public static KSRequestParams getNoticAddr(PayRequest payRequest, String sdk_order_id) {
        KSRequestParams params = new KSRequestParams();
        params.add("passportId", payRequest.getPassportId());
        params.add("orderId", payRequest.getOrderId());
        params.add("tradeNo", payRequest.getTradeNo());
        params.add("channelId", payRequest.getChannelId());
        // The SDK order id is passed in separately rather than read from payRequest; null is sent
        // as empty.
        params.add("sdkOrderId", sdk_order_id);
        return params;
    }
}
