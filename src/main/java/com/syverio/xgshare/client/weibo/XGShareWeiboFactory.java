package com.syverio.xgshare.client.weibo;

import android.util.Log;

import com.syverio.xgshare.XGShareController;

/**
 * Only forwards the Weibo app key to the XGShareController singleton.
 */
public class XGShareWeiboFactory {
	
	/**
	 * 初始化微博
	 * @param appid 
	 */
	public void init(String appid)
	{
		Log.d("test", "initWeibo,appid is-->"+appid);
		XGShareController.getInstance().initweibo(appid);
	}
}
