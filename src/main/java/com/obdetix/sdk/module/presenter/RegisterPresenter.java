/*
 * Drives the phone and email registration screens: each flow shows the loading state on the view
 * chosen by type (1 for phone, 2 for email), hands the RegisterBean to a RegisterModel, and on the
 * model's callback logs a report event and posts the result to the view with
 * Activity.runOnUiThread. A presenter holds only the view it was built with, so callers must pass
 * a type that matches it; the other view field stays null. Fixed result codes tell the flows apart
 * for the view: 11/12 first captcha, 16/17 resend and 18/19 register on success, with 14, 15, 20
 * and 21 for failures. deleteQuickLogin stands apart and only touches the local account database.
 */
package com.obdetix.sdk.module.presenter;

import android.app.Activity;
import android.content.Context;

import com.obdetix.sdk.module.bean.AccountInfo;
import com.obdetix.sdk.module.bean.RegisterBean;
import com.obdetix.sdk.module.database.DBManager;
import com.obdetix.sdk.module.model.IRegisterModel;
import com.obdetix.sdk.module.model.IRegisterResult;
import com.obdetix.sdk.module.model.RegisterModel;
import com.obdetix.sdk.module.view.IEmailRegisterView;
import com.obdetix.sdk.module.view.IPhoneRegisterView;
import com.obdetix.sdk.report.HttpReport;

import java.util.ArrayList;

public class RegisterPresenter {
    /**
     * Only one of the two view fields is set, depending on which constructor was used; the model
     * is always a fresh RegisterModel.
     */
    private IEmailRegisterView mIEmailRegisterView;
    private IRegisterModel mIRegisterModel;
    private IPhoneRegisterView mIPhoneRegisterView;

    public RegisterPresenter(IPhoneRegisterView iPhoneRegisterView) {
        this.mIPhoneRegisterView = iPhoneRegisterView;
        this.mIRegisterModel = new RegisterModel();
    }

    public RegisterPresenter(IEmailRegisterView iEmailRegisterView) {
        this.mIEmailRegisterView = iEmailRegisterView;
        this.mIRegisterModel = new RegisterModel();
    }

