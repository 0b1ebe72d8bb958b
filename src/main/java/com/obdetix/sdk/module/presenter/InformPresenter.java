/*
 * Serves the user-info screen. getAccounts lists saved account names from DBManager for a spinner.
 * doTokenLogin logs in through the autoLogin method of a PassportLoginModel. That login can first
 * store the account type and token, then shows loading, times the request for HttpReport and posts
 * the result to the activity's UI thread.
 */
package com.obdetix.sdk.module.presenter;

import android.app.Activity;
import android.content.Context;

import com.obdetix.sdk.module.bean.AccountInfo;
import com.obdetix.sdk.module.database.DBManager;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.module.model.IDataResult;
import com.obdetix.sdk.module.model.IPassportLoginModel;
import com.obdetix.sdk.module.model.PassportLoginModel;
import com.obdetix.sdk.module.view.IUserInformView;
import com.obdetix.sdk.report.HttpReport;
import com.obdetix.sdk.utils.SdkPreference;

import java.util.ArrayList;

/**
 * 用户信息界面登录按钮的Presenter层
 */

public class InformPresenter {

    private IPassportLoginModel mPassportLoginModel;
    private IUserInformView mUserInformView;

    public InformPresenter(IUserInformView userInformView) {
        this.mUserInformView = userInformView;
        this.mPassportLoginModel = new PassportLoginModel();
    }

    /**
     * 返回展示Spinner中账号列表，显示最近登录的六个
     *
     * @param context
     * @return
     */
    public String[] getAccounts(Context context) {
        // Stays null when no accounts are stored or when the query throws, so callers must handle
        // a null array.
        String[] accounts = null;
        try {
            ArrayList<AccountInfo> results = DBManager.getInstance(context)
                    .queryAccounts();
            int resultSize = results.size();
            if (resultSize < 1) {
                accounts = null;
            } else if (resultSize < 6) {
                accounts = new String[resultSize];
                for (int i = 0; i < resultSize; i++) {
                    accounts[i] = results.get(i).accountName;
                }
            } else {
                // With six or more rows only the last six are kept, filled from the end so their
                // order is preserved. For eight rows, results 7 down to 2 land in slots 5 down to
                // 0.
                accounts = new String[6];
                int resultIndex = resultSize - 1;
                int accountIndex = 5;
                // Runs while resultIndex is at least size − 6, which is exactly six passes.
                while (resultIndex >= resultSize - 6) {
                    accounts[accountIndex--] = results.get(resultIndex--).accountName;
                }
            }
        } catch (Exception e) {

        }
        return accounts;
    }

    public void doTokenLogin(final Activity activity, String token, int accountType, boolean saveAndAuto) {

        // The account type and token are written to KingSoftAccountData and SdkPreference only
        // when saveAndAuto is true. autoLogin itself receives just the activity and the callback.
        if(saveAndAuto){
            KingSoftAccountData.getInstance().setAccountType(accountType);
            SdkPreference.setAuthToken(token);
        }
        mUserInformView.showLoading();
        /**
         * 数据上报
         */
        final long currentTime = System.currentTimeMillis();
        mPassportLoginModel.autoLogin(activity, new IDataResult() {

            @Override
            public void onSuccess(final int code, final String msg) {

                /**
                 * 数据上报
                 */
                long disTime = System.currentTimeMillis() - currentTime;
                HttpReport.logstatDataReport("userCenter/loginListAccountSuccess", null,
                        disTime);
                // The view gets the result before loading is hidden.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mUserInformView.onSuccess(code,msg);
                        mUserInformView.hideLoading();
                    }
                });
            }

            @Override
            public void onFailure(final int status, final String msg) {

                /**
                 * 数据上报
                 */
                long disTime = System.currentTimeMillis() - currentTime;
                HttpReport.logstatDataReport("userCenter/loginListAccountFailure", msg,
                        disTime);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view receives only the status; the message goes only to the report.
                        mUserInformView.onFailure(status);
                        mUserInformView.hideLoading();
                    }
                });
            }
        });
    }
}
