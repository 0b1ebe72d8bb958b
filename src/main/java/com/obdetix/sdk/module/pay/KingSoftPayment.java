/*
 * Chooses the recharge screen for the current account, opens it, and logs which screen was chosen.
 * Accounts of type 3 go to the quick-pay confirm screen and are logged as "quicklogin". All other
 * accounts go to the regular pay screen and are logged as "kspassport".
 */
package com.obdetix.sdk.module.pay;

import android.content.Context;

import com.obdetix.sdk.log.KLog;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.module.view.PayActivity;
import com.obdetix.sdk.module.view.QuickPayConfirmActivity;
import com.obdetix.sdk.report.HttpReport;
import com.obdetix.sdk.utils.AndroidUtil;

/**
 * 金山支付接口调用充值页面
 * <p/>
 * KingSoftPayment.getInstance().pay(context)
 *
 */
public final class KingSoftPayment {

    // 实例对象
    private static KingSoftPayment ksPaymeny = null;
    private final String TAG = KingSoftPayment.class.getSimpleName();

    /**
     * 返回实例对象
     *
     * @return
     */
    public static final KingSoftPayment getInstance() {
        // The instance is created on the first call and reused after that. It holds only its log
        // tag.
        if (ksPaymeny == null) {
            ksPaymeny = new KingSoftPayment();
        }
        return ksPaymeny;
    }

    /**
     * 开始支付
     */
    public final void pay(Context context) {
        KLog.debug(TAG, "pay", "Kingsoft payment onStart..");

        // 账号类型为3时走快捷支付
        if (KingSoftAccountData.getInstance().getAccountType() == 3) {
            // 打开快捷支付
            AndroidUtil.intent(context, QuickPayConfirmActivity.class, "", "");
            // The stat is logged after the intent is started. Its value tells reports which of the
            // two screens opened.
            HttpReport.logstatDataReport("pay/payCustomType", "quicklogin");

        } else {
            AndroidUtil.intent(context, PayActivity.class, "", "");
            HttpReport.logstatDataReport("pay/payCustomType", "kspassport");

        }
    }
}