    /**
     * Asks the model, through isExitPassport, to check the account and send the first captcha;
     * success reaches the view as code 11 (phone) or 12 (email), failure as 15 or 14. Each branch
     * here tests type == 1, so any other type goes to the email view.
     */
    public void doRegisterSendMsg(final Activity activity, final RegisterBean registerBean, final int type) {
        if (type == 1) {
            this.mIPhoneRegisterView.showLoading();
        } else {
            this.mIEmailRegisterView.showLoading();
        }
        // Each view update is posted with runOnUiThread so it runs on the UI thread whatever
        // thread the model calls back on; activity and type are final because the anonymous
        // classes capture them.
        this.mIRegisterModel.isExitPassport(activity, registerBean, type, new IRegisterResult() {
            // The callback's registerBean parameter shadows the method argument, so the view
            // receives the bean the model returns, not the one the caller passed in.
            public void onSuccess(int code, final RegisterBean registerBean) {
                if (type == 1) {
                    HttpReport.logstatDataReport("register/getPhoneRegisterCaptchaSuccess");
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            RegisterPresenter.this.mIPhoneRegisterView.hideLoading();
                            RegisterPresenter.this.mIPhoneRegisterView.onSuccess(11, registerBean);
                        }
                    });
                    // The return keeps the phone path from falling through to the email report and
                    // view update below.
                    return;
                }
                HttpReport.logstatDataReport("register/getMailRegisterCaptchaSuccess");
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        RegisterPresenter.this.mIEmailRegisterView.onSuccess(12, registerBean);
                        RegisterPresenter.this.mIEmailRegisterView.hideLoading();
                    }
                });
            }

            public void onFailure(int statusCode, final String msg) {
                if (type == 1) {
                    HttpReport.logstatDataReport("register/getPhoneRegisterCaptchaFailure", msg);
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            RegisterPresenter.this.mIPhoneRegisterView.onFailure(15, msg);
                            RegisterPresenter.this.mIPhoneRegisterView.hideLoading();
                        }
                    });
                    return;
                }
                HttpReport.logstatDataReport("register/getMailRegisterCaptchaFailure", msg);
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        RegisterPresenter.this.mIEmailRegisterView.onFailure(14, msg);
                        RegisterPresenter.this.mIEmailRegisterView.hideLoading();
                    }
                });
            }
        });
    }

    /**
     * Same shape as doRegisterSendMsg but calls reSendMsg and logs a click event before the
     * request starts; success codes are 16 (phone) and 17 (email), and failures reuse 15 and 14.
     */
    public void doReSendMsg(final Activity activity, final RegisterBean registerBean, final int type) {
        if (type == 1) {
            this.mIPhoneRegisterView.showLoading();
            HttpReport.logstatDataReport("register/clickGetPhoneRegisterCaptcha");
        } else {
            this.mIEmailRegisterView.showLoading();
            HttpReport.logstatDataReport("register/clickGetMailRegisterCaptcha");
        }
        this.mIRegisterModel.reSendMsg(activity, registerBean, type, new IRegisterResult() {
            public void onSuccess(int code, final RegisterBean registerBean) {
                if (type == 1) {
                    HttpReport.logstatDataReport("register/getPhoneRegisterCaptchaSuccess");
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            RegisterPresenter.this.mIPhoneRegisterView.onSuccess(16, registerBean);
                            RegisterPresenter.this.mIPhoneRegisterView.hideLoading();
                        }
                    });
                    return;
                }
                HttpReport.logstatDataReport("register/getMailRegisterCaptchaSuccess");
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        RegisterPresenter.this.mIEmailRegisterView.onSuccess(17, registerBean);
                        RegisterPresenter.this.mIEmailRegisterView.hideLoading();
                    }
                });
            }

            public void onFailure(int statusCode, final String msg) {
                // Here email is the tested branch and phone the fallthrough; for type 1 or 2 the
                // view chosen matches the success path.
                if (type == 2) {
                    HttpReport.logstatDataReport("register/getMailRegisterCaptchaFailure", msg);
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            RegisterPresenter.this.mIEmailRegisterView.onFailure(14, msg);
                            RegisterPresenter.this.mIEmailRegisterView.hideLoading();
                        }
                    });
                    return;
                }
                HttpReport.logstatDataReport("register/getPhoneRegisterCaptchaFailure", msg);
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        RegisterPresenter.this.mIPhoneRegisterView.onFailure(15, msg);
                        RegisterPresenter.this.mIPhoneRegisterView.hideLoading();
                    }
                });
            }
        });
    }

    /**
     * Submits the registration itself and logs no report events. Type 2 reaches the email view
     * with 19 on success or 21 on failure; any other type goes to the phone view with 18 or 20.
     * The model's own code and statusCode are not passed on, only the fixed code with the bean or
     * message.
     */
    public void doRegister(final Activity activity, final RegisterBean registerBean, final int type) {
        if (type == 1) {
            this.mIPhoneRegisterView.showLoading();
        } else {
            this.mIEmailRegisterView.showLoading();
        }
        this.mIRegisterModel.doRegister(activity, registerBean, type, new IRegisterResult() {
            public void onSuccess(int code, final RegisterBean registerBean) {
                if (type == 2) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            RegisterPresenter.this.mIEmailRegisterView.onSuccess(19, registerBean);
                            RegisterPresenter.this.mIEmailRegisterView.hideLoading();
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            RegisterPresenter.this.mIPhoneRegisterView.onSuccess(18, registerBean);
                            RegisterPresenter.this.mIPhoneRegisterView.hideLoading();
                        }
                    });
                }
            }

            public void onFailure(int statusCode, final String msg) {
                if (type == 2) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            RegisterPresenter.this.mIEmailRegisterView.onFailure(21, msg);
                            RegisterPresenter.this.mIEmailRegisterView.hideLoading();
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            RegisterPresenter.this.mIPhoneRegisterView.onFailure(20, msg);
                            RegisterPresenter.this.mIPhoneRegisterView.hideLoading();
                        }
                    });
                }
            }
        });
    }

    /**
     * Removes from the local account store every saved account whose accountType is 3, deleting
     * each by accountName. Any exception, including one from a null list, is caught and dropped,
     * so the call never throws and may stop after deleting only some entries.
     */
    public void deleteQuickLogin(Context context) {
        try {
            ArrayList<AccountInfo> accountInfos = DBManager.getInstance(context).queryAccounts();
            // The size is read once before the loop; the loop only reads the list and deletes by
            // name through DBManager.
            int size = accountInfos.size();
            for (int i = 0; i < size; i++) {
                int accountType = accountInfos.get(i).accountType;
                String accountName = accountInfos.get(i).accountName;
                if (accountType == 3) {
                    DBManager.getInstance(context).delete(accountName);
                }
            }
        } catch (Exception e) {
        }
    }
}
