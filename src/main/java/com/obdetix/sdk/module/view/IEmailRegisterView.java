/*
 * Callbacks for the email registration screen: a loading indicator, a RegisterBean with its code
 * on success, and a message on failure.
 */
package com.obdetix.sdk.module.view;

import com.obdetix.sdk.module.bean.RegisterBean;

/**
 * 邮箱注册界面，RegisterPresenter 回调（与 IPhoneRegisterView 互不相干）
 */
public interface IEmailRegisterView {

    void showLoading();

    void hideLoading();

    void onSuccess(int code, RegisterBean registerBean);

    void onFailure(int code, String msg);
}
