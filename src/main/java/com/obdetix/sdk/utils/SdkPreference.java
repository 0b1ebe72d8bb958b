/*
 * Stores the SDK's login and configuration values in one private SharedPreferences file. The file
 * is opened lazily from SdkApplication's context on first use and cached in a static field. Each
 * persistent accessor calls init while that field is still null. Most getters fall back to an
 * empty string or false if the file could not be opened, and setters write through an editor and
 * commit synchronously. The quick-login flag and account are held only in static memory. The
 * unique id is created on demand by getUniqueId and can be replaced with setUniquerId or
 * setNewUniquerId.
 */
package com.obdetix.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obdetix.sdk.SdkApplication;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class SdkPreference {
    private static final String CLASS_NAME = SdkPreference.class.getSimpleName();
    /**
     * Name of the preference file; every key below lives in it, so renaming it orphans all stored
     * values.
     */
    private static final String PREF_KINGSOFT_SDK_NAME = "userdata";
    private static final String UID = "uid";
    private static final String ONSUCCESSPASSPORT = "onSuccessPassport";
    private static final String UNIQUEID = "uniqueId";
    private static final String AUTHTOKEN = "authToken";
    private static final String THIRDTOKEN = "thirdToken";
    private static final String FRISTINSTALL = "fristInstall";
    private static final String APPID =  "appId";
    private static final String APPKEY = "appKey";
    private static final String SYSTEMCONFIG = "systemConfig";
    private static final String USER_LANGUAGE = "userLanguage";
    /**
     * Not persisted: quickLoginAccount and isIsQuickLogin reset to null and false whenever the
     * process restarts.
     */
    private static String quickLoginAccount;
    private static final String ACCOUNT_HISTORY = "accountHistory";
    private static final String LOGIN_NAME = "name";
    private static final String LOGIN_PWD = "pwd";
    private static final String THIRD_TYPE = "thirdType";
    private static final String AUTOLOGIN = "autologin";
    private static final String ACCOUNT_TYPE = "accountType";
    private static boolean isSwitchOtherAccount = false;
    private static boolean isIsQuickLogin = false;
    /**
     * Cached preferences handle. It is null until init succeeds, and the next accessor retries
     * init while it stays null.
     */
    private static SharedPreferences _sdkPref = null;

    // 读取用户数据
    private static synchronized void init() {
        // Leaves the handle null when SdkApplication has no context yet, so a later call can open
        // the file once it does.
        if ((_sdkPref == null) && (SdkApplication.getContext() != null)) {
            _sdkPref = SdkApplication.getContext().getSharedPreferences(PREF_KINGSOFT_SDK_NAME,
                    Context.MODE_PRIVATE);
        }
    }

    /**
     * Returns null when the file cannot be opened, so callers must check before editing. Unlike
     * with the setters below, the caller must commit or apply the editor itself.
     */
    public static SharedPreferences.Editor getEditor() {
        if (_sdkPref == null) {
            init();
        }
        return (_sdkPref == null) ? null : _sdkPref.edit();
    }

    /**
     * Replaces any stored id with a fresh random UUID, so getUniqueId returns the new value
     * afterwards.
     */
    public static void setNewUniquerId() {
        if (_sdkPref == null) {
            init();
        }

        String uuid = UUID.randomUUID().toString();
        SharedPreferences.Editor editor = _sdkPref.edit();
        editor.putString(UNIQUEID, uuid);
        // commit writes to disk before returning; its success flag is ignored here and in the
        // setters below.
        editor.commit();
    }

    public static void setUniquerId(String uuid) {
        if (_sdkPref == null) {
            init();
        }
        // Accepts any value, including null, which SharedPreferences treats as removing the key.
        SharedPreferences.Editor editor = _sdkPref.edit();
        editor.putString(UNIQUEID, uuid);
        editor.commit();
    }

    /**
     * 清空authToken
     */
    public static void clearToken(){
        if (_sdkPref == null) {
            init();
        }
        SharedPreferences.Editor editor = _sdkPref.edit();
        // Removing the key makes getAuthToken return the empty default rather than an old token.
        editor.remove(AUTHTOKEN);
        editor.commit();
    }


    public static void setOnSuccessPassport(String onSuccessPassport){
        if (_sdkPref == null) {
            init();
        }
        SharedPreferences.Editor editor = _sdkPref.edit();
        editor.putString(ONSUCCESSPASSPORT, onSuccessPassport);
        editor.commit();
    }

    /**
     * Only checks for a stored id and never creates one, unlike getUniqueId.
     */
    public static boolean hasUniqueId() {
        boolean hasId = false;
        if (_sdkPref == null) {
            init();
        }
        if (_sdkPref != null) {
            String uuid = _sdkPref.getString(UNIQUEID, "");
            if (!TextUtils.isEmpty(uuid)) {
                hasId = true;
            }
        }
        return hasId;
    }

    public static String getUniqueId() {
        // Stays empty if the preference file cannot be opened, and in that case no id is
        // generated.
        String uuid = "";
        if (_sdkPref == null) {
            init();
        }
        if (_sdkPref != null) {
            uuid = _sdkPref.getString(UNIQUEID, "");

            // 不存在
            if (TextUtils.isEmpty(uuid)) {
                // First read with no stored id: a random UUID is generated and saved, so the same
                // id comes back on every later call.
                uuid = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = _sdkPref.edit();
                editor.putString(UNIQUEID, uuid);
                editor.commit();
            }
        }
        return uuid;
    }

    /**
     * Read by HttpReport.newReportMap for passport logins; returns empty when nothing was stored.
     */
    public static String getOnSuccessPassport() {
        if (_sdkPref == null) {
            init();
        }
        // Same pattern as the other string getters: open the file if needed, otherwise return the
        // empty default.
        String onPassport = "";
        if(_sdkPref != null) {
            onPassport = _sdkPref.getString(ONSUCCESSPASSPORT, "");
        }
        return onPassport;
    }

    public static void setUid(String uid) {
        if (_sdkPref == null) {
            init();
        }
        SharedPreferences.Editor editor = _sdkPref.edit();
        editor.putString(UID, uid);
        editor.commit();
    }

    public static String getUid() {
        if (_sdkPref == null) {
            init();
        }
        String suid = "";
        if (_sdkPref != null) {
            suid = _sdkPref.getString(UID, "");
        }
        return suid;
    }

    public static void setAuthToken(String authToken) {
        if (_sdkPref == null) {
            init();
        }
        SharedPreferences.Editor editor = _sdkPref.edit();
        editor.putString(AUTHTOKEN, authToken);
        editor.commit();
    }

    public static String getAuthToken() {
        if (_sdkPref == null) {
            init();
        }
        String authToken = "";
        if (_sdkPref != null) {
            authToken = _sdkPref.getString(AUTHTOKEN, "");
        }
        return authToken;
    }

    public static void setThirdToken(String thirdToken) {
        if (_sdkPref == null) {
            init();
        }
        SharedPreferences.Editor editor = _sdkPref.edit();
        editor.putString(THIRDTOKEN, thirdToken);
        editor.commit();
    }

    public static String getThirdToken(){
        if(_sdkPref == null){
            init();
        }
        String thirdToken = "";
        if(_sdkPref != null){
            thirdToken = _sdkPref.getString(THIRDTOKEN, "");
        }
        return thirdToken;
    }

    public static void setUserLanguage(String userLanguage){
        if(_sdkPref == null){
            init();
        }
        SharedPreferences.Editor editor = _sdkPref.edit();
        editor.putString(USER_LANGUAGE, userLanguage);
        editor.commit();
    }

    public static String getUserLanguage(){
        if(_sdkPref == null){
            init();
        }
        String language = "";
        if(_sdkPref != null){
            language = _sdkPref.getString(USER_LANGUAGE, "");
        }
        return language;
    }

    public static void setAccountHistory(String accountHistory){
        if(_sdkPref == null){
            init();
        }
        SharedPreferences.Editor editor = _sdkPref.edit();
        // Stored as a single string; any structure inside it is the caller's to encode and parse.
        editor.putString(ACCOUNT_HISTORY, accountHistory);
        editor.commit();
    }

    public static String getAccountHistory(){
        if(_sdkPref == null){
            init();
        }
        String accountHistory = "";
        if(_sdkPref != null){
            accountHistory = _sdkPref.getString(ACCOUNT_HISTORY, "");
        }
        return accountHistory;
    }

    public static void setFristInstall(){
        if(_sdkPref == null){
            init();
        }
        SharedPreferences.Editor editor = _sdkPref.edit();
        // The stored value is always true; hasFristInstall checks only whether the key exists.
        editor.putBoolean(FRISTINSTALL, true);
        editor.commit();
    }

    public static boolean hasFristInstall(){
        if(_sdkPref == null){
            init();
        }
        // True once setFristInstall has run at any time since the file was created, whatever the
        // stored value.
        return _sdkPref.contains(FRISTINSTALL);
    }

    public static void setSystemConfig(String systemConfig){
        if(_sdkPref == null){
            init();
        }
        // Stored as Base64 of the string's bytes in the default charset; getSystemConfig reverses
        // this, decoding the bytes as UTF-8.
        String text = android.util.Base64.encodeToString(systemConfig.getBytes(), android.util.Base64.DEFAULT);
        SharedPreferences.Editor editor = _sdkPref.edit();
        editor.putString(SYSTEMCONFIG, text);
        editor.commit();
    }

    public static String getSystemConfig(){
        if(_sdkPref == null){
            init();
        }
        // With nothing stored, the empty string decodes to no bytes and the method returns an
        // empty string.
        String sysconfig = _sdkPref.getString(SYSTEMCONFIG, "");
        byte[] entryData = android.util.Base64.decode(sysconfig, android.util.Base64.DEFAULT);
        try {
            sysconfig = new String(entryData, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If UTF-8 were unsupported, the raw Base64 text read from the file would be returned
            // instead.
            e.printStackTrace();
        }
        return sysconfig;
    }

    public static void setAutoLogin(boolean autoLogin){
        if(_sdkPref == null){
            init();
        }
        SharedPreferences.Editor editor = _sdkPref.edit();
        editor.putBoolean(AUTOLOGIN, autoLogin);
        editor.commit();
    }

    public static boolean getAutoLogin(){
        boolean autoLogin = false;
        if (_sdkPref == null) {
            init();
        }
        if (_sdkPref != null) {
            // Defaults to false both when the key is absent and when the file cannot be opened.
            autoLogin = _sdkPref.getBoolean(AUTOLOGIN, false);
        }
        return autoLogin;
    }

    public static void setThirdType(String thirdType){
        if(_sdkPref == null){
            init();
        }
        SharedPreferences.Editor editor = _sdkPref.edit();
        editor.putString(THIRD_TYPE, thirdType);
        editor.commit();
    }

    public static String getThirdType(){
        if (_sdkPref == null) {
            init();
        }
        String thirdType = "";
        if (_sdkPref != null) {
            thirdType = _sdkPref.getString(THIRD_TYPE, "");
        }
        return thirdType;
    }

    /**
     * Reads the in-memory flag only; nothing in the preference file affects it.
     */
    public static boolean isQuickLogin() {
        return isIsQuickLogin;
    }

    public static void setIsQuickLogin(boolean isQuickLogin) {
        isIsQuickLogin = isQuickLogin;
    }

    /**
     * Held only for the life of the process, alongside the quick-login flag.
     */
    public static void setQuickLoginAccount(String quickLoginAccount) {
        SdkPreference.quickLoginAccount = quickLoginAccount;
    }

    public static String getQuickLoginAccount() {
        return quickLoginAccount;
    }

    public static void setAppId(String appid) {
        if (_sdkPref == null) {
            init();
        }
        SharedPreferences.Editor editor = _sdkPref.edit();
        editor.putString(APPID, appid);
        editor.commit();
    }

    public static String getAppId() {
        if (_sdkPref == null) {
            init();
        }
        String appid = "";
        if (_sdkPref != null) {
            appid = _sdkPref.getString(APPID, "");
        }
        return appid;
    }

    public static void setAppKey(String appKey) {
        if (_sdkPref == null) {
            init();
        }
        SharedPreferences.Editor editor = _sdkPref.edit();
        editor.putString(APPKEY, appKey);
        editor.commit();
    }

    /**
     * The getter is named getAppkey with a lowercase k, unlike setAppKey, and reads the same key
     * that setAppKey writes.
     */
    public static String getAppkey() {
        if (_sdkPref == null) {
            init();
        }
        String appkey = "";
        if (_sdkPref != null) {
            appkey = _sdkPref.getString(APPKEY, "");
        }
        return appkey;
    }

}
