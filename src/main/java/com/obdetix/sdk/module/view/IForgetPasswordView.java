/*
 * Callbacks for the password-recovery screen: a loading indicator, a ForgetpwdBean with its code
 * on success, and a message on failure.
 */
package com.obdetix.sdk.module.view;

import com.obdetix.sdk.module.bean.ForgetpwdBean;

/**
 * 忘记密码界面，ForgetPasswordPresenter 回调
 */
public interface IForgetPasswordView {

    void showLoading();

    void hideLoading();

    void onSuccess(int code, ForgetpwdBean forgetpwdBean);

    void onFailure(int code, String msg);
}
