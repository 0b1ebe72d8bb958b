/*
 * Handles phone binding in two requests. onSendSms asks the server to send a verification SMS for
 * a PhoneBindingBean, and onPhoneBinding submits the binding. Both parse the `code` and `msg`
 * fields of the JSON reply and answer through IDataResult: 27/28 for the SMS, 29/30 for the
 * binding, and 100 for a failed request. Only a successful binding writes to the shared
 * KingSoftAccountData singleton, storing the masked number and marking the phone as bound.
 */
package com.obdetix.sdk.module.model;

import android.app.Activity;

import com.obdetix.sdk.api.http.Http;
import com.obdetix.sdk.api.http.HttpMethod;
import com.obdetix.sdk.module.bean.PhoneBindingBean;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.utils.JSONObjectUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneBindingModel implements IPhoneBindingModel {

	@Override
	public void onSendSms(Activity activity,
			PhoneBindingBean phoneBindingBean, final IDataResult iDataResult) {

		// With a null activity or bean nothing is sent and no callback runs.
		if(activity!=null && phoneBindingBean!=null ){
			HttpMethod.sendPhoneBindingMsgCall(activity, phoneBindingBean, new Http.RequestListener() {
				
				@Override
				public void onSuccess(String result) {
					
					JSONObject job;
					try {
						job = JSONObjectUtil.getJsonObj(result);
						int returnCode = job.getInt("code");
						String message = job.getString("msg");
						
						if(returnCode==1){
							iDataResult.onSuccess(27,message);
						}else{
							iDataResult.onFailure(28,message);
						}
					} catch (JSONException e) {
						// A reply without `code` or `msg` ends here without informing iDataResult.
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

	@Override
	public void onPhoneBinding(Activity activity,
			PhoneBindingBean phoneBindingBean, final IDataResult iDataResult) {
		
		if(activity!=null && phoneBindingBean!=null ){
			HttpMethod.bindPhoneCall(activity, phoneBindingBean, new Http.RequestListener() {
				@Override
				public void onSuccess(String result) {
					
					JSONObject job;
					try {
						job = JSONObjectUtil.getJsonObj(result);
						int returnCode = job.getInt("code");
						String message = job.getString("msg");
						if(returnCode==1){
							// fuzzyMobile is read before any state changes, so a code 1 reply
							// without it throws and leaves KingSoftAccountData untouched with no
							// callback.
							String fuzzyMobile = job.getString("fuzzyMobile");
							KingSoftAccountData.getInstance().setFuzzyMobile(fuzzyMobile);
							// The bound flag is set only after the number is stored, so the
							// singleton never reports bound without a fuzzy number from this call.
							KingSoftAccountData.getInstance().setBindPhone(true);
							iDataResult.onSuccess(29,message);
						}else{
							
							iDataResult.onFailure(30,message);
						}
					} catch (JSONException e) {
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
