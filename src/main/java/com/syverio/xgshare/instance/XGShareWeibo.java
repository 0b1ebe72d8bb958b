/*
 * Shares text with an image, or a web page card with a thumbnail, to the Sina Weibo client through
 * the Weibo share SDK, from one lazily created singleton. XGShareWeiboinit stores the context and
 * posts the creation and registration of mWeiboShareAPI to mainHandler. Each share method first
 * checks that the client is installed, then posts its work to that same handler. That work scales
 * the image, wraps a WeiboMultiMessage in a SendMultiMessageToWeiboRequest, sends it and records a
 * share statistics event. Init must come first, because every send goes through mWeiboShareAPI.
 */
package com.syverio.xgshare.instance;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.syverio.client.api.utils.XGLog;
import com.syverio.xgshare.util.Util;
import com.syverio.xgshare.util.XGShareConst;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;

/**
 * 
 * 描述：分享到新浪微博
 */
public class XGShareWeibo extends XGShareApi {

	/**
	 * 微博分享的的具体类
	 */
	private IWeiboShareAPI mWeiboShareAPI;
	/**
	 * Reassigned by each image share; the web share uses a local TextObject instead and leaves
	 * this field alone.
	 */
	private TextObject textObject;
	/**
	 * Volatile so that a thread reading it outside the lock sees a fully built instance under
	 * double-checked locking.
	 */
	protected static volatile XGShareWeibo sInstance = null;
	/**
	 * 上下文
	 */
	private Context mContext;

	/**
	 * 得到该实例
	 * 
	 * @return 返回一个实例对象
	 */
	public static XGShareWeibo getInstance() {
		// The outer check skips the lock once the instance exists; the inner check stops two
		// threads that both passed the outer check from each constructing one.
		if (sInstance == null) {
			synchronized (XGShareWeibo.class) {
				if (sInstance == null)
					sInstance = new XGShareWeibo();
			}
		}
		return sInstance;
	}

