/*
 * Wraps three login requests: password login, token login and quick registration of an experience
 * player. Each parses the `code` and `msg` fields of the reply and reports through IDataResult.
 * Success and failure codes come in pairs per method (1/2, 3/4, 5/6), and a failed request reports
 * 100. Only password login changes stored state, turning auto-login on after a code 1 reply.
 */
package com.obdetix.sdk.module.model;

import android.app.Activity;
import android.util.Log;

import com.obdetix.sdk.api.http.Http;
import com.obdetix.sdk.api.http.HttpMethod;
import com.obdetix.sdk.module.bean.PassportLoginBean;
import com.obdetix.sdk.utils.SdkPreference;

import org.json.JSONObject;

/**
 * <p>登录model,实现IPassportLoginModel接口</p>

 */
public class PassportLoginModel implements IPassportLoginModel {


	@Override
	public void doLogin(Activity activity, PassportLoginBean loginBean,
			final IDataResult iResult) {
		HttpMethod.loginCall(activity, loginBean, new Http.RequestListener() {
			@Override
			public void onSuccess(String result) {
				try { 
					Log.d("test", "The login result is received");

					JSONObject job = new JSONObject(result);
					int returnCode = job.getInt("code");
					String msg = job.getString("msg");
					if(returnCode==1){
						// Auto-login is switched on only here; autoLogin and quickLogin leave the
						// preference as it is.
						SdkPreference.setAutoLogin(true);
						iResult.onSuccess(1, msg);
					}else{
						iResult.onFailure(2, msg);
					}
				} catch (Exception e) {
					// A reply that is not JSON, or that lacks `code` or `msg`, is only printed;
					// iResult gets no callback.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode) {
				iResult.onFailure(100,"网络异常");

			}
		});
	}


	@Override
	public void autoLogin(Activity activity, final IDataResult iResult) {
		
		// No credentials come from the caller; the request is built entirely inside
		// tokenLoginCall.
		HttpMethod.tokenLoginCall(activity,new Http.RequestListener() {

			@Override
			public void onSuccess(String result) {
				
				try { 
					Log.d("test", "The autoLogin result is received");

					JSONObject job = new JSONObject(result);
					int returnCode = job.getInt("code");
					String msg = job.getString("msg");
					if(returnCode==1){
						iResult.onSuccess(3, msg);
					}else{
						iResult.onFailure(4, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}

			@Override
			public void onFailure(int statusCode) {
				iResult.onFailure(100,"网络异常");

			}
		});

	}


	@Override
	public void quickLogin(Activity activity, final IDataResult iResult) {
		// Quick login goes through registerExpPlayerCall; code 1 reports 5 with the server
		// message, and any other code reports 6.
		HttpMethod.registerExpPlayerCall(activity, new Http.RequestListener() {
			
			@Override
			public void onSuccess(String result) {
					
				Log.d("test", "The quick login result is received");
				
				try {

					JSONObject job = new JSONObject(result);
					int returnCode = job.getInt("code");
					String msg=job.getString("msg");

					if(returnCode==1){
						iResult.onSuccess(5, msg);
					}else{
						iResult.onFailure(6, msg);
					}
	
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
			@Override
			public void onFailure(int statusCode) {

				iResult.onFailure(100,"网络异常");
				
			}
		});
		
	}

}
