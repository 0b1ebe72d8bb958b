/*
 * Runs phone binding in two steps: doSendMsg asks the model to send a verification SMS for the
 * phone in a PhoneBindingBean, and doPhoneBinding then submits the bean to bind the number. Both
 * show the view's loading state, wait for an IDataResult callback from the PhoneBindingModel and
 * report to HttpReport. They then post the view update to the activity's UI thread, where the view
 * learns the result before loading is hidden. Only the binding step is timed, and only its success
 * also notifies the GameAccount event listener.
 */
package com.obdetix.sdk.module.presenter;

import android.app.Activity;

import com.obdetix.sdk.config.GameAccount;
import com.obdetix.sdk.module.bean.PhoneBindingBean;
import com.obdetix.sdk.module.model.IDataResult;
import com.obdetix.sdk.module.model.IPhoneBindingModel;
import com.obdetix.sdk.module.model.PhoneBindingModel;
import com.obdetix.sdk.module.view.IPhoneBindingView;
import com.obdetix.sdk.report.HttpReport;

/**
 * 手机绑定的presenter类，绑定流程如下：
 * 1、输入手机号后发送短信
 * 2、输入验证码之后绑定成功
 */

public class PhoneBindingPresenter {

    /**
     * Public, so other code can read or replace the model after construction; the view field below
     * is public in the same way.
     */
    public IPhoneBindingModel mPhoneBindingModel;

    public IPhoneBindingView mPhoneBindingView;

    public PhoneBindingPresenter(IPhoneBindingView iPhoneBindingView) {
        mPhoneBindingView = iPhoneBindingView;
        mPhoneBindingModel = new PhoneBindingModel();
    }

    /**
     * 手机绑定的时候获取验证码
     *
     * @param activity
     * @param phoneBindingBean 手机绑定的bean
     */
    public void doSendMsg(final Activity activity, PhoneBindingBean phoneBindingBean) {

        mPhoneBindingView.showLoading();

        // The code request is not timed: its reports send the event name alone, plus the message
        // on failure.
        mPhoneBindingModel.onSendSms(activity, phoneBindingBean, new IDataResult() {
            @Override
            public void onSuccess(final int code, final String msg) {
                /**
                 * 数据上报
                 */
                HttpReport.logstatDataReport("bindPhone/getBindPhoneCaptchaSuccess");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view is told the outcome first, and hideLoading follows in the same
                        // UI-thread task.
                        mPhoneBindingView.onSuccess(code, msg);
                        mPhoneBindingView.hideLoading();
                    }
                });
            }

            @Override
            public void onFailure(final int code, final String msg) {
                HttpReport.logstatDataReport("bindPhone/getBindPhoneCaptchaFailure", msg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPhoneBindingView.onFailure(code, msg);
                        mPhoneBindingView.hideLoading();
                    }
                });
            }
        });
    }

    /**
     * 手机号绑定
     *
     * @param activity
     * @param phoneBindingBean 用户输入的手机号{@link com.obdetix.sdk.module.bean.PhoneBindingBean}
     */
    public void doPhoneBinding(final Activity activity, PhoneBindingBean phoneBindingBean) {

        mPhoneBindingView.showLoading();
        /**
         * 数据上报
         */
        final long currentTime = System.currentTimeMillis();

        // The timer starts just before this call; an answer 650 ms later is reported as 650.
        mPhoneBindingModel.onPhoneBinding(activity, phoneBindingBean, new IDataResult() {
            @Override
            public void onSuccess(final int code, final String msg) {

                /**
                 * 数据上报
                 */
                long disTime = System.currentTimeMillis() - currentTime;
                HttpReport.logstatDataReport("bindPhone/bindPhoneSuccess", null,
                        disTime);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The GameAccount listener hears of the binding before the view does, and
                        // both run on the UI thread.
                        GameAccount.getInstance().getEventListener().onLoginToPassportSuccess("绑定成功");
                        mPhoneBindingView.onSuccess(code, msg);
                        mPhoneBindingView.hideLoading();
                    }
                });
            }

            @Override
            public void onFailure(final int code, final String msg) {

                /**
                 * 数据上报
                 */
                long disTime = System.currentTimeMillis() - currentTime;
                // The failure report adds the message to the elapsed time.
                HttpReport.logstatDataReport("bindPhone/bindPhoneFailure", msg,
                        disTime);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Failure skips the GameAccount listener and only informs the view.
                        mPhoneBindingView.onFailure(code, msg);
                        mPhoneBindingView.hideLoading();
                    }
                });
            }
        });
    }

}
