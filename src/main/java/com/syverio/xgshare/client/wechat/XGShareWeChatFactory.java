/*
 * Passes the WeChat app id, logged first, to the XGShareController singleton's WeChat setup;
 * XGShareFactory creates it by reflection.
 */
package com.syverio.xgshare.client.wechat;

import android.util.Log;

import com.syverio.xgshare.XGShareController;

public class XGShareWeChatFactory {
	
	/**
	 * 初始化微信
	 * @param appid 
	 */
	public void init(String appid)
	{
		Log.d("test", "initWeChat,appid is-->"+appid);
		XGShareController.getInstance().initwechat(appid);
	}
}
