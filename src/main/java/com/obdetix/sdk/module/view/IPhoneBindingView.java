/*
 * Callbacks for the phone-binding screen: a loading indicator around the request, then a code and
 * a message on either outcome.
 */
package com.obdetix.sdk.module.view;

/**
 * 绑定手机号界面，PhoneBindingPresenter 回调
 */
public interface IPhoneBindingView {

    void showLoading();

    void hideLoading();

    void onSuccess(int code, String msg);

    void onFailure(int code, String msg);
}
