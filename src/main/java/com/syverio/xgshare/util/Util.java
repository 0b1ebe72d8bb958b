/*
 * Static helpers for the share module that keep no state, so they can be called in any order.
 * getCurrentTime and getExt build the timestamp and JSON payload that onEvent passes on to the
 * SYVERIO singleton. getPath turns a picked image Uri into a file path. getResid and its three
 * wrappers look up resources by name in the caller's own package. Three install checks each test
 * one fixed package name, and bmpToByteArray encodes a bitmap as PNG bytes.
 */
package com.syverio.xgshare.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.utils.XGLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static helpers of the share module: event records, resource ids by name, install checks and
 * bitmap bytes.
 */
public class Util {

	/**
	 * 当前时间，格式为 XGShareConst.FORMAT_FULL
	 */
	public static String getCurrentTime() {
		// A new SimpleDateFormat is built on every call because that class is not thread-safe. It
		// formats with the default locale and time zone.
		return new SimpleDateFormat(XGShareConst.FORMAT_FULL).format(new Date());
	}

	/**
	 * 事件的扩展信息（JSON），null 值的键不写入
	 */
	public static String getExt(String msgType, String time, String uid, String roleId, String title, String description, String targetUrl) {
		JSONObject json = new JSONObject();
		// JSONObject.put with a null value removes the key instead of storing null. So any null
		// argument simply leaves its key out; for example, a null roleId gives JSON without the
		// role id key.
		try {
			json.put(XGShareConst.MSGTYPE_KEY, msgType);
			json.put(XGShareConst.TIMESTAMP_KEY, time);
			json.put(XGShareConst.ACCOUNTID_KEY, uid);
			json.put(XGShareConst.ROLEID_KEY, roleId);
			json.put(XGShareConst.TITLE_KEY, title);
			json.put(XGShareConst.DESCRIPTION_KEY, description);
			json.put(XGShareConst.TARGETURL_KEY, targetUrl);
		} catch (JSONException e) {
			// Even after an exception, whatever was put so far is returned, so callers always get
			// a string, at worst "{}".
			XGLog.e("getExt error", e);
		}
		return json.toString();
	}

	/**
	 * 事件统计，交给 SYVERIO.onEvent
	 */
	public static void onEvent(String eventId, String description, int msgType, String ext) {
		// The first argument is always passed as null. Note that msgType is an int here, while
		// getExt takes it as a String.
		SYVERIO.getInstance().onEvent(null, eventId, description, msgType, ext);
	}

	/**
	 * 选中图片的文件路径：file Uri 取其路径，content Uri 查 MediaStore；查不到时为 null
	 */
	public static String getPath(Context context, Uri uri) {
		// A file Uri already holds the path, so no query is needed. The scheme compare ignores
		// case, and a null scheme falls through to the content query.
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		// query can return null, and an empty cursor has no first row; both cases return null.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// Only the first row is read. getColumnIndexOrThrow throws
				// IllegalArgumentException if the provider has no DATA column.
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}

	public static int getLayout(Context context, String name) {
		return getResid(context, name, "layout");
	}

	public static int getResid(Context context, String name, String defType) {
		// getIdentifier returns 0 when no resource of that name and type exists in this package.
		// Callers of getLayout, getDrawable and getId must therefore treat 0 as "not found".
		return context.getResources().getIdentifier(name, defType, context.getPackageName());
	}

	/**
	 * 返回 drawable 的资源 id（不是 Drawable）
	 */
	public static int getDrawable(Context context, String name) {
		return getResid(context, name, "drawable");
	}

	public static int getId(Context context, String name) {
		return getResid(context, name, "id");
	}

	public static boolean isWeixinAvilible(Context context) {
		return isInstalled(context, "com.tencent.mm");
	}

	public static boolean isQQClientAvailable(Context context) {
		return isInstalled(context, "com.tencent.mobileqq");
	}

	public static boolean isWeiBoClientAvailable(Context context) {
		return isInstalled(context, "com.sina.weibo");
	}

	private static boolean isInstalled(Context context, String packageName) {
		try {
			// Flags 0 asks for no extra package details. A NameNotFoundException means the package
			// is not installed, and it is turned into false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 将bitmap转成字节数组（PNG）
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 is ignored. The whole encoded image is held in
		// memory.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Recycling comes after compress, when the bytes are already in output. When needRecycle
		// is true, the caller must not touch bmp again.
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
