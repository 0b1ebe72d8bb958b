package com.syverio.xgshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.syverio.client.api.utils.XGLog;
import com.syverio.xgshare.instance.XGShareQQ;
import com.syverio.xgshare.instance.XGShareWeChat;
import com.syverio.xgshare.instance.XGShareWeibo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;

/**
 * Process-wide holder of the context and the per-channel init flags. initControllerContext must
 * run before the init methods, because they pass mContext, which stays null until then.
 * showXGShareView checks that it has run.
 */
public class XGShareController {
	private static final String TAG = "XGShareController";

	protected static XGShareController sInstance = null;

	private SoftReference<Activity> mActivity;
	private Context mContext = null;
	
	/**
	 * Set by initControllerContext and never cleared.
	 */
	private static boolean isinit = false;

	/**
	 * Each flag turns true only when its init call gets a non-empty app id, and is never reset.
	 */
	private static boolean wechatinit = false;
	private static boolean qqinit = false;
	private static boolean weiboinit = false;

	/**
	 * Created lazily on first call; the class lock covers the creation.
	 */
	public static XGShareController getInstance() {
		if (sInstance == null) {
			synchronized (XGShareController.class) {
				if (sInstance == null) {
					sInstance = new XGShareController();
				}
			}
		}
		return sInstance;
	}

	/**
	 * @Title: initweibo
	 * @Description: TODO(初始化sdk)
	 * @param appid
	 * @return void
	 * @throws
	 */
	public void initweibo(String appid) {
		// A null or empty id only logs. The flag stays false, so Weibo is left out of the grid and
		// the Weibo share helpers do nothing.
		if (TextUtils.isEmpty(appid)) {
			Log.d(TAG, "initweibo appid is null");
		} else {
			XGShareWeibo.getInstance().XGShareWeiboinit(mContext, appid);
			weiboinit = true;
			Log.d(TAG, "initweibo");
		}
	}

	public void initwechat(String appid) {
		if (TextUtils.isEmpty(appid)) {
			Log.d(TAG, "initwechat appid is null");
		} else {
			XGShareWeChat.getInstance().XGShareWeChatinit(mContext, appid);
			wechatinit = true;
			Log.d(TAG, "initwechat");
		}
	}

	public void initQQ(String appid) {
		if (TextUtils.isEmpty(appid)) {
			Log.d(TAG, "initQQ appid is null");
		} else {
			XGShareQQ.getInstance().XGShareQQinit(mContext, appid);
			qqinit = true;
			Log.d(TAG, "initQQ");
		}
	}

	/**
	 * A soft reference lets the activity be collected; the application context is kept for
	 * long-lived calls. The log prints the previous reference, which is null on the first call.
	 */
	public void initControllerContext(Activity activity) {
		Log.d(TAG, "init control,the context is-->" + mActivity);
		mActivity = new SoftReference<Activity>(activity);
		mContext = activity.getApplicationContext();
		isinit = true;
	}

	/**
	 * @Title: showXGShareView
	 * @Description: TODO(启动分享界面)
	 * @param @param uid
	 * @param @param roleId
	 * @param @param activity
	 * @param @param title
	 * @param @param description
	 * @param @param targeturl
	 * @return void
	 * @throws
	 */
	public void showXGShareView(String uid, String roleId,
			final Activity activity, final String title,
			final String description, final String targeturl) {
		// Returns silently when the activity is null or initControllerContext has not run.
		if (activity != null && isinit) {
			// The text goes into XGShareActivity's static fields before launch, because that
			// activity reads them when the image result arrives.
			setShareText(title, description, targeturl);
			Intent i = new Intent(activity, XGShareActivity.class);
			// Passing each flag hides the channels whose init never succeeded.
			i.putExtra("weiboinit", weiboinit);
			i.putExtra("qqinit", qqinit);
			i.putExtra("wechatinit", wechatinit);
			i.putExtra("uid", uid);
			i.putExtra("roleId", roleId);
			activity.startActivity(i);
		}
	}

