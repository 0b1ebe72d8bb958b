package com.syverio.xgshare.client.qq;

import android.util.Log;

import com.syverio.xgshare.XGShareController;

/**
 * Only forwards the QQ app id to the XGShareController singleton.
 */
public class XGShareQQFactory {
	
	/**
	 * 初始化QQ
	 * @param appid 
	 */
	public void init(String appid)
	{
		Log.d("test", "initQQ,appid is-->"+appid);
		XGShareController.getInstance().initQQ(appid);
	}
}
