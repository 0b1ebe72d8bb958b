/*
 * Contract for submitting real-name data from an AuthBean, with the outcome reported through
 * IDataResult.
 */
package com.obdetix.sdk.module.model;

import android.app.Activity;

import com.obdetix.sdk.module.bean.AuthBean;

/**
 * <p>实名认证model接口</p>
 */
public interface IAccountAuthenticationModel {

	void onConfirm(Activity activity, AuthBean authBean, IDataResult dataResult);
}
