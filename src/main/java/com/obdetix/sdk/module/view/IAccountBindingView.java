/*
 * Callbacks for the passport-binding screen: a loading indicator around the request, then a code
 * and a message on either outcome.
 */
package com.obdetix.sdk.module.view;

/**
 * 游客绑定通行证界面，AccountBindingPresenter 回调
 */
public interface IAccountBindingView {

    void showLoading();

    void hideLoading();

    void onSuccess(int code, String msg);

    void onFailure(int code, String msg);
}
