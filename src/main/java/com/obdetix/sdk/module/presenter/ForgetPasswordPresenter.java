/*
 * Backs the forgotten-password screen in two steps: doForgetPassword asks the model for a
 * verification code, and resetPwd submits the new password, both with a ForgetpwdBean. Each step
 * shows the view's loading state and waits for an IForgetPwdResult callback. It then reports the
 * outcome to HttpReport and posts hideLoading, followed by the result, to the activity's UI
 * thread. On success the view gets the ForgetpwdBean that the model passes back. Only the reset
 * step carries an elapsed time in its reports.
 */
package com.obdetix.sdk.module.presenter;

import android.app.Activity;

import com.obdetix.sdk.module.bean.ForgetpwdBean;
import com.obdetix.sdk.module.model.ForgetPasswordModel;
import com.obdetix.sdk.module.model.IForgetPasswordModel;
import com.obdetix.sdk.module.model.IForgetPwdResult;
import com.obdetix.sdk.module.view.IForgetPasswordView;
import com.obdetix.sdk.report.HttpReport;

/**
 * 忘记密码界面
 */

public class ForgetPasswordPresenter {

    private IForgetPasswordView iForgetPasswordView;

    private IForgetPasswordModel iForgetPasswordModel;

    public ForgetPasswordPresenter(IForgetPasswordView iForgetPasswordView) {
        this.iForgetPasswordView = iForgetPasswordView;
        this.iForgetPasswordModel = new ForgetPasswordModel();
    }

    /**
     * 请求忘记密码验证码
     * @param activity
     * @param forgetBean
     */
    public void doForgetPassword(final Activity activity, ForgetpwdBean forgetBean) {
        /**
         * 数据上报
         */
        HttpReport.logstatDataReport("forgetPassword/clickGetForgetPasswordCaptcha");

        // 首先请求服务器
        iForgetPasswordView.showLoading();
        // The click event is reported before loading is shown, so it is logged whether or not the
        // request then succeeds.
        iForgetPasswordModel.forgetPwd(activity, forgetBean, new IForgetPwdResult() {

            // The code-request reports carry no duration: the success event sends the name alone,
            // and the failure event adds the message.
            @Override
            public void onSuccess(final int code, final ForgetpwdBean forgetpwdBean) {
                /**
                 * 数据上报
                 */
                HttpReport.logstatDataReport("forgetPassword/getForgetPasswordCaptchaSuccess");

                // Loading is hidden before the view reacts, so the view's success handler runs
                // with the loading state already cleared.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iForgetPasswordView.hideLoading();
                        iForgetPasswordView.onSuccess(code, forgetpwdBean);
                    }
                });
            }

            @Override
            public void onFailure(final int statusCode, final String msg) {

                /**
                 * 数据上报
                 */
                HttpReport.logstatDataReport("forgetPassword/getForgetPasswordCaptchaFailure", msg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iForgetPasswordView.hideLoading();
                        iForgetPasswordView.onFailure(statusCode,msg);
                    }
                });
            }
        });

    }

    /**
     * 重置密码的具体实现
     * @param activity
     * @param passBean
     */
    public void resetPwd(Activity activity, ForgetpwdBean passBean) {

        // Loading is shown before the timer starts and before the model is called.
        iForgetPasswordView.showLoading();
        /**
         * 数据上报
         */
        final long currentTime = System.currentTimeMillis();
        // The timer starts just before this call; an answer at 2400 ms after a start at 2000 ms
        // reports 400.
        iForgetPasswordModel.resetPwd(activity, passBean, new IForgetPwdResult() {
            @Override
            public void onSuccess(final int code, final ForgetpwdBean forgetpwdBean) {

                /**
                 * 数据上报
                 */
                long disTime = System.currentTimeMillis() - currentTime;
                HttpReport.logstatDataReport("forgetPassword/resetPasswordSuccess", null,
                        disTime);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iForgetPasswordView.hideLoading();
                        iForgetPasswordView.onSuccess(code, forgetpwdBean);
                    }
                });
            }

            @Override
            public void onFailure(final int statusCode, final String msg) {

                /**
                 * 数据上报
                 */
                long disTime = System.currentTimeMillis() - currentTime;
                // The failure report sends the message together with the elapsed milliseconds.
                HttpReport.logstatDataReport("forgetPassword/resetPasswordFailure", msg, disTime);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Same order as the other callbacks in this class: hideLoading first, then
                        // the view's result handler.
                        iForgetPasswordView.hideLoading();
                        iForgetPasswordView.onFailure(statusCode,msg);
                    }
                });
            }
        });

    }
}
