/*
 * Drives a two-step forgotten-password flow. forgetPwd looks up the account for a passport id and
 * fills the bean with its contact details. resetPwd then submits the new password and may store an
 * auto-login token. forgetPwd keeps the bean in mForgetpwdBean so the private request callback can
 * write email, phone and display text into it, then hand the same object back with code 7. Both
 * steps report server refusals and transport failures through IForgetPwdResult, using code 100 for
 * network failures.
 */
package com.obdetix.sdk.module.model;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.obdetix.sdk.api.http.Http;
import com.obdetix.sdk.api.http.HttpMethod;
import com.obdetix.sdk.module.bean.ForgetpwdBean;
import com.obdetix.sdk.module.dataresult.ForgetPasswordResult;
import com.obdetix.sdk.module.dataresult.ViewType;
import com.obdetix.sdk.utils.AndroidUtil;
import com.obdetix.sdk.utils.CommonMethod;
import com.obdetix.sdk.utils.SdkPreference;

import org.json.JSONObject;

/**
 * <p>忘记密码的Modal，实现IForgetPasswordModel接口</p>
 *
 */
public class ForgetPasswordModel implements IForgetPasswordModel{
	
	/**
	 * The lookup callback reads this field instead of a captured parameter, so it always works on
	 * the bean stored by the most recent forgetPwd call.
	 */
	private ForgetpwdBean mForgetpwdBean;
	@Override
	public void forgetPwd(Activity activity, final ForgetpwdBean forgetpwdBean,
			final IForgetPwdResult iForgetPwdResult) {
		if(activity!=null && forgetpwdBean!=null){
			this.mForgetpwdBean=forgetpwdBean;
			// The keyboard is hidden before validation, so it closes even when the empty-id toast
			// follows.
			AndroidUtil.hideKeyBoard(activity);
			String passportId=forgetpwdBean.getPassportId();
			// An empty passport id stops here with a toast, and iForgetPwdResult is not called.
			if(TextUtils.isEmpty(passportId)){
				CommonMethod.runOnUiToast(activity, "账户不能为空",Toast.LENGTH_SHORT);
			}else{
				//向服务器发送查询指令
				forgetPassword(activity, iForgetPwdResult);
			}
		}
	}

	/**
	 * 网络查询回调
	 * @param activity
	 * @param iForgetPwdResult
	 */
	private void forgetPassword(Activity activity, 
			final IForgetPwdResult iForgetPwdResult) {
		// Sends mForgetpwdBean, so forgetPwd must have stored it before this runs.
		HttpMethod.forgetPasswordcall(activity, mForgetpwdBean, new Http.RequestListener() {
			@Override
			public void onSuccess(String result) {
					ForgetPasswordResult fpResult=new ForgetPasswordResult();
					fpResult.fromJSON(result);
					if(fpResult.getReturnCode()==1){
						mForgetpwdBean.setEmail(fpResult.getEmail());
						mForgetpwdBean.setPhoneNumber(fpResult.getPhone());
						// The display text prefers the email form. For example, a null email
						// display with a non-null phone display uses the phone display.
						mForgetpwdBean.setPassportDisplay(fpResult.getEmailDisplay()==null?
								fpResult.getPhoneDisplay():fpResult.getEmailDisplay());
						iForgetPwdResult.onSuccess(7,mForgetpwdBean);
					}else{
					
						iForgetPwdResult.onFailure(8,fpResult.getMsg());
					}
			}
			@Override
			public void onFailure(int statusCode) {
				iForgetPwdResult.onFailure(100,"网络异常");
			}
		});
	}

	@Override
	public void resetPwd(Activity activity, final ForgetpwdBean forgetpwdBean,
			final IForgetPwdResult iForgetPwdResult) {
		if(activity!=null && forgetpwdBean!=null){
			
			HttpMethod.resetPasswordcall(activity, forgetpwdBean, new Http.RequestListener() {
				
				@Override
				public void onSuccess(String result) {
					try {

						JSONObject job = new JSONObject(result);
						int returnCode = job.getInt("code");
						String msg=job.getString("msg");
						
						if(returnCode==1){
							// The view type is reset before the token is read, so it stays at 0
							// even if reading the token throws.
							ViewType.setViewType(0);
							
							// A code 1 reply with no token field throws here and fails instead of onSuccess.
							// An empty token leaves the stored token and auto-login untouched.
							String autologinToken = job.getString("token");
							if(!TextUtils.isEmpty(autologinToken)){
								SdkPreference.setAuthToken(autologinToken);
								SdkPreference.setAutoLogin(true);
							}
							
							iForgetPwdResult.onSuccess(9, forgetpwdBean);
							
						} else {
							// Failure reuses code 9, the same code as success, so callers can tell
							// the outcomes apart only by which callback runs.
							iForgetPwdResult.onFailure(9, msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any exception, including a parse error, is reported as code 100 with the
						// same network-error message as a transport failure.
						iForgetPwdResult.onFailure(100,"网络异常");
					}
					
				}
				
				@Override
				public void onFailure(int statusCode) {
					iForgetPwdResult.onFailure(100,"网络异常");
				}
			});
		}
		
	}
	
}
