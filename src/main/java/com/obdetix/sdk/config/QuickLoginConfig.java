/*
 * Keeps two static quick-login display flags, both false by default, and fills them from JSON. The
 * source is chosen as in KingSoftConfig.setConfig: a non-empty argument, else the stored system
 * config, else nothing happens. Only the two keys below are read; other keys in the same document
 * are ignored.
 */
package com.obdetix.sdk.config;

import com.obdetix.sdk.utils.SdkPreference;
import com.obdetix.sdk.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickLoginConfig {

	//是否隐藏快速登录
	private static boolean isHideQuickLogin = false;
	//是否在快速登录界面隐藏右上角关闭按钮
	private static boolean isHideTopRightCloseBtn = false;
	
	public static void setConfig(String result) throws JSONException {
		
		if(!StringUtil.isNullOrEmpty(result) || !StringUtil.isNullOrEmpty(SdkPreference.getSystemConfig())) {
			
			JSONObject object = null;
			//若获取的配置为空，则为空使用本地的配置
			if(StringUtil.isNullOrEmpty(result)) {
				
				// For example, an empty result with a stored value of {"isHideQuickLogin":true}
				// hides quick login and leaves the close-button flag as it was.
				object = new JSONObject(SdkPreference.getSystemConfig());
			} else {
				
				object = new JSONObject(result);
			}
			
			// Present keys overwrite the flags and absent keys keep their current values. A
			// non-boolean value here throws JSONException before isHideQuickLogin is read.
			if(object.has("isHideTopRightCloseBtn")) {
				
				QuickLoginConfig.setIsHideTopRightCloseBtn(object.getBoolean("isHideTopRightCloseBtn"));
			}
			
			if(object.has("isHideQuickLogin")) {
				
				QuickLoginConfig.setIsHideQuickLogin(object.getBoolean("isHideQuickLogin"));
			}
		}
	}

	public static boolean isHideQuickLogin() {
		return isHideQuickLogin;
	}

	public static void setIsHideQuickLogin(boolean isHideQuickLogin) {
		QuickLoginConfig.isHideQuickLogin = isHideQuickLogin;
	}

	public static boolean isHideTopRightCloseBtn() {
		return isHideTopRightCloseBtn;
	}

	public static void setIsHideTopRightCloseBtn(boolean isHideTopRightCloseBtn) {
		QuickLoginConfig.isHideTopRightCloseBtn = isHideTopRightCloseBtn;
	}
}
