/*
 * Binds a passport to the account with one HTTP call and maps the `code` field of the JSON reply
 * onto IDataResult. A code of 1 gives onSuccess(25, msg), any other code gives onFailure(26, msg),
 * and a failed request gives onFailure(100) with a network-error message.
 */
package com.obdetix.sdk.module.model;

import android.app.Activity;

import com.obdetix.sdk.api.http.Http;
import com.obdetix.sdk.api.http.HttpMethod;
import com.obdetix.sdk.module.bean.PassportBindingBean;
import com.obdetix.sdk.utils.JSONObjectUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountBindingModel implements IAccountBindingModel {

	@Override
	public void onBindPassport(Activity activity,
			PassportBindingBean passportBindingBean,
			final IDataResult iDataResult) {

		// With a null activity or bean nothing is sent and iDataResult is never called.
		if(activity!=null && passportBindingBean!=null ){
			HttpMethod.bindPassportCall(activity, passportBindingBean, new Http.RequestListener() {
				@Override
				public void onSuccess(String result) {
					
					JSONObject job;
					try {
						job = JSONObjectUtil.getJsonObj(result);
						int returnCode = job.getInt("code");
						String message = job.getString("msg");
						
						if(returnCode==1){
							iDataResult.onSuccess(25,message);
						}else{
							iDataResult.onFailure(26,message);
						}
					} catch (JSONException e) {
						// A JSONException from a missing `code` or `msg` field ends here with no
						// callback.
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int statusCode) {

					iDataResult.onFailure(100,"网络异常");

				}
			});	
		}
	}

}
