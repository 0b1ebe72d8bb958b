/*
 * Holds SDK-wide settings in static fields with static getters and setters, so every caller shares
 * one set of values. The app id and key are written through to SdkPreference and read back from it
 * lazily when the in-memory copy is null. setConfig applies a JSON configuration taken from its
 * argument, or else from the stored system config. It copies each present key onto the matching
 * field and leaves absent keys at their current or default values.
 */
package com.obdetix.sdk.config;

import android.util.Log;

import com.obdetix.sdk.log.KLog;
import com.obdetix.sdk.utils.SdkPreference;
import com.obdetix.sdk.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class KingSoftConfig {
	
	public static final String SDK_VERSION ="4.0.6";

	/**
	 * Theme codes for getUIType. setUIType stores whatever int it receives, including values
	 * outside 1 to 4.
	 */
	public static final int UI_TYPE_WHITE = 1;
	public static final int UI_TYPE_BLACK = 2;
	public static final int UI_TYPE_BLUE = 3;
	public static final int UI_TYPE_RED = 4;

	/**
	 * Null until set or first read; getAppId and getAppKey then fill them from SdkPreference.
	 */
	private static String appId = null;
	private static String appKey = null;
	/**
	 * Defaults used until setConfig meets the matching key. Each field is changed only by its own
	 * key or its own setter.
	 */
	private static boolean isMultiQuickLoginAccount = true;
	private static boolean isMultiConnectPhone = false;
	private static boolean isEnableJDPayment = false;
	private static boolean isEnableWXPayment = false;
	private static boolean isEnableAlipayPayment = true;
	private static boolean isEnableAlibankPayment = true;
	private static boolean isLongTermSaveQuickAccount = false;
	private static boolean isEnableMobilePayment = false;
	private static boolean isEnableLogStat = true;
	private static int UI_TYPE = UI_TYPE_WHITE;
	private static boolean isDisplayLanguageBar = true;
	private static boolean isDisplayRegisterPhone = false;
	private static boolean usePurge = true;
	private static boolean isEnableQQPayment = true;//QQ钱包充值开关
	private static boolean isEnableRCARDPayment = true;//信用卡充值开关
	private static boolean isTouristPromptBind = true;
	/***************渠道ui********************/
	public static int CHANNEL_KINGSOFT = 1;
	/**
	 * Neither channel constant is final, so isXoyobox and isKingsoft compare against whatever they
	 * currently hold. A channel value equal to neither makes both return false.
	 */
	public static int CHANNEL_XOYOBOX = 2;
	private static int CHANNEL_UI = CHANNEL_KINGSOFT;

	/**
	 * Defaults to 3 until the config or setAccountHistoryLimit replaces it.
	 */
	private static int accontHistoryLimit = 3;

	private static final String TAG = KingSoftConfig.class.getSimpleName();

	public static String sdkVersion() {

		return SDK_VERSION;
	}

	public static int getUIType() {

		return UI_TYPE;
	}

	public static void setUIType(int uiType) {

		KingSoftConfig.UI_TYPE = uiType;
		
	}

	public static int getChannelUI()
	{
		return CHANNEL_UI;
	}

	public static void setChannelUI(int channelUI)
	{
		CHANNEL_UI = channelUI;
	}

	public static boolean isXoyobox()
	{
		return getChannelUI() == CHANNEL_XOYOBOX;
	}

	public static boolean isKingsoft()
	{
		return getChannelUI() == CHANNEL_KINGSOFT;
	}



	/**
	 * Returns the cached id, or loads it from SdkPreference when the field is null. The log line
	 * runs before that fallback, so it can show null. If SdkPreference also yields null, the next
	 * call reads preferences again.
	 */
	public static String getAppId() {
		Log.d(TAG,"The getAppId is-->"+appId);
		if(appId == null) {
			
			appId = SdkPreference.getAppId();
		}

		return appId;
	}

	/**
	 * Writes through to SdkPreference as well as the field. Passing null leaves the field null, so
	 * the next getAppId falls back to whatever SdkPreference returns.
	 */
	public static void setAppId(String appId) {
		Log.d("test","**********The set appid is-->"+appId);
		KingSoftConfig.appId = appId;
		SdkPreference.setAppId(appId);
		
	}

	/**
	 * Same lazy fallback as getAppId, reading SdkPreference.getAppkey.
	 */
	public static String getAppKey() {
		Log.d(TAG,"******The getAppKey is called");
		if(appKey == null) {
			
			appKey = SdkPreference.getAppkey();
		}

		return appKey;
	}

	/**
	 * Writes through to SdkPreference like setAppId, so a null key also reaches preferences.
	 */
	public static void setAppKey(String appKey) {
		
		Log.d("test","The set appKey is called");
		KingSoftConfig.appKey = appKey;
		SdkPreference.setAppKey(appKey);
	}

	/**
	 * If both the argument and the stored system config are null or empty, nothing changes. A
	 * non-empty argument always wins over the stored one. The stored config is only read here,
	 * never written.
	 */
	public static void setConfig(String result) throws JSONException {
		
		if(!StringUtil.isNullOrEmpty(result) || !StringUtil.isNullOrEmpty(SdkPreference.getSystemConfig())) {
			
			JSONObject object = null;
			//若获取的配置为空，则为空使用本地的配置
			if(StringUtil.isNullOrEmpty(result)) {
				
				// For example, a result of "" with a stored value of {"uiType":2} sets UI_TYPE to
				// UI_TYPE_BLACK and leaves every other field unchanged. A stored string that is
				// not a JSON object makes this constructor throw JSONException.
				object = new JSONObject(SdkPreference.getSystemConfig());
			} else {
				
				object = new JSONObject(result);
			}
			
			// Keys are applied one at a time in this order. getBoolean also accepts the strings
			// "true" and "false", ignoring case. Any other value throws JSONException and ends the
			// method. For {"isMultiConnectPhone":true,"uiType":"x"}, the first flag is already set
			// when getInt fails on "x", and every key after uiType is left untouched.
			if(object.has("isMultiQuickLoginAccount")) {
				
				// The value is read a second time for the log message; both reads return the same
				// result.
				KingSoftConfig.setMultiQuickLoginAccount(object.getBoolean("isMultiQuickLoginAccount"));
				
				KLog.debug(TAG, "setConfig", "setMultiQuickLoginAccount is " + object.getBoolean("isMultiQuickLoginAccount"));
			}
			
			if(object.has("isMultiConnectPhone")) {
				
				KingSoftConfig.setMultiConnectPhone(object.getBoolean("isMultiConnectPhone"));
				
				KLog.debug(TAG, "setConfig", "setMultiConnectPhone is " + object.getBoolean("isMultiConnectPhone"));
			}
			
			if(object.has("isLongTermSaveQuickAccount")) {
				
				KingSoftConfig.setLongTermSaveQuickAccount(object.getBoolean("isLongTermSaveQuickAccount"));
				
				KLog.debug(TAG, "setConfig", "setLongTermSaveQuickAccount is " + object.getBoolean("isLongTermSaveQuickAccount"));
			}
			
			if(object.has("isEnableJDPayment")) {
				
				KingSoftConfig.setEnableJDPayment(object.getBoolean("isEnableJDPayment"));
				
				KLog.debug(TAG, "setConfig", "setEnableJDPayment is " + object.getBoolean("isEnableJDPayment"));
			}
			
			if(object.has("isEnableWXPayment")) {
				
				KingSoftConfig.setEnableWXPayment(object.getBoolean("isEnableWXPayment"));
				
				KLog.debug(TAG, "setConfig", "setEnableWXPayment is " + object.getBoolean("isEnableWXPayment"));
			}
			
			if(object.has("isEnableAlipayPayment")) {
				
				KingSoftConfig.setEnableAlipayPayment(object.getBoolean("isEnableAlipayPayment"));
				
				KLog.debug(TAG, "setConfig", "setEnableAlipayPayment is " + object.getBoolean("isEnableAlipayPayment"));
			}
			
			if(object.has("isEnableQQPayment")) {

				KingSoftConfig.setEnableQQPayment(object.getBoolean("isEnableQQPayment"));

				KLog.debug(TAG, "setConfig", "setEnableQQPayment is " + object.getBoolean("isEnableQQPayment"));
			}

			if(object.has("isEnableRCARDPayment")) {

				KingSoftConfig.setEnableRCARDPayment(object.getBoolean("isEnableRCARDPayment"));

				KLog.debug(TAG, "setConfig", "setEnableRCARDPayment is " + object.getBoolean("isEnableRCARDPayment"));
			}

			if(object.has("isEnableAlibankPayment")) {
				
				KingSoftConfig.setEnableAlibankPayment(object.getBoolean("isEnableAlibankPayment"));
				
				KLog.debug(TAG, "setConfig", "setEnableAlibankPayment is " + object.getBoolean("isEnableAlibankPayment"));
			}
			
			if(object.has("isEnableMobilePayment")) {
				
				KingSoftConfig.setEnableMobilePayment(object.getBoolean("isEnableMobilePayment"));
				
				KLog.debug(TAG, "setConfig", "setEnableMobilePayment is " + object.getBoolean("isEnableMobilePayment"));
			}
			
			if(object.has("uiType")) {
				
				// getInt accepts numbers and numeric strings, dropping any fraction. For example,
				// 3 selects UI_TYPE_BLUE and 2.7 becomes 2 (UI_TYPE_BLACK). No range check is
				// applied.
				KingSoftConfig.setUIType(object.getInt("uiType"));
				
				KLog.debug(TAG, "setConfig", "setUIType is " + object.getInt("uiType"));
			}
			
			if(object.has("isEnableLogStat")) {
				
				KingSoftConfig.setEnableLogStat(object.getBoolean("isEnableLogStat"));
				
				KLog.debug(TAG, "setConfig", "setEnableLogStat is " + object.getBoolean("isEnableLogStat"));
			}

			//心跳间隔只输出日志
			if(object.has("heartBeat")) {

				KLog.debug(TAG, "setConfig", "setHeartbeatInterval is " + object.getInt("heartBeat"));
			}

			// Only the presence of this key is tested; CHANNEL_UI is never read from the JSON, so
			// it changes only through setChannelUI.
			if(object.has("channelUI"))
			{
			}
			
			if(object.has("isDisplayLanguageBar")) {
				
				KingSoftConfig.setDisplayLanguageBar(object.getBoolean("isDisplayLanguageBar"));
				
				KLog.debug(TAG, "setConfig", "setDisplayLanguageBar is " + object.getBoolean("isDisplayLanguageBar"));
			}
			
			if(object.has("isDisplayRegisterPhone")) {
				
				KingSoftConfig.setDisplayRegisterPhone(object.getBoolean("isDisplayRegisterPhone"));
				
				KLog.debug(TAG, "setConfig", "setDisplayRegisterPhone is " + object.getBoolean("isDisplayRegisterPhone"));
			}
			
			if(object.has("usePurge")) {
				
				KingSoftConfig.setUsePurge(object.getBoolean("usePurge"));
				
				KLog.debug(TAG, "setConfig", "setUsePurge is " + object.getBoolean("usePurge"));
			}
			
			// The JSON key keeps the field's spelling, so a key spelled "accountHistoryLimit" is
			// ignored and the limit stays at its previous value.
			if(object.has("accontHistoryLimit")) {
				
				// Any int is accepted, including zero or negative values.
				KingSoftConfig.setAccountHistoryLimit(object.getInt("accontHistoryLimit"));
				
				KLog.debug(TAG, "setConfig", "accontHistoryLimit is " + object.getInt("accontHistoryLimit"));
			}

			// This key is logged through android.util.Log instead of KLog. It is still applied
			// only when present.
			if(object.has("isTouristPromptBind")){
				Log.d("test","set touristBind,the bind is-->"+object.getBoolean("isTouristPromptBind"));
				KingSoftConfig.setIsTouristPromptBind(object.getBoolean("isTouristPromptBind"));
			}
		}
	}

	/**
	 * Plain accessor pairs follow. Each setter replaces the static value for all callers at once,
	 * and later setConfig calls can overwrite it again.
	 */
	public static boolean isMultiQuickLoginAccount() {
		return isMultiQuickLoginAccount;
	}

	public static void setMultiQuickLoginAccount(boolean isMultiQuickLoginAccount) {
		KingSoftConfig.isMultiQuickLoginAccount = isMultiQuickLoginAccount;
	}

	public static boolean isMultiConnectPhone() {
		return isMultiConnectPhone;
	}

	public static void setMultiConnectPhone(boolean isMultiConnectPhone) {
		KingSoftConfig.isMultiConnectPhone = isMultiConnectPhone;
	}

	public static boolean isEnableJDPayment() {
		return isEnableJDPayment;
	}

	public static void setEnableJDPayment(boolean isEnableJDPayment) {
		KingSoftConfig.isEnableJDPayment = isEnableJDPayment;
	}

	public static boolean isEnableWXPayment() {
		return isEnableWXPayment;
	}

	public static void setEnableWXPayment(boolean isEnableWXPayment) {
		KingSoftConfig.isEnableWXPayment = isEnableWXPayment;
	}

	public static boolean isEnableAlipayPayment() {
		return isEnableAlipayPayment;
	}

	public static void setEnableAlipayPayment(boolean isEnableAlipayPayment) {
		KingSoftConfig.isEnableAlipayPayment = isEnableAlipayPayment;
	}
	public static boolean isEnableQQPayment() {
		return isEnableQQPayment;
	}

	public static void setEnableQQPayment(boolean isEnableQQPayment) {
		KingSoftConfig.isEnableQQPayment = isEnableQQPayment;
	}

	public static boolean isEnableRCARDPayment() {
		return isEnableRCARDPayment;
	}

	public static void setEnableRCARDPayment(boolean isEnableRCARDPayment) {
		KingSoftConfig.isEnableRCARDPayment = isEnableRCARDPayment;
	}

	public static boolean isEnableMobilePayment() {
		return isEnableMobilePayment;
	}

	public static void setEnableMobilePayment(boolean isEnableMobilePayment) {
		KingSoftConfig.isEnableMobilePayment = isEnableMobilePayment;
	}

	public static boolean isEnableAlibankPayment() {
		return isEnableAlibankPayment;
	}

	public static void setEnableAlibankPayment(boolean isEnableAlibankPayment) {
		KingSoftConfig.isEnableAlibankPayment = isEnableAlibankPayment;
	}

	public static boolean isLongTermSaveQuickAccount() {
		return isLongTermSaveQuickAccount;
	}

	public static void setLongTermSaveQuickAccount(boolean isLongTermSaveQuickAccount) {
		KingSoftConfig.isLongTermSaveQuickAccount = isLongTermSaveQuickAccount;
	}

	public static boolean isEnableLogStat() {
		return isEnableLogStat;
	}

	public static void setEnableLogStat(boolean isEnableLogStat) {
		KingSoftConfig.isEnableLogStat = isEnableLogStat;
	}

	public static boolean isDisplayLanguageBar() {
		return isDisplayLanguageBar;
	}

	public static void setDisplayLanguageBar(boolean isDisplayLanguageBar) {
		KingSoftConfig.isDisplayLanguageBar = isDisplayLanguageBar;
	}
	
	public static boolean isDisplayRegisterPhone() {
		return isDisplayRegisterPhone;
	}

	public static void setDisplayRegisterPhone(boolean isDisplayRegisterPhone) {
		KingSoftConfig.isDisplayRegisterPhone = isDisplayRegisterPhone;
	}

	public static boolean isUsePurge() {
		return usePurge;
	}

	public static void setUsePurge(boolean usePurge) {
		KingSoftConfig.usePurge = usePurge;
	}

	public static int getAccountHistoryLimit() {
		return accontHistoryLimit;
	}

	/**
	 * Used both by setConfig and by direct callers; whichever writes last decides the limit.
	 */
	public static void setAccountHistoryLimit(int accontHistoryLimit) {
		KingSoftConfig.accontHistoryLimit = accontHistoryLimit;
	}
	public static boolean isTouristPromptBind() {
		return isTouristPromptBind;
	}
	/**
	 * Also reachable from setConfig through the "isTouristPromptBind" key.
	 */
	public static void setIsTouristPromptBind(boolean isTouristPromptBind){
		KingSoftConfig.isTouristPromptBind = isTouristPromptBind;
	}
	
}
