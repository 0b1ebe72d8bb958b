/*
 * Drives passport binding and the clearing of quick-login records for an account-binding view.
 * doPassportBinding shows loading, sends the PassportBindingBean through an AccountBindingModel
 * and times the round trip for HttpReport. It then posts the outcome to the activity's UI thread.
 * deleteQuickLogin works only on the local DBManager store and touches no view.
 */
package com.obdetix.sdk.module.presenter;

import android.app.Activity;
import android.content.Context;

import com.obdetix.sdk.module.bean.AccountInfo;
import com.obdetix.sdk.module.bean.PassportBindingBean;
import com.obdetix.sdk.module.database.DBManager;
import com.obdetix.sdk.module.model.AccountBindingModel;
import com.obdetix.sdk.module.model.IAccountBindingModel;
import com.obdetix.sdk.module.model.IDataResult;
import com.obdetix.sdk.module.view.IAccountBindingView;
import com.obdetix.sdk.report.HttpReport;

import java.util.ArrayList;

/**
 * 帐号绑定界面使用的Presenter层
 */

public class AccountBindingPresenter {

    private IAccountBindingView mAccountBindingView;

    private IAccountBindingModel mAccountBindingModel;

    public AccountBindingPresenter(IAccountBindingView iAccountBindingView) {
        this.mAccountBindingView = iAccountBindingView;
        this.mAccountBindingModel = new AccountBindingModel();
    }

    /**
     * The activity is final so the callbacks can reach it; it both starts the model call and runs
     * the UI-thread work.
     */
    public void doPassportBinding(final Activity activity, PassportBindingBean passportBindingBean) {
        mAccountBindingView.showLoading();

        /**
         * 数据上报
         */
        final long currentTime = System.currentTimeMillis();
        // Elapsed time is measured from the moment before this call; an answer 800 ms later is
        // reported as 800.
        mAccountBindingModel.onBindPassport(activity, passportBindingBean, new IDataResult() {

            @Override
            public void onSuccess(final int code, final String msg) {

                /**
                 * 数据上报
                 */
                long disTime = System.currentTimeMillis() - currentTime;
                HttpReport.logstatDataReport("bindAccount/bindAccountSuccess", null,
                        disTime);
                // Here the view is told the result first and the loading state is hidden
                // afterwards, the reverse of the order used in AccountAuthenticationPresenter.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAccountBindingView.onSuccess(code, msg);
                        mAccountBindingView.hideLoading();
                    }
                });
            }

            @Override
            public void onFailure(final int statusCode, final String msg) {
                /**
                 * 数据上报
                 */
                long disTime = System.currentTimeMillis() - currentTime;
                // The failure message is passed along with the event name and the elapsed time.
                HttpReport.logstatDataReport("bindAccount/bindAccountFailure", msg,
                        disTime);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAccountBindingView.onFailure(statusCode, msg);
                        mAccountBindingView.hideLoading();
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
            // Every stored account is read once, and the loop walks that list by index while
            // deleting rows by name.
            ArrayList<AccountInfo> results = DBManager.getInstance(context)
                    .queryAccounts();
            int resultsSize = results.size();
            for (int i = 0; i < resultsSize; ++i) {
                int accountType = results.get(i).accountType;
                String accountName = results.get(i).accountName;
                // Each matching record is deleted by its accountName, with one delete call per
                // match. An exception from the database ends the pass and is dropped, so later
                // matches stay stored.
                if (accountType == 3) {
                    // 账号类型为3的记录从数据库中删除
                    DBManager.getInstance(context).delete(accountName);
                }
            }
        } catch (Exception e) {
        }
    }
}
