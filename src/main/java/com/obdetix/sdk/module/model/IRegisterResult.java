/*
 * Callback for registration: success carries a RegisterBean, and failure carries a message.
 */
package com.obdetix.sdk.module.model;

import com.obdetix.sdk.module.bean.RegisterBean;

/**
 * <p>注册model的结果回调</p>
 */
public interface IRegisterResult {

	void onSuccess(int code, RegisterBean bean);

	void onFailure(int code, String msg);
}
