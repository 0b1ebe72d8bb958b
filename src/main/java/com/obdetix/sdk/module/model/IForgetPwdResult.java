/*
 * Callback for password recovery: success carries a bean, and failure carries a message.
 */
package com.obdetix.sdk.module.model;

import com.obdetix.sdk.module.bean.ForgetpwdBean;

/**
 * <p>忘记密码model的结果回调</p>
 */
public interface IForgetPwdResult {

	void onSuccess(int code, ForgetpwdBean bean);

	void onFailure(int code, String msg);
}