	private void setShareText(String title, String description, String targeturl) {
		XGShareActivity.setSharetitle(title);
		XGShareActivity.setSharedescription(description);
		XGShareActivity.setSharetargeturl(targeturl);

		// If the package lookup fails, the app name keeps its earlier value, which starts empty.
		// The title, description and URL are already stored by then.
		PackageInfo packageInfo = null;
		try {
			packageInfo = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return;
		}
		String appName = packageInfo.applicationInfo.loadLabel(
				mContext.getPackageManager()).toString();

		XGShareActivity.setShareappname(appName);
	}

	/**
	 * Returns null when the file cannot be opened. decodeStream also yields null for data that is
	 * not an image.
	 */
	private Bitmap getBitmap(String path) {
		XGLog.d("getImageObj,the path is-->" + path);
		try {
			File file = new File(path);
			FileInputStream is = new FileInputStream(file);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (IOException e) {
			XGLog.d("The e is-->" + e);
		}
		return null;
	}

	/**
	 * 
	 * @Title: copyFromAssets
	 * @Description: 将assets中的文件复制到目标文件
	 * @param @param ctx
	 * @param @param assetName
	 * @param @param destFile
	 * @return boolean
	 */
	public static boolean copyFromAssets(Context ctx, String assetName,
			File destFile) {
		// Copies the asset in 8192-byte chunks. Returns true only when the whole copy succeeds. On
		// failure both streams are closed and a partly written destination file may remain.
		InputStream in = null;
		OutputStream out = null;
		final int BUF_SIZE = 8192;
		try {
			in = new BufferedInputStream(ctx.getAssets().open(assetName));// assets文件下的文件名
			out = new BufferedOutputStream(new FileOutputStream(destFile));
			byte[] buffer = new byte[BUF_SIZE];
			int count;
			while ((count = in.read(buffer, 0, BUF_SIZE)) > 0) {
				out.write(buffer, 0, count);
			}
			out.close();
			in.close();
			return true;
		} catch (IOException e) {
			XGLog.e("can not find " + assetName + " from assets");
			if (out != null)
				try {
					out.close();
				} catch (IOException ioe) {
					XGLog.e("error in close stream", ioe);
				}
			if (in != null)
				try {
					in.close();
				} catch (IOException ioe) {
					XGLog.e("error in close stream", ioe);
				}
		}
		return false;
	}

	/**
	 * @Title: xgShareLocalImage
	 * @Description: TODO(按分享渠道分享本地图片)
	 * @param @param uid
	 * @param @param roleId
	 * @param @param shareChannle
	 * @param @param imagename
	 * @param @param title
	 * @param @param description
	 * @param @param targeturl
	 * @return void
	 * @throws
	 */
	public void xgShareLocalImage(String uid, String roleId,
			String shareChannle, String imagename, String title,
			String description, String targeturl) {
		XGLog.d("xgShareLocalImage,The imagename is-->" + imagename);
		// An empty name falls back to the bundled default image, copied to the shared external
		// storage. The copy result is not checked, and the share goes on with that path.
		if (TextUtils.isEmpty(imagename)) {
			imagename = Environment.getExternalStorageDirectory() + "/xg_default.png";
			copyFromAssets(mContext, "xg_default.png", new File(imagename));
		}

		// Accepted channels are weichatfriendweb, weichatzoneweb, weichatfriend, weichatzone,
		// weibo, weiboweb, qqimage, qqimagetext, qqzoneimage and qqzoneimagetext. Any other value
		// shows a toast.
		if (TextUtils.equals(shareChannle, "weichatfriendweb")) {
			XGShareWebImage(uid, roleId, imagename, "Session", title,
					description, targeturl);
		} else if (TextUtils.equals(shareChannle, "weichatzoneweb")) {
			XGShareWebImage(uid, roleId, imagename, "Timeline", title,
					description, targeturl);
		} else if (TextUtils.equals(shareChannle, "weichatfriend")) {// 微信好友
			XGShareWeChatImage(uid, roleId, imagename, "Session", title,
					description);
		} else if (TextUtils.equals(shareChannle, "weichatzone")) {// 微信朋友圈
			XGShareWeChatImage(uid, roleId, imagename, "Timeline", title,
					description);
		} else if (TextUtils.equals(shareChannle, "weibo")) {// 微博图片
			XGShareWeiboImage(uid, roleId, title, imagename);
		} else if (TextUtils.equals(shareChannle, "weiboweb")) {// 微博图片文字
			XGShareWeiboWeb(uid, roleId, title, description, imagename,
					targeturl);
			XGLog.d("weiboweb is start");
		} else if (TextUtils.equals(shareChannle, "qqimage")
				|| TextUtils.equals(shareChannle, "qqimagetext")) {// qq好友 图片 和
																	// 图片文字 处理方式一样
			PackageInfo packageInfo = null;
			// QQ shares need the app label. If the package lookup fails, a toast is shown and
			// nothing is shared.
			try {
				packageInfo = mContext.getPackageManager().getPackageInfo(
						mContext.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(mContext, "get pkginfo is error",
						Toast.LENGTH_LONG).show();
				return;
			}
			String appName = packageInfo.applicationInfo.loadLabel(
					mContext.getPackageManager()).toString();

			// mActivity is null until initControllerContext runs, and then the QQ share is skipped
			// without notice.
			if (mActivity != null)
				XGShareQQImage(mActivity, uid, roleId, title, description,
						shareChannle, targeturl, imagename, appName);
		} else if (TextUtils.equals(shareChannle, "qqzoneimage")
				|| TextUtils.equals(shareChannle, "qqzoneimagetext")) {
			PackageInfo packageInfo = null;
			try {
				packageInfo = mContext.getPackageManager().getPackageInfo(
						mContext.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				Toast.makeText(mContext, "get pkginfo is error",
						Toast.LENGTH_LONG).show();
				return;
			}
			String appName = packageInfo.applicationInfo.loadLabel(
					mContext.getPackageManager()).toString();

			if (mActivity != null)
				XGShareQQZoneImage(mActivity, uid, roleId, title, description,
						shareChannle, targeturl, imagename, appName);
		} else {
			Toast.makeText(mContext, "your sharechannle is error",
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * @Title: XGShareWeChatImage
	 * @Description: TODO(微信图片调用加载sdk方法)
	 * @param @param uid
	 * @param @param roleId
	 * @param @param path
	 * @param @param sharetype
	 * @param @param title
	 * @param @param description
	 * @return void
	 * @throws
	 */
	private void XGShareWeChatImage(String uid, String roleId, String path,
			String sharetype, String title, String description) {
		// Like every helper below, it only logs when its channel was never initialised.
		if (!wechatinit) {
			Log.e(TAG, "wechatinit is not init");
		} else {
			XGLog.d("XGShareWeChatImage,the path is-->" + path);
			XGShareWeChat.getInstance().XGShareWeChatImageWithPath(uid, roleId,
					path, sharetype, title, description);
		}
	}

	/**
	 * @Title: XGShareWebImage
	 * @Description: TODO(微信网页调用的sdk方法)
	 * @param @param uid
	 * @param @param roleId
	 * @param @param path
	 * @param @param sharetype
	 * @param @param title
	 * @param @param description
	 * @param @param webUrl
	 * @return void
	 * @throws
	 */
	private void XGShareWebImage(String uid, String roleId, String path,
			String sharetype, String title, String description, String webUrl) {
		if (!wechatinit) {
			XGLog.e("wechatinit is not init");
		} else {
			// The bitmap passed on is null when the image file could not be read.
			XGShareWeChat.getInstance().XGShareWeChatWeb(uid, roleId,
					getBitmap(path), sharetype, title, description, webUrl);
		}
	}

	/**
	 * @Title: XGShareQQImage
	 * @Description: TODO(QQ好友分享)
	 * @param @param activity
	 * @param @param uid
	 * @param @param roleId
	 * @param @param title
	 * @param @param description
	 * @param @param shareType
	 * @param @param targeturl
	 * @param @param imageurl
	 * @param @param appname
	 * @return void
	 * @throws
	 */
	private void XGShareQQImage(SoftReference<Activity> activity, String uid,
			String roleId, String title, String description, String shareType,
			String targeturl, String imageurl, String appname) {
		if (!qqinit) {
			XGLog.e("qqinit is not init");
		} else {
			Log.d("tests", "The shareType is-->" + shareType);
			// Callers pass only qqimage or qqimagetext, so one of the two branches always runs.
			if (TextUtils.equals(shareType, "qqimage")) {
				XGShareQQ.getInstance().XGShareQQImage(activity, uid, roleId,
						imageurl, appname);
			} else if (TextUtils.equals(shareType, "qqimagetext")) {
				XGShareQQ.getInstance().XGShareQQImageText(activity, uid,
						roleId, title, description, targeturl, imageurl,
						appname);
			}
		}
	}

	/**
	 * @Title: XGShareQQZoneImage
	 * @Description: TODO(QQ空间分享)
	 * @param @param activity
	 * @param @param uid
	 * @param @param roleId
	 * @param @param title
	 * @param @param description
	 * @param @param shareType
	 * @param @param targeturl
	 * @param @param imageurl
	 * @param @param appname
	 * @return void
	 * @throws
	 */
	private void XGShareQQZoneImage(SoftReference<Activity> activity,
			String uid, String roleId, String title, String description,
			String shareType, String targeturl, String imageurl, String appname) {
		if (!qqinit) {
			XGLog.e("qqinit is not init");
		} else {
			if (TextUtils.equals(shareType, "qqzoneimage")) {
				XGShareQQ.getInstance().XGShareQQZoneImage(activity, uid,
						roleId, description, imageurl, appname);
			} else if (TextUtils.equals(shareType, "qqzoneimagetext")) {
				XGShareQQ.getInstance().XGShareQQZoneImageText(activity, uid,
						roleId, title, description, targeturl, imageurl, appname);
			}
		}
	}

	/**
	 * @Title: XGShareWeiboImage
	 * @Description: TODO(微博分享)
	 * @param @param uid
	 * @param @param roleId
	 * @param @param title
	 * @param @param imagePath
	 * @return void
	 * @throws
	 */
	private void XGShareWeiboImage(String uid, String roleId, String title,
			String imagePath) {
		if (!weiboinit) {
			Log.e(TAG, "weiboinit is not init");
		} else {
			// Gets the soft reference, so the activity may already have been collected when it is
			// used.
			XGShareWeibo.getInstance().XGShareWeiboImage(uid, roleId, title,
					imagePath, mActivity);
		}
	}

	/**
	 * @Title: XGShareWeiboWeb
	 * @Description: TODO(微博图片调用方法)
	 * @param @param uid
	 * @param @param roleId
	 * @param @param title
	 * @param @param description
	 * @param @param imagePath
	 * @param @param targetUrl
	 * @return void
	 * @throws
	 */
	private void XGShareWeiboWeb(String uid, String roleId, String title,
			String description, String imagePath, String targetUrl) {
		if (!weiboinit) {
			Log.e(TAG, "weiboinit is not init");
		} else {
			XGLog.d("XGShareWeiboWeb is start");
			// The last argument receives the targeturl passed to xgShareLocalImage.
			XGShareWeibo.getInstance().XGShareWeiboWeb(uid, roleId, title,
					description, imagePath, mActivity, targetUrl);
		}
	}

}
