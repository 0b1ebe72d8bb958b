/*
 * Starts a WeChat payment from the parameters WechatPayUtil stored, then turns WeChat's answer
 * into a game callback and a stat report. onCreate builds and sends the PayReq. If sending fails,
 * it reports failure with code 4000 and closes. Otherwise the answer reaches onResp through the
 * WeChat API's handleIntent. onResp reads the current PayRequest, notifies the game, sends a
 * report and closes. Both WechatPayUtil.ParseJson and PayRequest.setPayRequest must have run
 * before this screen opens.
 */
package com.obdetix.sdk.module.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obdetix.sdk.config.GameAccount;
import com.obdetix.sdk.report.HttpReport;
import com.obdetix.sdk.utils.RUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付：用 WechatPayUtil.ParseJson 保存的参数发起支付，微信的结果经 onNewIntent 回到本页
 * （清单中为 singleTop），通知游戏后关闭。
 */
public class WXPayCall extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RUtil.getLayout(this, "ks_activity_wxpay_view"));
        // The API is created and registered with the appId taken from the stored order reply, the
        // same value the request below carries.
        api = WXAPIFactory.createWXAPI(this, WechatPayUtil.getAppId(), false);
        api.registerApp(WechatPayUtil.getAppId());

        PayReq req = new PayReq();
        req.appId = WechatPayUtil.getAppId();
        req.partnerId = WechatPayUtil.getPartnerId();
        req.prepayId = WechatPayUtil.getPrepayId();
        req.packageValue = WechatPayUtil.getPackageValue();
        req.nonceStr = WechatPayUtil.getNonceStr();
        req.timeStamp = WechatPayUtil.getTimeStamp();
        req.sign = WechatPayUtil.getSign();
        // 没能交给微信时不会有结果回来，按支付失败处理
        if (!api.sendReq(req)) {
            PayRequest payRequest = PayRequest.getPayRequest();
            GameAccount.getInstance().getEventListener()
                    .onPayFail(4000, payRequest.getOrderId(), payRequest.getTradeNo(), payRequest.getExt());
            HttpReport.logstatDataReport("pay/wxPayFailure", null, payRequest.getTradeNo());
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored Intent keeps getIntent in step with the latest delivered result.
        setIntent(intent);
        // handleIntent reads WeChat's data from the Intent and calls back onReq or onResp on this
        // object.
        api.handleIntent(intent, this);
    }

    /**
     * This screen only waits for a payment response, so incoming requests are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * 微信支付结果：0 成功，-2 用户取消（6001），其他为失败（4000）
     */
    @Override
    public void onResp(BaseResp resp) {
        PayRequest payRequest = PayRequest.getPayRequest();
        if (resp.errCode == 0) {
            GameAccount.getInstance().getEventListener()
                    .onPaySuccess(0, payRequest.getOrderId(), payRequest.getTradeNo(), payRequest.getExt());
            // 通知服务器
            PayNoticeResult.sendRechargeResult(this, String.valueOf(resp.errCode), payRequest);
            HttpReport.logstatDataReport("pay/wxPaySuccess", null, payRequest.getTradeNo());
        } else if (resp.errCode == -2) {
            GameAccount.getInstance().getEventListener()
                    .onPayFail(6001, payRequest.getOrderId(), payRequest.getTradeNo(), payRequest.getExt());
            HttpReport.logstatDataReport("pay/wxPayCancel", null, payRequest.getTradeNo());
        } else {
            GameAccount.getInstance().getEventListener()
                    .onPayFail(4000, payRequest.getOrderId(), payRequest.getTradeNo(), payRequest.getExt());
            HttpReport.logstatDataReport("pay/wxPayFailure", null, payRequest.getTradeNo());
        }
        // Every branch reaches this line, so a single response closes the screen.
        finish();
    }
}
