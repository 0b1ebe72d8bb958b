/*
 * Callbacks for the login screen: a loading indicator, and on success a code, the account name and
 * a message.
 */
package com.obdetix.sdk.module.view;

/**
 * 通行证登录界面，PassportLoginPresenter 回调
 */
public interface IPassportLoginView {

    void showLoading();

    void hideLoading();

    void onSuccess(int code, String accountName, String msg);

    void onFailure(int code, String msg);
}
