/*
 * Backs the passport login screen with three login paths (password, token and quick login) and
 * removes quick-login records from the local DBManager store. Each login shows the view's loading
 * state, calls one method of a PassportLoginModel, times the answer for HttpReport and posts the
 * result to the activity's UI thread. On success, the account name given to the view is read from
 * the KingSoftAccountData singleton inside that UI-thread task, not taken from the callback. The
 * three paths differ in which identifier they read.
 */
package com.obdetix.sdk.module.presenter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.obdetix.sdk.module.bean.AccountInfo;
import com.obdetix.sdk.module.bean.PassportLoginBean;
import com.obdetix.sdk.module.database.DBManager;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.module.model.IDataResult;
import com.obdetix.sdk.module.model.IPassportLoginModel;
import com.obdetix.sdk.module.model.PassportLoginModel;
import com.obdetix.sdk.module.view.IPassportLoginView;
import com.obdetix.sdk.report.HttpReport;

import java.util.ArrayList;

/**
 * 通行证登录界面使用的Presenter层
 */

public class PassportLoginPresenter {

    /**
     * Created once in the constructor and shared by all three login methods.
     */
    private IPassportLoginModel mPassportLoginModel;

    private IPassportLoginView mPassportLoginView;

    public PassportLoginPresenter(IPassportLoginView iPassportLoginView) {
        this.mPassportLoginView = iPassportLoginView;
        this.mPassportLoginModel = new PassportLoginModel();
    }

    /**
     * 通行证密码登录
     *
     * @param activity
     */
    public void doLogin(final Activity activity, PassportLoginBean loginBean) {
        mPassportLoginView.showLoading();

        /**
         * 数据上报
         */
        final long currentTime = System.currentTimeMillis();

        // The timer started just above covers the whole model call; a reply 500 ms after the start
        // is reported as 500.
        mPassportLoginModel.doLogin(activity, loginBean, new IDataResult() {

            @Override
            public void onSuccess(final int code, final String msg) {

                /**
                 * 数据上报
                 */
                long disTime = System.currentTimeMillis() - currentTime;
                HttpReport.logstatDataReport("login/loginSuccess", null,
                        disTime);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Password login reads only the passport id, with no fallback of the kind
                        // token login has, so the view may receive null.
                        String accountName = KingSoftAccountData.getInstance().getPassportId();
                        mPassportLoginView.onSuccess(code, accountName, msg);
                        mPassportLoginView.hideLoading();
                    }
                });
            }

            @Override
            public void onFailure(final int status, final String msg) {
                // Both the status and the message go to the debug log under the tag "tag" before
                // being reported.
                Log.d("tag", "The failure status is-->" + status);
                Log.d("tag", "The failure msg is-->" + msg);
                /**
                 * 数据上报
                 */
                long disTime = System.currentTimeMillis() - currentTime;
                HttpReport.logstatDataReport("login/loginFailure", msg,
                        disTime);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPassportLoginView.onFailure(status, msg);
                        mPassportLoginView.hideLoading();
                    }
                });
            }
        });
    }

    /**
     * 通行证Token登录
     *
     * @param activity
     */
    public void doTokenLogin(final Activity activity) {
        mPassportLoginView.showLoading();
        /**
         * 数据上报
         */
        final long currentTime = System.currentTimeMillis();

        // A separate event, sent before the request and with no duration, marks that an automatic
        // login began.
        HttpReport.logstatDataReport("login/autoLogin");

        mPassportLoginModel.autoLogin(activity, new IDataResult() {

            @Override
            public void onSuccess(final int code, final String msg) {

                /**
                 * 数据上报
                 */
                long disTime = System.currentTimeMillis() - currentTime;
                HttpReport.logstatDataReport("login/autoLoginSuccess", null,
                        disTime);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String accountName = KingSoftAccountData.getInstance().getPassportId();
                        // When no passport id is held, the expId is used instead, so the view
                        // still gets a name in that case.
                        if(accountName == null){
                            accountName = KingSoftAccountData.getInstance().getExpId();
                        }

                        mPassportLoginView.onSuccess(code, accountName , msg);
                        mPassportLoginView.hideLoading();
                    }
                });
            }

            @Override
            public void onFailure(final int statusCode, final String msg) {

                /**
                 * 数据上报
                 */
                long disTime = System.currentTimeMillis() - currentTime;
                HttpReport.logstatDataReport("login/autoLoginFailure", msg,
                        disTime);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Failure passes the status and message through unchanged, then hides
                        // loading.
                        mPassportLoginView.onFailure(statusCode, msg);
                        mPassportLoginView.hideLoading();
                    }
                });
            }
        });
    }

    /**
     * 快速登录
     *
     * @param activity
     */
    public void doQucikLogin(final Activity activity) {
        mPassportLoginView.showLoading();
        /**
         * 数据上报
         */
        final long currentTime = System.currentTimeMillis();

        // Quick login sends no bean; the model is given only the activity and the callback.
        mPassportLoginModel.quickLogin(activity, new IDataResult() {

            @Override
            public void onSuccess(final int code, final String msg) {

                /**
                 * 数据上报
                 */
                long disTime = System.currentTimeMillis() - currentTime;
                HttpReport.logstatDataReport("login/quickLoginSuccess", null,
                        disTime);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Quick login always reads the expId and never the passport id.
                        String accountName = KingSoftAccountData.getInstance().getExpId();

                        mPassportLoginView.onSuccess(code, accountName, msg);
                        mPassportLoginView.hideLoading();
                    }
                });
            }

            @Override
            public void onFailure(final int statusCode, final String msg) {

                /**
                 * 数据上报
                 */
                long disTime = System.currentTimeMillis() - currentTime;
                // Each login path reports under its own pair of event names; this is the
                // quick-login failure event.
                HttpReport.logstatDataReport("login/quickLoginFailure", msg,
                        disTime);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPassportLoginView.onFailure(statusCode, msg);
                        mPassportLoginView.hideLoading();
                    }
                });
            }
        });
    }

    /**
     * 删除本地保存的快速登录账号记录
     */
    public void deleteQuickLogin(Context context) {
        try {
            // The whole account list is read first and then walked by index.
            ArrayList<AccountInfo> results = DBManager.getInstance(context)
                    .queryAccounts();
            int resultsSize = results.size();
            for (int i = 0; i < resultsSize; ++i) {
                int accountType = results.get(i).accountType;
                String accountName = results.get(i).accountName;
                // Each record whose type equals 3 is deleted by name. An exception ends the pass
                // and is discarded, leaving later matches in place.
                if (accountType == 3) {
                    // 账号类型为3的记录从数据库中删除
                    DBManager.getInstance(context).delete(accountName);
                }
            }
        } catch (Exception e) {
        }
    }
}
