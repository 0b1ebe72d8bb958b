/*
 * Starts payments for a PayRequest held since construction. checkPayRequest screens a request and
 * shows a toast saying why it was rejected. Each pay method calls pay() on the KingSoftAccount
 * instance, records its payment type, and asks the PayModel for an out-trade number with that type
 * and the current time. The four pay methods differ only in the type constant they pass.
 */
package com.obdetix.sdk.module.presenter;

import android.app.Activity;
import android.widget.Toast;

import com.obdetix.sdk.module.dataresult.KingSoftAccount;
import com.obdetix.sdk.module.model.PayModel;
import com.obdetix.sdk.module.pay.PayRequest;
import com.obdetix.sdk.utils.CommonMethod;

/**
 * 支付相关的
 */

public class PayPresenter {

    /**
     * 微信支付
     */
    public static final int PAYMENT_TYPE_WXPAY = 401;

    /**
     * 支付宝支付
     */
    public static final int PAYMENT_TYPE_ALIPAY = 376;

    /**
     * QQ支付
     */
    public static final int PAYMENT_TYPE_QQ = 405;

    /**
     * 京东支付
     */
    public static final int PAYMENT_TYPE_JDPAY = 391;


    private static final String WEIXIN_PACKAGENAME = "com.tencent.mm";

    //上下文类，由构造函数传入
    private Activity mActivity;

    //支付用的model
    private PayModel mPayModel;
    //支付所需参数的Bean
    private PayRequest mPayRequest;

    /**
     * Holds the type chosen by the most recent pay method; it is 0 before any has run.
     */
    private int paymentType = 0;

    public PayPresenter(Activity activity, PayRequest payRequest){
        this.mActivity = activity;
        this.mPayModel = new PayModel(activity);
        this.mPayRequest = payRequest;
    }

    /**
     * Checks the request given as the argument, not the stored mPayRequest. Null is rejected
     * first, so check() is never called on null.
     */
    public boolean checkPayRequest(PayRequest payRequest){
        boolean valid = false;
        if (payRequest == null) {
            // The toast text comes from a string resource looked up by key through CommonMethod.
            CommonMethod.runOnUiToast(mActivity,
                    CommonMethod.getString(mActivity, "ks_pay_request_empty"), Toast.LENGTH_SHORT);
        } else if (!payRequest.check()) {
            CommonMethod.runOnUiToast(mActivity,
                    CommonMethod.getString(mActivity, "ks_pay_paramenter_illegal"), Toast.LENGTH_SHORT);
        }else{
            // Reached only when the request exists and its own check passes.
            valid = true;
        }
        return valid;
    }

    /**
     * 微信支付接口
     */
    public void wxPay(){
        // The pay methods run no validation themselves, so calling checkPayRequest beforehand is
        // left to the caller.
        KingSoftAccount.getInstance(mActivity).pay();
        paymentType = PAYMENT_TYPE_WXPAY;

        // The epoch milliseconds at the moment of the request are handed to the model with the
        // payment type.
        mPayModel.getOutTradeNo(mPayRequest, PAYMENT_TYPE_WXPAY, System.currentTimeMillis());
    }

    /**
     * 支付宝支付接口
     */
    public void aliPay(){
        // Same sequence as wxPay, with PAYMENT_TYPE_ALIPAY.
        KingSoftAccount.getInstance(mActivity).pay();
        paymentType = PAYMENT_TYPE_ALIPAY;

        mPayModel.getOutTradeNo(mPayRequest, PAYMENT_TYPE_ALIPAY, System.currentTimeMillis());
    }

    /**
     * QQ支付接口
     */
    public void qqPay(){
        KingSoftAccount.getInstance(mActivity).pay();
        paymentType = PAYMENT_TYPE_QQ;

        // Same sequence as wxPay, with PAYMENT_TYPE_QQ.
        mPayModel.getOutTradeNo(mPayRequest, PAYMENT_TYPE_QQ, System.currentTimeMillis());
    }

    /**
     * 京东支付接口
     */
    public void jingDongPay(){
        KingSoftAccount.getInstance(mActivity).pay();
        paymentType = PAYMENT_TYPE_JDPAY;

        mPayModel.getOutTradeNo(mPayRequest, PAYMENT_TYPE_JDPAY, System.currentTimeMillis());
    }

}
