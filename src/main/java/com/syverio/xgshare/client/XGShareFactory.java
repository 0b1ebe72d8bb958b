/*
 * Implements the XGShare entry points by routing them to the XGShareController singleton.
 * xgShareinit gives the controller the activity, then creates the WeChat, QQ and Weibo platform
 * factories by reflection and passes each the app id stored in the map under "wechatappid",
 * "qqappid" or "weiboappid". Each share method first builds an extension JSON with Util.getExt and
 * records a "share.click" event. It then either shares a local image on a named channel or shows
 * the share view.
 */
package com.syverio.xgshare.client;

import android.app.Activity;
import android.util.Log;

import com.syverio.client.api.callback.ShareCallBack;
import com.syverio.client.api.entity.ShareInfo;
import com.syverio.client.inner.XGShare;
import com.syverio.xgshare.XGShareController;
import com.syverio.xgshare.client.qq.XGShareQQFactory;
import com.syverio.xgshare.client.wechat.XGShareWeChatFactory;
import com.syverio.xgshare.client.weibo.XGShareWeiboFactory;
import com.syverio.xgshare.util.Util;

import java.util.Map;

public class XGShareFactory implements XGShare{
	private final String TAG = "XGShareFactory";
	/**
	 * Each platform factory stays null if its class could not be loaded or instantiated in
	 * xgShareinit.
	 */
	private XGShareWeChatFactory mXGShareWeChatFactory = null;
	private XGShareQQFactory mQQFactory = null;
	private XGShareWeiboFactory mShareWeiboFactory = null;

	/**
	 * 初始化XgShare
	 * @param appidmap
	 */
	@Override
	public void xgShareinit(Activity activity, Map<String, String> appidmap) {
		Log.d(TAG,"initControllerActivity,the activity is-->"+activity);
		// A null activity skips all setup, so the controller gets no context and all three
		// factories stay null.
		if (activity!=null){
			XGShareController.getInstance().initControllerContext(activity);
				
				// Each platform is loaded in its own try block, so one missing platform class does
				// not stop the others; the failure is only logged. A null appidmap throws
				// NullPointerException at get, which the same catch logs as a load error. A
				// missing key passes null as the app id.
				try {
					mXGShareWeChatFactory = (XGShareWeChatFactory) Class.forName("com.syverio.xgshare.client.wechat.XGShareWeChatFactory").newInstance();//反射
					if (mXGShareWeChatFactory != null ){
						mXGShareWeChatFactory.init(appidmap.get("wechatappid"));
					}
				} catch (Exception e) {
					Log.e(TAG,"load XGShareWeChatFactory error");
				}				
				try {
					mQQFactory = (XGShareQQFactory) Class.forName("com.syverio.xgshare.client.qq.XGShareQQFactory").newInstance();//反射
					if (mQQFactory != null ){
						mQQFactory.init(appidmap.get("qqappid"));
					}
				} catch (Exception e) {
					Log.e(TAG,"load XGShareQQFactory error");
				}
				try {
					mShareWeiboFactory = (XGShareWeiboFactory) Class.forName("com.syverio.xgshare.client.weibo.XGShareWeiboFactory").newInstance();//反射
					if (mShareWeiboFactory != null ){
					mShareWeiboFactory.init(appidmap.get("weiboappid"));
					}
				} catch (Exception e) {
					Log.e(TAG,"load XGShareWeiboFactory error");
				}
		}
					
	}

	/**
     * 分享图片到相关平台 
     * @param shareChannle 分享的子平台
     * @param imagename 图片
     * @param title 标题
     * @param description 描述
     * @param targeturl 网页链接地址
     */
	@Override
	public void xgShareLocalImage(String uid, String roleId, String shareChannle, String imagename, String title, String description, String targeturl) {
		// The event records time, uid, roleId, title, description and targeturl; the channel and
		// image name are not included.
		String json_extend = Util.getExt("custom.event", Util.getCurrentTime(), uid, roleId, title, description, targeturl);
		Util.onEvent("share.click","分享统计", 0,json_extend);
		XGShareController.getInstance().xgShareLocalImage(uid, roleId, shareChannle, imagename, title, description, targeturl);
	}
	
	 /**
     * 显示分享图标
     * @param activity：触发分享的activity
     * @param title：标题
     * @param description：描述
     * @param targeturl: 网页链接地址
     */
	@Override
	public void xgPhotoShareActivity(String uid, String roleId, Activity activity, String title, String description, String targeturl) {
		String json_extend = Util.getExt("custom.event", Util.getCurrentTime(), uid, roleId, title, description, targeturl);
		Util.onEvent("share.click","分享统计", 0,json_extend);
		XGShareController.getInstance().showXGShareView(uid, roleId, activity, title, description, targeturl);
	}

	/**
			 * 分享动作
			 * @param shareInfo 分享内容
			 * @param shareCallBack
			 */
	@Override
	public void xgShare(ShareInfo shareInfo, ShareCallBack shareCallBack) {
		// A null shareInfo does nothing at all, not even the click event.
		if(shareInfo!=null) {
			String json_extend = Util.getExt("custom.event", Util.getCurrentTime(), shareInfo.getUid(), shareInfo.getRoleId(), shareInfo.getShareTitle(), shareInfo.getShareContent(), shareInfo.getShareLinkUrl());
			Util.onEvent("share.click","分享统计", 0,json_extend);
			// Takes the same controller path as xgShareLocalImage, with the channel and picture
			// path read from shareInfo.
			XGShareController.getInstance().xgShareLocalImage(shareInfo.getUid(),shareInfo.getRoleId(),shareInfo.getShareChannel(),shareInfo.getSharePicturePath(),shareInfo.getShareTitle(),shareInfo.getShareContent(),shareInfo.getShareLinkUrl());
		}

	}

	/**
	 * Unlike xgShare there is no null check, so a null shareInfo throws NullPointerException at
	 * the first getter.
	 */
	@Override
	public void openXgShare(Activity activity, ShareInfo shareInfo, ShareCallBack shareCallBack) {
		String json_extend = Util.getExt("custom.event", Util.getCurrentTime(), shareInfo.getUid(), shareInfo.getRoleId(), shareInfo.getShareTitle(), shareInfo.getShareContent(), shareInfo.getShareLinkUrl());
		Util.onEvent("share.click","分享统计", 0,json_extend);
		XGShareController.getInstance().showXGShareView(shareInfo.getUid(), shareInfo.getRoleId(), activity, shareInfo.getShareTitle(), shareInfo.getShareContent(), shareInfo.getShareLinkUrl());
	}
}
