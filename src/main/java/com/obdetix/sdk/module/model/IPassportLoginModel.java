/*
 * Contract for three login paths: credentials from a PassportLoginBean, token auto login, and
 * quick login. Each path answers through IDataResult.
 */
package com.obdetix.sdk.module.model;

import android.app.Activity;

import com.obdetix.sdk.module.bean.PassportLoginBean;

/**
 * <p>登录model接口：密码登录、token自动登录、快速（游客）登录</p>
 */
public interface IPassportLoginModel {

	void doLogin(Activity activity, PassportLoginBean loginBean, IDataResult iResult);

	void autoLogin(Activity activity, IDataResult iResult);

	void quickLogin(Activity activity, IDataResult iResult);
}
