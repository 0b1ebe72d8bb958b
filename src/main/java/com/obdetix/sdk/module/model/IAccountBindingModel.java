/*
 * Contract for binding a passport from a PassportBindingBean, with the outcome reported through
 * IDataResult.
 */
package com.obdetix.sdk.module.model;

import android.app.Activity;

import com.obdetix.sdk.module.bean.PassportBindingBean;

/**
 * <p>游客绑定通行证model接口</p>
 */
public interface IAccountBindingModel {

	void onBindPassport(Activity activity, PassportBindingBean passportBindingBean, IDataResult iDataResult);
}
