/*
 * Callbacks for the real-name screen: a loading indicator around the request, then a code and a
 * message on success or on failure.
 */
package com.obdetix.sdk.module.view;

/**
 * 实名认证界面，AccountAuthenticationPresenter 回调
 */
public interface IAccountAuthenticationView {

    void showLoading();

    void hideLoading();

    void onSuccess(int code, String msg);

    void onFailure(int code, String msg);
}
