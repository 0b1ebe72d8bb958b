/*
 * Callbacks for the user center: a loading indicator, a code and message on success, and a bare
 * code on failure.
 */
package com.obdetix.sdk.module.view;

/**
 * 用户中心界面，InformPresenter 回调（失败时只带状态码）
 */
public interface IUserInformView {

    void showLoading();

    void hideLoading();

    void onSuccess(int code, String msg);

    void onFailure(int code);
}
