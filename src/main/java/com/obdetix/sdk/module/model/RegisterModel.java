/*
 * Runs account registration, where type 1 is reported under phone statistics keys. isExitPassport
 * checks whether the passport is free and, on code 701, sends a verification code through sendMsg.
 * reSendMsg calls sendMsg directly, and doRegister then submits the registration and times it for
 * statistics. Every outcome goes to IRegisterResult: the RegisterBean is passed back on success,
 * the server message on failure, and 100 on a failed request.
 */
package com.obdetix.sdk.module.model;

import android.app.Activity;

import com.obdetix.sdk.api.http.Http;
import com.obdetix.sdk.api.http.HttpMethod;
import com.obdetix.sdk.module.bean.RegisterBean;
import com.obdetix.sdk.module.dataresult.ViewType;
import com.obdetix.sdk.report.HttpReport;
import com.obdetix.sdk.utils.JSONObjectUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>注册Modal,实现IRegisterModel接口</p>
 *
 */
public class RegisterModel implements IRegisterModel {

	
	@Override
	public void doRegister(Activity activity,
			final RegisterBean registerBean,final int type,final IRegisterResult iRegisterResult) {
		if(activity!=null && registerBean!=null){
			
			// Captured before the request so the callback can compute elapsed milliseconds. For
			// example, a start of 1000 and a reply at 1350 reports 350.
			final long currentTime=System.currentTimeMillis(); //注册的开始时间
			
			//确定注册
			HttpMethod.registerCall(activity, registerBean, new Http.RequestListener() {
				
				@Override
				public void onSuccess(String result) {
					try{

						JSONObject job = new JSONObject(result);
						int returnCode = job.getInt("code");
						String message = job.getString("msg");
						// Code 708 is treated like 1, as a success for both reporting and the
						// callback.
						if(returnCode==1||returnCode==708){
							long disTime=System.currentTimeMillis()-currentTime; //注册过程所花费的时间
							
							// A bind value of 1003 takes priority over type, so a registration in
							// the bind flow is reported under bindAccount whatever the type.
							if(ViewType.getBind()==1003){
								HttpReport.logstatDataReport("bindAccount/registerAndBindAccountSuccess",null,disTime);
							}else if(type==1){
								HttpReport.logstatDataReport("register/phoneRegisterSuccess",null,disTime);
							}else{
								HttpReport.logstatDataReport("register/mailRegisterSuccess",null,disTime);
							}
							
							// The success code depends on type alone: 1 gives 18, and any other
							// value gives 19.
							if(type==1){
								iRegisterResult.onSuccess(18,registerBean);
							}else{
								iRegisterResult.onSuccess(19,registerBean);
							}
						}else{
							//注册失败的统计
							long disTime=System.currentTimeMillis()-currentTime; //注册过程所花费的时间
							if(ViewType.getBind()==1003){
								HttpReport.logstatDataReport("bindAccount/registerAndBindAccountFailure",message,disTime);
							}else if(type==2){
								HttpReport.logstatDataReport("register/mailRegisterFailure",message,disTime);
							}else{
								HttpReport.logstatDataReport("register/phoneRegisterFailure",message,disTime);
							}
							// Failure reports 23 for every type, including the bind flow.
							iRegisterResult.onFailure(23,message);
						}
					}catch(JSONException e){
						e.printStackTrace();
					}	
				}
				
				@Override
				public void onFailure(int statusCode) {
					iRegisterResult.onFailure(100,"网络异常");

				}
			});		
		}	
	}

	@Override
	public void reSendMsg(Activity activity, final RegisterBean registerBean,
			int type, IRegisterResult iRegisterResult) {
		// Skips the existence check that isExitPassport performs and sends the code straight away,
		// with no null check on activity or bean.
		sendMsg(activity, registerBean, type, iRegisterResult);
	}
	
	/**
	 * 发送验证码 
	 * @param activity
	 * @param registerBean
	 * @param type
	 * @param registerResult
	 */
	private void sendMsg(Activity activity, final RegisterBean registerBean,
			final int type, final IRegisterResult registerResult){
		HttpMethod.sendMsgCall(activity, registerBean, type, new Http.RequestListener() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject job = JSONObjectUtil.getJsonObj(result);
					int returnCode = job.getInt("code");
					String message = job.getString("msg");
					// Success needs both a matching type and code 1. Type 1 gives 11 and type 2
					// gives 17; any other type is reported as failure 13 even when the code is 1.
					if(type==1&&returnCode==1){
						
						registerResult.onSuccess(11,registerBean);
			
					}else if(type==2&&returnCode==1){

						registerResult.onSuccess(17,registerBean);
			
					}else{
						
						registerResult.onFailure(13,message);
			
					}			
				} catch (Exception ex) {
					// A parse error is only printed; registerResult gets no callback.
					ex.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode) {
			
				registerResult.onFailure(100,"网络异常");
		
			}
		});
	}

	@Override
	public void isExitPassport(final Activity activity,final RegisterBean registerBean,
			final int type, final IRegisterResult iRegisterResult) {
		if(activity!=null && registerBean!=null){
			HttpMethod.isExistPassportCall(activity, registerBean, type, true, new Http.RequestListener() {
				
				@Override
				public void onSuccess(String result) {
					try {
						JSONObject jsonPassport = new JSONObject(result);
						int code = jsonPassport.getInt("code");
				        String message = jsonPassport.getString("msg");
				        // Only code 701 lets the flow continue to sendMsg; every other code,
				        // including 1, fails with 22 and the server message.
				        if(701==code){
				        	//发送验证码
				        	sendMsg(activity, registerBean, type, iRegisterResult);
				        }else{
				        	iRegisterResult.onFailure(22,message);
				        }
					} catch (JSONException e) {//返回结果不为JSON，就说明接口有问题
						
					}
					
				}
				
				@Override
				public void onFailure(int statusCode) {
					// A failed existence check reports 100 and never reaches sendMsg.
					iRegisterResult.onFailure(100,"网络异常");
				}
			});
		}
		
	}

}
