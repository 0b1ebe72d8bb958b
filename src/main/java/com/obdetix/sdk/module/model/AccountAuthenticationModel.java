/*
 * Sends an account confirmation request for an AuthBean and turns the reply into an IDataResult
 * callback. A return code of 1 reports 23 with the server message, any other code reports 24, and
 * a failed request reports 100 with a network-error message.
 */
package com.obdetix.sdk.module.model;

import android.app.Activity;

import com.obdetix.sdk.api.http.Http;
import com.obdetix.sdk.api.http.HttpMethod;
import com.obdetix.sdk.module.bean.AuthBean;
import com.obdetix.sdk.module.dataresult.BaseResult;

/**
 * <p>账号认证Modal,实现IAccountAuthenticationModel</p>
 */
public class AccountAuthenticationModel implements IAccountAuthenticationModel {

	@Override
	public void onConfirm(Activity activity, AuthBean authBean, final IDataResult dataResult) {

		HttpMethod.accountConfirmCall(activity, authBean, new Http.RequestListener() {
			
			@Override
			public void onSuccess(String result) {

				BaseResult bResult = new BaseResult();
				bResult.fromJSON(result);
				if(bResult.getReturnCode()==1){
					//认证成功
					dataResult.onSuccess(23,bResult.getMsg());
				}else{
					dataResult.onFailure(24,bResult.getMsg());
				}

			}
			
			@Override
			public void onFailure(int statusCode) {
				dataResult.onFailure(100,"网络异常");

			}
		});

	}

}
