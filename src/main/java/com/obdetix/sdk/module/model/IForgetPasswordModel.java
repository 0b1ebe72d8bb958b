/*
 * Contract for the two password-recovery steps. Both take a ForgetpwdBean and answer through
 * IForgetPwdResult, which returns a bean on success.
 */
package com.obdetix.sdk.module.model;

import android.app.Activity;

import com.obdetix.sdk.module.bean.ForgetpwdBean;

/**
 * <p>忘记密码model接口：查询账号并发送验证码、重置密码</p>
 */
public interface IForgetPasswordModel {

	void forgetPwd(Activity activity, ForgetpwdBean forgetpwdBean, IForgetPwdResult iForgetPwdResult);

	void resetPwd(Activity activity, ForgetpwdBean forgetpwdBean, IForgetPwdResult iForgetPwdResult);
}
