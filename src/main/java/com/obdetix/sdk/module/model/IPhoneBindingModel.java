/*
 * Contract for phone binding, in two steps: send the SMS code, then submit the binding. Both steps
 * use one PhoneBindingBean and IDataResult.
 */
package com.obdetix.sdk.module.model;

import android.app.Activity;

import com.obdetix.sdk.module.bean.PhoneBindingBean;

/**
 * <p>绑定手机model接口：发送验证码、绑定</p>
 */
public interface IPhoneBindingModel {

	void onSendSms(Activity activity, PhoneBindingBean phoneBindingBean, IDataResult iDataResult);

	void onPhoneBinding(Activity activity, PhoneBindingBean phoneBindingBean, IDataResult iDataResult);
}
