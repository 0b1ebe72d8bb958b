/*
 * Forwards game-side calls to the account, payment, config and reporting helpers through a lazily
 * created singleton. initSDK stores the app id and key, logs a start event, and then reports
 * success or failure to the listener. Login, logout, pay and the user center are handed to
 * KingSoftAccount. Pay and the user center are skipped when AndroidUtil.isFastClick() reports
 * true.
 */
package com.obdetix.sdk.config;

import android.content.Context;
import android.os.Bundle;

import com.obdetix.sdk.module.bean.SaveAccount;
import com.obdetix.sdk.module.dataresult.KingSoftAccount;
import com.obdetix.sdk.module.pay.PayCommander;
import com.obdetix.sdk.report.HttpReport;
import com.obdetix.sdk.utils.AndroidUtil;
import com.obdetix.sdk.utils.Hashon;

import java.util.HashMap;

import org.json.JSONException;

/**
 * SDK应用中心入口
 */
public class KSGameSdk {

    private static KSGameSdk ksGameSdk = null;
    
    private static final String CLASS_NAME = KSGameSdk.class.getSimpleName();
    private static final String APPID = "appid";
    private static final String APPKEY = "appkey";
    
    private KSGameSdk() {
    	
    }
    
    public static KSGameSdk getInstance() {
    	
    	// Both checks run under the same class lock, so the first call creates the instance and
    	// every later call returns it.
    	synchronized (KSGameSdk.class) {
    		
    		if(ksGameSdk == null) {
    			
    			synchronized (KSGameSdk.class) {
    				
    				if(ksGameSdk == null) {
    					
    					ksGameSdk = new KSGameSdk();
    				}
    			}
    		}
    	}
    	
    	return ksGameSdk;
    	
    }
    
    /**
     * 初始化SDK
     * @param context 上下文
     * @param debugMode 是否是调试模式
     * @param listener 回调实例
     * @throws KSCallbackListenerNullException
     */
    public void initSDK(Context context, boolean debugMode, String appid, String appkey, KSCallbackListener<String> listener) throws KSCallbackListenerNullException {
    	
    	Session.setDebug(debugMode);
    	
    	// The id and key are stored before the null check below, so a failing call still replaces
    	// the values kept in memory and in SdkPreference.
    	KingSoftConfig.setAppId(appid);
    	
    	//设置appKey
    	KingSoftConfig.setAppKey(appkey);
    	
    	HttpReport.logstatDataReport("init/startInit");

    	if(context == null || appid == null || appkey == null) { //context、appId或appKey为空，返回失败

    		// Code 0 means failure and 1 means success. A null listener makes either branch throw
    		// NullPointerException.
    		listener.callback(0, "failure");
			HttpReport.logstatDataReport("init/initFailure");  //初始化失败
    	} else {

			listener.callback(1, "success");
			HttpReport.logstatDataReport("init/initSuccess");  //初始化成功
    	}
    }
    
    public void login(Context context) {

    	//记录SDK点击登录时的时间戳
    	long firtTime = System.currentTimeMillis();

    	KingSoftAccount.getInstance(context).login(firtTime);
    }
    
    public void getConfig(String result) {
 
    	try {

			// Only the quick-login flags are applied here. A JSONException is printed and
			// swallowed, so flags set before the bad key stay applied.
			QuickLoginConfig.setConfig(result);
		} catch (JSONException e) {

			e.printStackTrace();
		}
    }

    public void pay(Context context, HashMap<String, Object> payRequest) {

		// A null context or a null request map makes the call do nothing, with no callback.
		if(context != null && payRequest != null) {

			Bundle bundle = new Bundle();
			Hashon hashon = new Hashon();
			bundle.putString("payRequest", hashon.fromHashMap(payRequest));

        // While payment is locked, or isFastClick reports true, the request is dropped silently.
        // Otherwise the account is told first, and then the serialized request goes to
        // PayCommander.
        if(KingSoftAccount.getInstance(context).isLockPay()) {

        } else if(AndroidUtil.isFastClick()) {
        	
        } else {

			KingSoftAccount.getInstance(context).pay();
			PayCommander.getInstance().pay(context, bundle);
        }
			
    	}
    }
    
    public void logout(Context context) {
    	
    	HttpReport.logstatDataReport("logout/clickLogout");
    	
    	//记录SDK点击注销时的时间戳
    	long firtTime = System.currentTimeMillis();
    	
    	// The saved name and password are cleared before the account logout runs.
    	SaveAccount.setName("");
		SaveAccount.setPwd("");
		
    	KingSoftAccount.getInstance(context).logout(firtTime);
    }
    
    public void userInfoCenter(Context context) {
    	
    	if(!AndroidUtil.isFastClick()) {
    		
        	// The fast-click guard means repeated taps open this view only once.
        	KingSoftAccount.getInstance(context).showUserInfomation(context);
    	}
    }
    
}
