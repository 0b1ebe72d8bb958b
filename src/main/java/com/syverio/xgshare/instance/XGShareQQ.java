/*
 * Wraps the Tencent QQ SDK in a lazily created singleton. XGShareQQinit stores the context and
 * posts creation of the Tencent instance to the main thread. Each share method first checks
 * whether QQ is installed; if not, it posts a toast and returns. Otherwise it posts a runnable
 * that fills a Bundle, calls the SDK with a QQUiListener and records an analytics event. Shares
 * posted after init on the same main queue run after mTencent is set. If init never ran, mTencent
 * is null and shares do nothing.
 */
package com.syverio.xgshare.instance;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.tauth.Tencent;
import com.syverio.client.api.utils.XGLog;
import com.syverio.xgshare.QQUiListener;
import com.syverio.xgshare.util.Util;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class XGShareQQ extends XGShareApi{
	
	protected static XGShareQQ sInstance = null;
	private Tencent mTencent;
	
	/**
	 * Lazily creates the shared instance, checking again inside the class lock before constructing
	 * it.
	 */
	public static XGShareQQ getInstance(){
		if (sInstance == null) {
			synchronized(XGShareQQ.class) {
				if (sInstance == null) {
					sInstance = new XGShareQQ();
				}
			}
		}
		return sInstance;
	}

	public void XGShareQQinit(final Context context,final String appid) {
		// The superclass call sets isinit to true, so the check below rejects only a null context.
		super.XGShareinit();
		mContext = context;
		if(isinit && mContext != null){
			// mTencent is assigned later, when the main looper runs this runnable, not before this
			// method returns.
			mainHandler.post(new Runnable(){
				@Override
				public void run() {
					mTencent = Tencent.createInstance(appid, mContext);
				}
			});
		}else{
			Log.e(XGTAG,"init is error");
		}
	}

	/**
	 * 分享本地图到QQ好友
	 * @param imageurl
	 */
	public void XGShareQQImage(final SoftReference<Activity> activity,final String uid,final String roleId,final String imageurl, final String appname){
		// The install check runs only when mContext is set; with a null context the method goes
		// straight on to posting the share.
		if(mContext != null && !Util.isQQClientAvailable(mContext)){
			Log.d("test","111 not install QQ");
			mainHandler.post(new Runnable(){
				@Override
				public void run() {
					Toast.makeText(mContext, "QQ应用未安装，请先安装!", Toast.LENGTH_LONG).show();
				}
			});
			return;
		}
		// A null activity reference makes the call a silent no-op with no toast and no event.
		if(activity!=null)
		{
		mainHandler.post(new Runnable(){
			@Override
			public void run() {
				Bundle params = new Bundle();
				// A null imageurl or appname throws NullPointerException here, inside the runnable
				// on the main thread.
				params.putString("imageLocalUrl", imageurl.toString());
				params.putString("appName", appname.toString());
				params.putInt("req_type", 5);
	            // activity.get() may return null once the soft reference is cleared; it is passed
	            // to the SDK as is. The event is logged as soon as shareToQQ returns, and the
	            // share's outcome goes only to QQUiListener.
	            if (mTencent!=null && activity!=null){
					mTencent.shareToQQ(activity.get(), params, new QQUiListener());
	            	Log.d("tests","*************tencent XGShareQQImage success!***************");
					String time = Util.getCurrentTime();
					// This event carries only uid and roleId; title, description and url are null.
					String json_extend = Util.getExt("custom.event", time, uid, roleId, null, null, null);
					Util.onEvent("share.qq", "分享到QQ好友", 0, json_extend);
	            }
			}
		});
		}
	}
	
	/**
	 * 分享网络图片到QQ好友
	 * @param title
	 * @param description
	 * @param targeturl
	 * @param imageurl
	 * @param appname
	 */
	public void XGShareQQImageText(final SoftReference<Activity> activity, final String uid,final String roleId, final String title,final String description, final String targeturl, final String imageurl, final String appname){
		if(mContext != null && !Util.isQQClientAvailable(mContext)){
			Log.d("test","not install QQ");
			mainHandler.post(new Runnable(){
				@Override
				public void run() {
					Toast.makeText(mContext, "QQ应用未安装，请先安装!", Toast.LENGTH_LONG).show();
				}
			});
			return;
		}
		if(activity!=null)
		{
		mainHandler.post(new Runnable(){
			@Override
			public void run() {
				Log.d("tests","[XGShareQQ] the XGShareQQImage imageurl is-->"+imageurl);
				Bundle params = new Bundle();
				// Builds a link share in which imageUrl is a single string, unlike the Qzone
				// variants, which send a list.
				params.putInt("req_type", 1);
				params.putString("title", title);
				params.putString("summary",  description);
				params.putString("targetUrl", targeturl);
				params.putString("imageUrl", imageurl);
				params.putString("appName", appname);
	            if (mTencent!=null){
					mTencent.shareToQQ(activity.get(), params, new QQUiListener());
	            	Log.d("tests","tencent XGShareQQImage success!");
					String time = Util.getCurrentTime();
					String json_extend = Util.getExt("custom.event", time, uid, roleId, title, description, targeturl);
					Util.onEvent("share.qq", "分享到QQ好友", 0, json_extend);
	            }
			}
		});
		}
	}
	
	/**
	 * 分享网络图片到QQ空间
	 * @param title
	 * @param description
	 * @param targeturl
	 * @param imageurl
	 * @param appname
	 */
	public void XGShareQQZoneImageText(final SoftReference<Activity> activity, final String uid,final String roleId, final String title,final String description, final String targeturl, final String imageurl, final String appname){
		if(mContext != null && !Util.isQQClientAvailable(mContext)){
			Log.d("test","333 not install QQ");
			mainHandler.post(new Runnable(){
				@Override
				public void run() {
					Toast.makeText(mContext, "QQ应用未安装，请先安装!", Toast.LENGTH_LONG).show();
				}
			});
			return;
		}
		if(activity!=null){
		mainHandler.post(new Runnable(){
			@Override
			public void run() {
				Log.d("tests","[XGShareQQ] the XGShareQQZoneImage imageurl is-->"+imageurl);
				Bundle params = new Bundle();
				params.putInt("req_type", 1);
				params.putString("title", title);
				params.putString("summary",  description);
				params.putString("targetUrl", targeturl);
				// Qzone expects imageUrl as a string list, so the one image is wrapped in a list
				// of size one.
				ArrayList<String> imageUrls = new ArrayList<String> ();
				imageUrls.add(imageurl);
				params.putStringArrayList("imageUrl", imageUrls);
	            if (mTencent!=null){
					mTencent.shareToQzone(activity.get(), params, new QQUiListener());
	            	Log.d("tests","tencent XGShareQQZoneImage success!");
					String time = Util.getCurrentTime();
					String json_extend = Util.getExt("custom.event", time, uid, roleId, title, description, targeturl);
					Util.onEvent("share.qzone", "分享到QQ空间", 0, json_extend);
	            }
			}
		});
		}
	}
	
	/**
	 * 分享本地图到QQ空间
	 * @param imageurl
	 */
	public void XGShareQQZoneImage(final SoftReference<Activity> activity,final String uid,final String roleId,final String description, final String imageurl, final String appname){
		if(mContext != null && !Util.isQQClientAvailable(mContext)){
			XGLog.d(" not install QQ");
			mainHandler.post(new Runnable(){
				@Override
				public void run() {
					Toast.makeText(mContext, "QQ应用未安装，请先安装!", Toast.LENGTH_LONG).show();
				}
			});
			return;
		}
		if(activity!=null){
		mainHandler.post(new Runnable(){
			@Override
			public void run() {
				Bundle params = new Bundle();
				// Publishes a summary with a one-image list through publishToQzone; no title or
				// target url is sent.
				params.putInt("req_type", 3);
				params.putString("summary",  description);
				ArrayList<String> imageUrls = new ArrayList<String> ();
				imageUrls.add(imageurl);
				params.putStringArrayList("imageUrl", imageUrls);
	            if (mTencent!=null) {
					mTencent.publishToQzone(activity.get(), params, new QQUiListener());
	            	Log.d("tests","tencent XGShareQQZoneImage success!");
					String time = Util.getCurrentTime();
					// The event records only the description, alongside uid and roleId.
					String json_extend = Util.getExt("custom.event", time, uid, roleId, null, description, null);
					Util.onEvent("share.qzone", "分享到QQ空间", 0, json_extend);
	            }
			}
		});
		}
	}
}
