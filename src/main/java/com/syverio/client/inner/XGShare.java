package com.syverio.client.inner;

import android.app.Activity;

import com.syverio.client.api.callback.ShareCallBack;
import com.syverio.client.api.entity.ShareInfo;

import java.util.Map;

/**
 * The share module as the facade sees it; XGShareFactory implements it.
 */
public interface XGShare {

	/**
	 * 初始化分享，appidmap 的键为 wechatappid、qqappid、weiboappid
	 */
	void xgShareinit(Activity activity, Map<String, String> appidmap);

	/**
	 * 分享本地图片到指定渠道
	 */
	void xgShareLocalImage(String uid, String roleId, String shareChannle, String imagename, String title, String description, String targeturl);

	/**
	 * 打开分享界面
	 */
	void xgPhotoShareActivity(String uid, String roleId, Activity activity, String title, String description, String targeturl);

	/**
	 * 按 ShareInfo 分享
	 */
	void xgShare(ShareInfo shareInfo, ShareCallBack shareCallBack);

	/**
	 * 按 ShareInfo 打开分享界面
	 */
	void openXgShare(Activity activity, ShareInfo shareInfo, ShareCallBack shareCallBack);
}
