/*
 * Contract for registration. The type argument picks phone or email. Registering, resending the
 * message and checking for an existing passport all share a RegisterBean and IRegisterResult.
 */
package com.obdetix.sdk.module.model;

import android.app.Activity;

import com.obdetix.sdk.module.bean.RegisterBean;

/**
 * <p>注册model接口（type 1 手机，2 邮箱）</p>
 */
public interface IRegisterModel {

	void doRegister(Activity activity, RegisterBean registerBean, int type, IRegisterResult iRegisterResult);

	void reSendMsg(Activity activity, RegisterBean registerBean, int type, IRegisterResult iRegisterResult);

	void isExitPassport(Activity activity, RegisterBean registerBean, int type, IRegisterResult iRegisterResult);
}
