/*
 * Runs real-name authentication for a view. onConfirm shows the view's loading state, hands the
 * activity and AuthBean to an AccountAuthenticationModel, and measures how long the model takes to
 * answer. Each answer is reported to HttpReport with the elapsed milliseconds. It is then posted
 * to the activity's UI thread, where loading is hidden before the view gets the result.
 */
package com.obdetix.sdk.module.presenter;

import android.app.Activity;

import com.obdetix.sdk.module.bean.AuthBean;
import com.obdetix.sdk.module.model.AccountAuthenticationModel;
import com.obdetix.sdk.module.model.IAccountAuthenticationModel;
import com.obdetix.sdk.module.model.IDataResult;
import com.obdetix.sdk.module.view.IAccountAuthenticationView;
import com.obdetix.sdk.report.HttpReport;

/**
 * 实名认证的presenter类
 */

public class AccountAuthenticationPresenter {

    /**
     * Created in the constructor, so each presenter owns its own model instance.
     */
    private IAccountAuthenticationModel mAccountAuthenticationModel;

    private IAccountAuthenticationView mAccountAuthenticationView;

    public AccountAuthenticationPresenter(IAccountAuthenticationView accountAuthenticationView){
        this.mAccountAuthenticationView=accountAuthenticationView;
        this.mAccountAuthenticationModel=new AccountAuthenticationModel();
    }

    /**确定实名认证
     * @param activity
     * @param authBean
     */
    public void onConfirm(Activity activity, AuthBean authBean) {
        // Loading is shown before the request starts, and both callbacks hide it again.
        mAccountAuthenticationView.showLoading();
        /**
         * 数据上报
         */
        final long currentTime = System.currentTimeMillis();
        // currentTime is taken just before this call, so the reported duration covers the whole
        // model round trip; a start at 1000 ms and an answer at 1350 ms reports 350.
        mAccountAuthenticationModel.onConfirm(activity, authBean, new IDataResult() {
            @Override
            public void onSuccess(final int code, final String msg) {
                /**
                 * 数据上报
                 */
                long disTime = System.currentTimeMillis() - currentTime;
                HttpReport.logstatDataReport("idAuth/idAuthSuccess", null,
                        disTime);
                // runOnUiThread moves the view calls to the main thread, whatever thread the model
                // answers on; the report above runs on the callback's own thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        mAccountAuthenticationView.hideLoading();
                        mAccountAuthenticationView.onSuccess(code, msg);
                    }
                });
            }

            @Override
            public void onFailure(final int statusCode, final String msg) {
                /***
                 * 数据上报
                 */
                long disTime = System.currentTimeMillis() - currentTime;
                // Unlike the success report, the failure report carries the message along with the
                // elapsed time.
                HttpReport.logstatDataReport("idAuth/idAuthFailure", msg,
                        disTime);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        mAccountAuthenticationView.hideLoading();
                        mAccountAuthenticationView.onFailure(statusCode,msg);
                    }
                });
            }
        });
    }

    /**
     * 取消实名认证
     * @param activity
     */
    public void onCancel(Activity activity) {
    }
}
