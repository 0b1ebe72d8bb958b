/*
 * Activity that opens the JD Pay page and turns the result sent back to onActivityResult into game
 * callbacks and stat reports. onCreate reads the PayRequest, the extra JSON and the start time
 * from its intent and hands them to call, which extracts four keys for JDPayAuthor. The
 * "payStatus" in the returned "jdpay_Result" picks the callback code: 0 for success, 6001 for
 * cancel, 8000 for unknown with no stat report, and 4000 for anything else. The fields set in
 * onCreate must remain set until the result arrives.
 */
package com.obdetix.sdk.module.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jdpaysdk.author.JDPayAuthor;
import com.obdetix.sdk.config.GameAccount;
import com.obdetix.sdk.report.HttpReport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 京东支付
 *
 */
public class JingdongPayCallActivity extends Activity {

    /**
     * Kept as fields because onActivityResult runs later and needs the order id, trade number and
     * start time.
     */
    private PayRequest mPayRequest;
    private String mExtra;
    private long lastTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPayRequest = (PayRequest) getIntent().getSerializableExtra("payRequest");
        // getExtras() must be non-null here. A missing "time" reads as 0, which would make disTime
        // the full current epoch time in milliseconds.
        mExtra = getIntent().getExtras().getString("extra");
        lastTime = getIntent().getExtras().getLong("time");
        call(mPayRequest, mExtra);
    }

    /**
     * 京东快捷支付，调起支付页面
     *
     * @param payRequest
     * @param extra
     */
    public void call(PayRequest payRequest, String extra) {
        String orderId = null;
        String merchant = null;
        String appId = null;
        String signData = null;
        // Any missing key returns before the JD page opens, with a 4000 failure to the game, and the
        // activity closes.
        try {
            JSONObject jdObject = new JSONObject(extra);
            orderId = jdObject.getString("orderId");
            merchant = jdObject.getString("merchant");
            appId = jdObject.getString("appId");
            signData = jdObject.getString("signData");

        } catch (JSONException e) {
            // On this path the last argument is the exception message, not the request's ext.
            GameAccount.getInstance().getEventListener()
                    .onPayFail(4000, payRequest.getOrderId(), payRequest.getTradeNo(), e.getMessage());
            finish();
            return;
        }

        JDPayAuthor author = new JDPayAuthor();
        // The JD page's answer returns through onActivityResult, where it is matched on request
        // code 100 and result code 1024.
        author.author(this, orderId, merchant, appId, signData);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the pair 100/1024 fires a callback; any other pair just finishes the activity.
        if (requestCode == 100 && resultCode == 1024 && intent != null) {
            String jdJson = intent.getStringExtra("jdpay_Result");
            if (jdJson != null) {
                String statusCode = null;
                // If jdJson is not JSON or lacks "payStatus", statusCode stays null and falls to
                // the final else as a 4000 failure.
                try {
                    JSONObject payResult = new JSONObject(jdJson);
                    statusCode = payResult.getString("payStatus");
                } catch (JSONException e) {
                }
                // The ext argument here is the status string, and the full jdJson is what gets
                // forwarded to the game server.
                if (TextUtils.equals("JDP_PAY_SUCCESS", statusCode)) {
                    // 支付成功
                    GameAccount.getInstance().getEventListener()
                            .onPaySuccess(0, mPayRequest.getOrderId(),
                                    mPayRequest.getTradeNo(), statusCode);
                    // 向游戏方发送消息
                    PayNoticeResult.sendRechargeResult(this, jdJson, mPayRequest);
                    long disTime = System.currentTimeMillis() - lastTime;
                    HttpReport.logstatDataReport("pay/jdPaySuccess", null,
                            mPayRequest.getOrderId(), disTime);

                } else if (TextUtils.equals("JDP_PAY_CANCEL",
                        statusCode)) {
                    // 支付取消
                    GameAccount.getInstance().getEventListener()
                            .onPayFail(6001, mPayRequest.getOrderId(), mPayRequest.getTradeNo(),
                                    statusCode);
                    long disTime = System.currentTimeMillis() - lastTime;
                    HttpReport.logstatDataReport("pay/jdPayCancel", null,
                            mPayRequest.getOrderId(), disTime);

                } else if (TextUtils.equals("JDP_PAY_NOTHING",
                        statusCode)) {
                    // 支付结果未知
                    GameAccount.getInstance().getEventListener()
                            .onPayFail(8000, mPayRequest.getOrderId(), mPayRequest.getTradeNo(),
                                    statusCode);

                } else {
                    // 支付其他错误
                    GameAccount.getInstance().getEventListener()
                            .onPayFail(4000, mPayRequest.getOrderId(), mPayRequest.getTradeNo(),
                                    statusCode);
                    // A null or unrecognised statusCode lands here and is reported as 4000.
                    long disTime = System.currentTimeMillis() - lastTime;
                    HttpReport.logstatDataReport("pay/jdPayFailure", null,
                            mPayRequest.getOrderId(), disTime);
                }

            } else {
                // 支付失败
                GameAccount.getInstance().getEventListener()
                        .onPayFail(4000, mPayRequest.getOrderId(), mPayRequest.getTradeNo(),
                                "JDPayAuthor.JDPAY_RESULT is null");
                // This path covers a matching result code with no "jdpay_Result" extra, which
                // counts as a failure.
                long disTime = System.currentTimeMillis() - lastTime;
                HttpReport.logstatDataReport("pay/jdPayFailure", null,
                        mPayRequest.getOrderId(), disTime);
            }
        } else if (requestCode == 100 && resultCode == 1024) {
            // 支付结果未知
            GameAccount.getInstance().getEventListener()
                    .onPayFail(8000, mPayRequest.getOrderId(), mPayRequest.getTradeNo(),
                            "Pay result unkown");
        }
        // finish runs after every result, handled or not.
        if (this != null) {
            finish();
        }
    }
}