	/**
	 * 初始化方法,进行微博分享的初始化操作，必须调用该方法，否则会出现空指针
	 * 
	 * @param context
	 *            上下文
	 * @param appid
	 *            申请的微博的appid
	 */
	public void XGShareWeiboinit(final Context context, final String appid) {
		XGShareinit();
		mContext = context;
		// The API is created only when the inherited isinit flag is set after XGShareinit and a
		// non-null context was given; otherwise only an error is logged and mWeiboShareAPI stays
		// unset.
		if (isinit && mContext != null) {
			// Creation happens later on mainHandler, not during this call; share methods post to
			// the same handler, and its messages run in posted order, so share work posted after
			// this call runs after the API exists.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, appid);
					mWeiboShareAPI.registerApp();
				}

			});
		} else {
			Log.e(XGTAG, "init is error");
		}
	}

	/**
	 * 从本地路径上获取bitmap
	 * 
	 * @param path
	 *            获取bitmap的path路径
	 * @return 返回一个 Bitmap
	 */
	private Bitmap getBitmap(String path) {
		try {
			File file = new File(path);
			FileInputStream fIn = new FileInputStream(file);
			// 缩略图大小的宽高
			final int THUMB_WIDTH = 100;
			final int THUMB_HEIGHT = 100;
			// 从流创建位图
			Bitmap bmp = BitmapFactory.decodeStream(fIn);
			fIn.close();
			// decodeStream gives null when the file is not a decodable image, and callers treat a
			// null result as an unreadable path.
			if (bmp == null) {
				return null;
			}
			// 从位图创建缩放的位图
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			int new_width = 0;
			int new_height = 0;
			// 等比例缩放
			if (width > height) {
				new_width = THUMB_WIDTH;
				// 计算新的图片高度
				new_height = height * THUMB_WIDTH / width;
			} else {
				new_height = THUMB_HEIGHT;
				// 计算新的图片宽度
				new_width = width * THUMB_HEIGHT / height;
			}
			return Bitmap.createScaledBitmap(bmp, new_width,new_height, true);

		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after an IOException, such as a missing file.
		return null;
	}

	/**
	 * 获取imageObject
	 * 
	 * @param path
	 *            ，从本地获取图片的路径
	 * @return 返回一个ImageObject,如果没有找到，返回null
	 */
	private ImageObject getImageObj(String path,SoftReference<Activity> wefActivity) {
		XGLog.d("the weiboweb path is-->"+path);
		try {
			File file = new File(path);
			FileInputStream fIn = new FileInputStream(file);
			ImageObject imageObj = new ImageObject();
			// 从流创建一个图片
			Bitmap bmp = BitmapFactory.decodeStream(fIn);
			fIn.close();
			if (bmp == null) {
				return null;
			}
			// 从位图创建缩放的位图
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			int new_width = 0;
			int new_height = 0;
			// This uses the same scaling as getBitmap but with 800 as the longer side: 1600x1200
			// becomes 800x600, and a 400x300 image is enlarged to 800x600.
			int max = 800;
			// 等比例缩放，保证宽高都不超过800像素
			if (width > height) {
				new_width = max;
				// 计算新的图片高度
				new_height = height * max / width;
			} else {
				new_height = max;
				// 计算新的图片宽度
				new_width = width * max / height;
			}
			XGLog.d("The width is-->"+new_width);
			XGLog.d("The height is-->"+new_height);
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, new_width,new_height, true);
			bmp.recycle();
			imageObj.setImageObject(thumbBmp);
			return imageObj;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取imageObject
	 * 
	 * @param bitmap
	 *            ，传入的bitmap
	 * @return 返回一个ImageObject
	 */
	private ImageObject getImageObj(Bitmap bitmap) {
		ImageObject imageObj = new ImageObject();
		// 从位图创建缩放的位图
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int new_width = 0;
		int new_height = 0;
		// With 480 as the longer side, 960x540 becomes 480x270 and 200x400 becomes 240x480.
		int max = 480;
		// 等比例缩放，保证宽高都不超过480像素
		if (width > height) {
			new_width = max;
			// 计算新的图片高度
			new_height = height * max / width;
		} else {
			new_height = max;
			// 计算新的图片宽度
			new_width = width * max / height;
		}
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, new_width,
				new_height, true);
		// The caller's bitmap is recycled here, so a caller of XGShareWeiboImageBitmap must not
		// draw or reuse it after sharing.
		bitmap.recycle();
		imageObj.setImageObject(thumbBmp);
		return imageObj;
	}

	/**
	 * 分享图片
	 * 
	 * @param bitmap
	 *            ，传入的bitmap
	 */
	public void XGShareWeiboImageBitmap(final Activity activity,final String uid,final String roleId,final String description,final Bitmap bitmap) {
		// The install check runs only when a context was stored by init; without one the share
		// goes ahead unchecked.
		if (mContext != null) {
			if (!Util.isWeiBoClientAvailable(mContext)) {
				XGLog.d("not install weibo");
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, "新浪微博应用未安装，请先安装!",Toast.LENGTH_LONG).show();
					}
					
				});	
				return;
			}
		}
		// Everything below runs on mainHandler, including the null-bitmap check, so a null bitmap
		// only produces a toast and sends nothing.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (bitmap == null) {
					Toast.makeText(mContext, XGTAG+"your bitmap is null Bitmap = null", Toast.LENGTH_LONG).show();
					return;
				}
				// 初始化一个 WeiboMultiMessage 对象
				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
				textObject = new TextObject();
				textObject.text = description;
				weiboMessage.textObject = textObject;
				// 获取imageObject
				weiboMessage.imageObject = getImageObj(bitmap);
				// 初始化 SendMultiMessageToWeiboRequest 对象
				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
				// 用transaction唯一标识一个请求
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.multiMessage = weiboMessage;
				// 发送请求消息到微博，唤起微博分享界面
				mWeiboShareAPI.sendRequest(activity, request);
				XGLog.d("send the weibo bitmap");
				// 统计用户分享到事件
				String timestamp = Util.getCurrentTime();
				// The event is recorded right after sendRequest whatever its outcome; empty
				// strings fill the slots where the web share passes title and targetUrl.
				String msg = Util.getExt("custom.event",timestamp, uid, roleId, "", description, "");
				Util.onEvent(XGShareConst.SINA_EVENT, XGShareConst.SINA_DESCRITION, 0, msg);
			}
			
		});	
	}

	/**
	 * 分享图片
	 * 
	 * @param uid
	 *            用户的uid
	 * @param roleId
	 *            用户自定义的角色ID
	 * @param title
	 *            微博标题
	 * @param imagePath
	 *            向微博分享的图片路径
	 * @param wefActivity
	 *            调用微博应用的Activity
	 */
	public void XGShareWeiboImage(final String uid, final String roleId,final String title, final String imagePath, final SoftReference<Activity> wefActivity) {
		if (mContext != null) {
			if (!Util.isWeiBoClientAvailable(mContext)) {
				Log.d("test"," not install weibo");
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, "新浪微博应用未安装，请先安装!",Toast.LENGTH_LONG).show();
					}
				});

				return;
			}
		}
		// With a null wefActivity nothing is posted, so the call neither sends nor shows anything.
		if (wefActivity != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// 初始化一个 WeiboMultiMessage 对象
					WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
					textObject = new TextObject();
					textObject.text = title;
					weiboMessage.textObject = textObject;
					// 获取imageObject
					weiboMessage.imageObject = getImageObj(imagePath,wefActivity);
					// A missing or undecodable file yields null here; the toast and return mean
					// that no request is sent and no event is recorded.
					if (weiboMessage.imageObject == null) {
						Toast.makeText(mContext, XGTAG+"your image can not be read path = "+imagePath, Toast.LENGTH_LONG).show();
						return;
					}
					XGLog.d("share the length is-->"+weiboMessage.imageObject.imageData.length);
					// 初始化 SendMultiMessageToWeiboRequest 对象
					SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
					// 用transaction唯一标识一个请求
					request.transaction = String.valueOf(System.currentTimeMillis());
					request.multiMessage = weiboMessage;
					// 发送请求消息到微博，唤起微博分享界面
					boolean isSendWeiResult = mWeiboShareAPI.sendRequest(wefActivity.get(), request);
					XGLog.d("send the weibo image,the imagePath is-->" + imagePath);
					XGLog.d("send the weibo ,the  result is -->" + isSendWeiResult);
					// 统计用户分享到事件
					String timestamp = Util.getCurrentTime();
					// Single spaces, not the empty strings used by the bitmap share, fill the
					// title and target-url slots of the event.
					String msg = Util.getExt("custom.event",timestamp, uid, roleId, " ", title, " ");
					Util.onEvent(XGShareConst.SINA_EVENT, XGShareConst.SINA_DESCRITION, 0,msg);
				}

			});
		}
	}

	/**
	 * 调用web页面与客户端结合
	 * 
	 * @param uid
	 *            用户的uid
	 * @param roleId
	 *            用户自定义的角色ID
	 * @param title
	 *            微博标题
	 * @param description
	 * 			        微博的内容
	 * @param fileString
	 *            缩略图路径
	 * @param wefActivity
	 *            调用微博应用的Activity
	 * @param targetUrl
	 *            目标网址
	 */
	public void XGShareWeiboWeb(final String uid,final String roleId,final String title,final String description, final String fileString,final SoftReference<Activity> wefActivity, final String targetUrl) {
		if (mContext != null) {
			if (!Util.isWeiBoClientAvailable(mContext)) {
				XGLog.d(" not install weibo");
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, "新浪微博应用未安装，请先安装!",Toast.LENGTH_LONG).show();
					}
					
				});	
				return;
			}
		}
		if (wefActivity != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// This local TextObject shadows the field, so a web share leaves textObject
					// unchanged.
					TextObject textObject;
					WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
					textObject = new TextObject();
					textObject.text = title;
					weiboMessage.textObject = textObject;
					// 用于分享网页
					WebpageObject mediaObject = new WebpageObject();
					// Each share gets a fresh GUID as the web object's identify.
					mediaObject.identify = Utility.generateGUID();
					mediaObject.title = title;
					mediaObject.description = description;
					// 设置 Bitmap 类型的缩略图到网页对象里
					Bitmap thumb = getBitmap(fileString);
					if (thumb == null) {
						Toast.makeText(mContext, XGTAG+"your image can not be read path = "+fileString, Toast.LENGTH_LONG).show();
						return;
					}
					mediaObject.setThumbImage(thumb);
					mediaObject.actionUrl = targetUrl;
					mediaObject.defaultText = title;
					XGLog.d("The defaultText title is-->" + mediaObject.defaultText);
					weiboMessage.mediaObject = mediaObject;
					XGLog.d("The value is-->" + weiboMessage.mediaObject);
					XGLog.d("The length is-->" + mediaObject.thumbData.length);
					// 初始化 SendMultiMessageToWeiboRequest 对象
					SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
					// 用 transaction 唯一标识一个请求
					request.transaction = String.valueOf(System.currentTimeMillis());
					request.multiMessage = weiboMessage;
					// 发送请求消息到微博，唤起微博分享界面
					boolean isSend = mWeiboShareAPI.sendRequest(wefActivity.get(), request);
					XGLog.d("send the message,the isSend is-->" + isSend);
					// 统计用户分享到事件
					String timestamp = Util.getCurrentTime();
					// This is the only share whose event carries the title, description and
					// targetUrl together.
					String msg = Util.getExt("custom.event",timestamp, uid, roleId, title, description, targetUrl);
					Util.onEvent(XGShareConst.SINA_EVENT, XGShareConst.SINA_DESCRITION, 0, msg);

				}
			});	
		
		}
	}

}
