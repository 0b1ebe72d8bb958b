/*
 * Shares text, images and web pages to WeChat through the Tencent SDK's IWXAPI, held by a lazily
 * created singleton. The init method creates and registers that IWXAPI inside a Runnable posted to
 * mainHandler. Every share method also posts its work to mainHandler, so the work runs in post
 * order, and init must be posted before any share for api to be non-null when a send runs. Each
 * share builds a WXMediaMessage and, except for text, a thumbnail from a bitmap. It then maps the
 * sharetype string to a scene, calls sendReq, and in the variants that take uid and roleId records
 * an analytics event through Util.onEvent.
 */
package com.syverio.xgshare.instance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.syverio.client.api.utils.XGLog;
import com.syverio.xgshare.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class XGShareWeChat extends XGShareApi{
	
	/**
	 * Thumbnail edge in pixels: some methods squash the thumbnail to exactly 100x100, while others
	 * scale the longer side to 100 and keep the aspect ratio.
	 */
	private static final int THUMB_SIZE = 100;
	/**
	 * Stays null until the Runnable posted by XGShareWeChatinit runs; every share Runnable
	 * dereferences it when calling sendReq.
	 */
	private IWXAPI api;
	protected static volatile XGShareWeChat sInstance = null;	
	/**
	 * Double-checked locking: the unsynchronized first check skips the lock once the instance
	 * exists, and volatile makes a thread that sees a non-null sInstance also see a fully
	 * constructed object.
	 */
	public static XGShareWeChat getInstance() {
		if (sInstance == null) {
			synchronized (XGShareWeChat.class) {
				if (sInstance == null) {
					sInstance = new XGShareWeChat();
				}
			}
		}
		return sInstance;
	}
	

	 /**
	  * 进行初始化
	  */
	 public void XGShareWeChatinit(Context context,final String appid){
		 // isinit is read right after this call, so its value reflects what the superclass init
		 // set.
		 super.XGShareinit();
		XGLog.d("[XGShareWeChat]The isinit is-->"+isinit);
		mContext = context;

		// Both isinit and a non-null context are required; otherwise only an error is logged and
		// api keeps its previous value, which is null on a first failed init.
		if (isinit&&mContext!=null) {
			mainHandler.post(new Runnable() {
				
				@Override
				public void run() {
			        // api is created on the handler rather than inline, so a share posted after
			        // this init is queued behind it and finds api already set.
			        api = WXAPIFactory.createWXAPI(mContext, appid, false);
			    	api.registerApp(appid);
			    	XGLog.d("init the XGShareWeChatinit");
				}
			});
			
		}else {
			Log.e(XGTAG, "init is error");
		}
	 }
	 
	/**
	 * 分享文字信息
	 * 
	 * @param text 要发送的文本内容
	 * @param sharetype 要发送至的平台
	 */
	public void XGShareWeChatText(final String text, final String sharetype) {
		mainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// Null or empty text logs an error and sends nothing; unlike the image methods, no
				// WeChat install check or toast happens here.
				if (text != null && text.length() != 0) {
					WXTextObject textObj = new WXTextObject();
					textObj.text = text;
					
					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = textObj;
					msg.description = text;
					
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("text");
					req.message = msg;
					// Matching is exact and case-sensitive: only "Timeline" or "Session" choose a
					// scene, and any other value, including null, logs and returns before sendReq.
					if (TextUtils.equals(sharetype, "Timeline")) {
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
					} else if (TextUtils.equals(sharetype, "Session")){
						req.scene = SendMessageToWX.Req.WXSceneSession;
					}else{
						Log.e(XGTAG, "share type is error");
						return;
					}
					
					api.sendReq(req);
				}else{
					Log.e(XGTAG, "Share text is null");
				}
				
			}
		});
		
		
	}
	
	/**
	 * 将bitmap转成字节数组
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		 // Compresses to PNG, which ignores the quality value of 100. The bitmap is recycled only
		 // after compress has copied its pixels into the stream. Closing a ByteArrayOutputStream
		 // has no effect, so the catch block is not expected to run.
		 ByteArrayOutputStream output = new ByteArrayOutputStream();
		 bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		 if (needRecycle) {
			 bmp.recycle();
		 }
		 
		 byte[] result = output.toByteArray();
		 try {
			 output.close();
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 
		 return result;
    }

	/**
	 * 分享Bitmap图片
	 * @param bitmap 要发送的图片数据
	 * @param sharetype 要发送至的平台
	 */
	public void XGShareWeChatImageWithBitmap(final String uid, final String roleId, final Bitmap bitmap, final String sharetype, final String title, final String description){
		
		// When mContext is null the install check is skipped and the share goes ahead; otherwise a
		// missing WeChat only shows a toast and sends nothing.
		if (mContext!=null&&!Util.isWeixinAvilible(mContext)) {
			XGLog.d("not install weixin");
			mainHandler.post(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(mContext, "微信应用未安装，请先安装!", Toast.LENGTH_LONG).show();
				}
			});
		}else {
			mainHandler.post(new Runnable() {
					
				@Override
				public void run() {
					// A null bitmap shows a toast and nothing is sent, and no event is recorded.
					if (bitmap == null) {
						Toast.makeText(mContext, XGTAG+"your bitmap is null Bitmap = null", Toast.LENGTH_LONG).show();
					}else{
						// The full bitmap goes into the image object, while the thumbnail is
						// squashed to 100x100 without keeping the aspect ratio, so a 400x200 image
						// gives a 100x100 thumbnail.
						WXImageObject imgObj = new WXImageObject(bitmap);
						XGLog.d("check imgobj is-->"+imgObj.checkArgs());
						WXMediaMessage msg = new WXMediaMessage();
						msg.mediaObject = imgObj;
						msg.description = description;
						msg.title = title;
						Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
						XGLog.d("The thumbBmp is-->"+thumbBmp);
						msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
						// The caller's bitmap is recycled here, before the sharetype check, so it
						// is gone even when the share is rejected, and the caller must not draw it
						// afterwards.
						bitmap.recycle();
						XGLog.d("The thumbData length is-->"+msg.thumbData.length);
						
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("img");
						req.message = msg;
						if (TextUtils.equals(sharetype, "Timeline")) {
							req.scene = SendMessageToWX.Req.WXSceneTimeline;
						} else if (TextUtils.equals(sharetype, "Session")){
							req.scene = SendMessageToWX.Req.WXSceneSession;
						}else{
							Log.e(XGTAG, "share type is error");
							return;
						}
						XGLog.d("The req is-->"+req);
						// The send result is only logged, and the analytics event below is
						// recorded whether sendReq returned true or false.
						boolean sent = api.sendReq(req);
						XGLog.d("The result is-->"+sent);
						String time = Util.getCurrentTime();
						// Reaching here means sharetype is exactly "Session" or "Timeline", so one
						// of these two events is always recorded.
						if("Session".equals(sharetype)) {
							String ext = Util.getExt("custom.event", time, uid, roleId, title, description, "");
							Util.onEvent("share.weixin", "分享微信给好友", 0, ext);
						} else if("Timeline".equals(sharetype)) {
							String ext = Util.getExt("custom.event", time, uid, roleId, title, description, "");
							Util.onEvent("share.weixin_circle", "分享到微信朋友圈", 0, ext);
						}
					}
				}
			});

		}
		
	}
	
	
	/**
	 * 分享Path路径的图片
	 * @param path 要发送的图片path
	 * @param sharetype 要发送至的平台
	 */
	public void XGShareWeChatImageWithPath(final String uid, final String roleId, final String path, final String sharetype, final String title, final String description){
		XGLog.d("init the XGShareWeChatImageWithPath,the path is-->"+path);
		XGLog.d("init the XGShareWeChatImageWithPath,the sharetype is-->"+sharetype);
		if (mContext!=null&&!Util.isWeixinAvilible(mContext)) {
			XGLog.d("not install weixin");
			mainHandler.post(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(mContext, "微信应用未安装，请先安装!", Toast.LENGTH_LONG).show();
				}
			});
		}else {
			mainHandler.post(new Runnable() {
				
				@Override
				public void run() {
					// Only null is caught here; an empty or wrong path falls through to
					// decodeFile, which returns null and triggers the unreadable-image toast.
					if (path == null) {
						Toast.makeText(mContext, XGTAG+"your path is null Path = null", Toast.LENGTH_LONG).show();
					}else{
						// The image is passed by file path, so the SDK reads the file itself and
						// the decoded bitmap below is used only for the thumbnail.
						WXImageObject imgObj = new WXImageObject();
						imgObj.setImagePath(path);
						XGLog.d("check imgobj is-->"+imgObj.checkArgs());
						WXMediaMessage msg = new WXMediaMessage();
						msg.mediaObject = imgObj;
						msg.description = description;
						msg.title = title;
						
						// decodeFile returns null for a missing, unreadable or non-image file; the
						// method then returns before any send or event.
						Bitmap bitmap = BitmapFactory.decodeFile(path);
						if (bitmap == null) {
							Toast.makeText(mContext, XGTAG+"your image can not be read path = "+path, Toast.LENGTH_LONG).show();
							return;
						}
						int w = bitmap.getWidth();
						int h = bitmap.getHeight();
						int thumbWidth;
						int thumbHeight;
						XGLog.d("The width is-->"+w);
						XGLog.d("The height is-->"+h);
						// keep the aspect ratio, longer side scaled to THUMB_SIZE
						if (w>h) {
							// Example: a 400x200 image gives thumbWidth 100 and thumbHeight
							// 200*100/400 = 50.
							thumbWidth = THUMB_SIZE;
							thumbHeight = h*THUMB_SIZE/w;
						}else{
							// Square images also take this branch: 300x300 gives 100x100, and a
							// 150x600 portrait gives thumbWidth 150*100/600 = 25; the division
							// truncates toward zero.
							thumbHeight = THUMB_SIZE;
							thumbWidth = w*THUMB_SIZE/h;
						}
						
						XGLog.d("The THUMB_width is-->"+thumbWidth);
						XGLog.d("The THUMB_height is-->"+thumbHeight);
						
						Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, thumbWidth, thumbHeight, true);
						XGLog.d("The thumbBmp is-->"+thumbBmp);
						msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
						// Recycled only after the thumbnail bytes exist, because
						// createScaledBitmap reads its pixels.
						bitmap.recycle();
						XGLog.d("The thumbData length is-->"+msg.thumbData.length);
						
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("img");
						req.message = msg;
						if (TextUtils.equals(sharetype, "Timeline")) {
							req.scene = SendMessageToWX.Req.WXSceneTimeline;
						} else if (TextUtils.equals(sharetype, "Session")) {
							req.scene = SendMessageToWX.Req.WXSceneSession;
						} else{
							Log.e(XGTAG, "share type is error");
							return;
						}
						XGLog.d("The req is-->"+req);
						// As in the bitmap variant, the boolean is only logged and the event below
						// is recorded regardless.
						boolean sent = api.sendReq(req);
						XGLog.d("The result is-->"+sent);
						String time = Util.getCurrentTime();
						if("Session".equals(sharetype)) {
							String ext = Util.getExt("custom.event", time, uid, roleId, title, description, "");
							Util.onEvent("share.weixin", "分享微信给好友", 0, ext);
						} else if("Timeline".equals(sharetype)) {
							String ext = Util.getExt("custom.event", time, uid, roleId, title, description, "");
							Util.onEvent("share.weixin_circle", "分享到微信朋友圈", 0, ext);
						}
					}
				}
			});

			
		}
		
	}
	
	/**
	 * 发送图文网页信息
	 * @param bitmap 发送图片信息
	 * @param sharetype 发送至的平台
	 * @param title 发送的标题
	 * @param description 发送的描述
	 * @param pageUrl 发送的页面url地址
	 */
	public void XGShareWeChatWeb(final String uid, final String roleId, final Bitmap bitmap, final String sharetype, final String title, final String description, final String pageUrl){
		
		if (mContext!=null&&!Util.isWeixinAvilible(mContext)) {
			XGLog.d("not install weixin");
			mainHandler.post(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(mContext, "微信应用未安装，请先安装!", Toast.LENGTH_LONG).show();
				}
			});
		}else {
			
			
			mainHandler.post(new Runnable() {
					
				@Override
				public void run() {
					
					if (bitmap == null) {
						Toast.makeText(mContext, XGTAG+"your bitmap is null Bitmap = null", Toast.LENGTH_LONG).show();
					}else{
						
						// The message carries the page URL, title and description, with a
						// thumbnail made from the caller's bitmap that keeps its aspect ratio.
						WXWebpageObject webpage = new WXWebpageObject();
						webpage.webpageUrl = pageUrl;
						WXMediaMessage msg = new WXMediaMessage(webpage);
						msg.title = title;
						msg.description = description;
						
						int w = bitmap.getWidth();
						int h = bitmap.getHeight();
						int thumbWidth;
						int thumbHeight;
						XGLog.d("The width is-->"+w);
						XGLog.d("The height is-->"+h);
						// Same fit-the-longer-side math as the path method: 200x800 gives a 25x100
						// thumbnail.
						if (w>h) {
							thumbWidth = THUMB_SIZE;
							thumbHeight = h*THUMB_SIZE/w;
						}else{
							thumbHeight = THUMB_SIZE;
							thumbWidth = w*THUMB_SIZE/h;
						}
						
						Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, thumbWidth, thumbHeight, true);
						msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
						// The caller's bitmap is recycled here, even if the sharetype check below
						// then rejects the share.
						bitmap.recycle();
						
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						// The "webpage" prefix marks this transaction apart from the "img" and
						// "text" sends.
						req.transaction = buildTransaction("webpage");
						req.message = msg;
						if (TextUtils.equals(sharetype, "Timeline")) {
							req.scene = SendMessageToWX.Req.WXSceneTimeline;
						} else if (TextUtils.equals(sharetype, "Session")) {
							req.scene = SendMessageToWX.Req.WXSceneSession;
						} else{
							Log.e(XGTAG, "share type is error");
							return;
						}
						
						// The send result is ignored, and the event is recorded regardless.
						api.sendReq(req);
						String time = Util.getCurrentTime();
						if("Session".equals(sharetype)) {
							String ext = Util.getExt("custom.event", time, uid, roleId, title, description, "");
							Util.onEvent("share.weixin", "分享微信给好友", 0, ext);
						} else if("Timeline".equals(sharetype)) {
							String ext = Util.getExt("custom.event", time, uid, roleId, title, description, "");
							Util.onEvent("share.weixin_circle", "分享到微信朋友圈", 0, ext);
						}
					}
					
					
				}
			});

			
		}
	}
	
	/**
	 * 发送网页信息
	 * @param uid 用户id
	 * @param roleId 角色ID
	 * @param bitmap 发送信息
	 * @param sharetype 发送至的平台
	 * @param title 发送标题
	 * @param description 发送描述
	 */
	public void XGShareWeChatWebPage(final String uid, final String roleId, final Bitmap bitmap, final String sharetype, final String title, final String description){
		
		if (mContext!=null&&!Util.isWeixinAvilible(mContext)) {
			mainHandler.post(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(mContext, "微信应用未安装，请先安装!", Toast.LENGTH_LONG).show();
				}
			});
		}else {

			
			mainHandler.post(new Runnable() {
					
				@Override
				public void run() {
					
					if (bitmap == null) {
						Toast.makeText(mContext, XGTAG+"your bitmap is null Bitmap = null", Toast.LENGTH_LONG).show();
					}else{
						
						// Sends the bitmap as an image object with a squashed 100x100 thumbnail,
						// the same message shape as XGShareWeChatImageWithBitmap but without its
						// debug logging.
						WXImageObject imgObj = new WXImageObject(bitmap);
						
						WXMediaMessage msg = new WXMediaMessage();
						msg.mediaObject = imgObj;
						msg.description = description;
						msg.title = title;
						
						Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
						msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
						bitmap.recycle();
						
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("img");
						req.message = msg;
						if (TextUtils.equals(sharetype, "Timeline")) {
							req.scene = SendMessageToWX.Req.WXSceneTimeline;
						} else if (TextUtils.equals(sharetype, "Session")) {
							req.scene = SendMessageToWX.Req.WXSceneSession;
						} else{
							Log.e(XGTAG, "share type is error");
							return;
						}
						
						api.sendReq(req);
						
						String time = Util.getCurrentTime();
						if("Session".equals(sharetype)) {
							String ext = Util.getExt("custom.event", time, uid, roleId, title, description, "");
							Util.onEvent("share.weixin", "分享微信给好友", 0, ext);
						} else if("Timeline".equals(sharetype)) {
							String ext = Util.getExt("custom.event", time, uid, roleId, title, description, "");
							Util.onEvent("share.weixin_circle", "分享到微信朋友圈", 0, ext);
						}
					}
					
					
				}
			});

			
		}
	}
	
	/**
	 * 发送Path路径的图片
	 * @param path 发送信息
	 * @param sharetype 发送至的平台
	 * @param title 发送标题
	 * @param description 发送描述
	 */
	public void XGShareWeChatImage(final String path, final String sharetype, final String title, final String description){
		
		if (mContext!=null&&!Util.isWeixinAvilible(mContext)) {
			Log.d("test"," not install weixin");
			mainHandler.post(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(mContext, "微信应用未安装，请先安装!", Toast.LENGTH_LONG).show();
				}
			});
		}else {

			
			mainHandler.post(new Runnable() {
					
				@Override
				public void run() {
					// An existence check comes first, so a missing file gets its own toast before
					// decoding is attempted.
					File file = new File(path);
					if (!file.exists()) {
						Toast.makeText(mContext, XGTAG+"your file is not found path = "+path, Toast.LENGTH_LONG).show();
					}else{
						WXImageObject imgObj = new WXImageObject();
						// The SDK reads the full image from this path, so the file must still
						// exist when WeChat processes the request.
						imgObj.setImagePath(path);
						
						WXMediaMessage msg = new WXMediaMessage();
						msg.mediaObject = imgObj;
						msg.description = description;
						msg.title = title;
						
						Bitmap bmp = BitmapFactory.decodeFile(path);
						if (bmp == null) {
							Toast.makeText(mContext, XGTAG+"your image can not be read path = "+path, Toast.LENGTH_LONG).show();
							return;
						}
						// The thumbnail is scaled from bmp, and a 100x100 bmp is the thumbnail itself,
						// so bmp is recycled only once the thumbnail bytes are made.
						Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
						msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
						bmp.recycle();
						
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("img");
						req.message = msg;
						if (TextUtils.equals(sharetype, "Timeline")) {
							req.scene = SendMessageToWX.Req.WXSceneTimeline;
						} else if (TextUtils.equals(sharetype, "Session")){
							req.scene = SendMessageToWX.Req.WXSceneSession;
						}else{
							Log.e(XGTAG, "share type is error");
							return;
						}
						
						// This variant takes no uid or roleId and records no analytics event after
						// sending.
						api.sendReq(req);
					}
				}
			});

			
		}
	}
	
	
	/**
	 * Builds a transaction id as the type followed by the current time in milliseconds, such as
	 * "img" then the millisecond count. Two calls in the same millisecond with the same type
	 * produce the same id.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	
	
	
}
