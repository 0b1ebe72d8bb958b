/*
 * Singleton entry point for account actions. It forwards the app id and key to KingSoftConfig,
 * answers identity queries from KingSoftAccountData and SdkPreference, and opens the login and
 * user-info screens. login and pay are debounced by boolean locks, which a Runnable posted to
 * KsAsynThreadPool clears after a delay. logout wipes the in-memory session and the stored token
 * before notifying GameAccount's event listener.
 */
package com.obdetix.sdk.module.dataresult;

import android.content.Context;
import android.text.TextUtils;

import com.obdetix.sdk.SdkApplication;
import com.obdetix.sdk.config.GameAccount;
import com.obdetix.sdk.config.KingSoftConfig;
import com.obdetix.sdk.module.view.PassportLoginActivity;
import com.obdetix.sdk.module.view.UserInfoActivity;
import com.obdetix.sdk.utils.AndroidUtil;
import com.obdetix.sdk.utils.CommonUtil;
import com.obdetix.sdk.utils.KsAsynThreadPool;
import com.obdetix.sdk.utils.SdkPreference;

import java.util.HashMap;

public final class KingSoftAccount {

    private final String TAG = KingSoftAccount.class.getSimpleName();

    private Context mContext;

    private static KingSoftAccount ksAccount = null;

    private boolean initFlag = false;

    private boolean onGetting = false;

    /**
     * login操作锁定标识
     * 
     */
    private boolean isLockLogin = false;

    /**
     * pay 操作标识
     * 
     */
    private boolean isLockPay = false;

    /**
     * Scheduled by login; once it runs, the next login call is accepted again.
     */
    Runnable unlockRunnable = new Runnable() {
        @Override
        public void run() {
            setLockLogin(false);
        }
    };

    Runnable unLockPayRunnable = new Runnable() {
        @Override
        public void run() {
            setLockPay(false);
        }
    };

    /**
     * 未初始化时每200毫秒重试一次，初始化后显示登录界面
     */
    private Runnable getConfigRunnable = new Runnable() {
        @Override
        public void run() {
            if (!initFlag) {
                KsAsynThreadPool.getInstance().postDelay(getConfigRunnable, 200);
            } else {
                showLogin(mContext);
            }
        }
    };

    private KingSoftAccount(Context context) {
        // Only the application context is kept, so the singleton does not hold the Activity that
        // first called getInstance; later getInstance calls ignore their context argument.
        this.mContext = context.getApplicationContext();
    }

    /**
     * 
     * 单例
     * 
     * @param context
     * @return
     */
    public static KingSoftAccount getInstance(Context context) {
        if (ksAccount == null) {
            synchronized (KingSoftAccount.class) {
                if (ksAccount == null) {
                    ksAccount = new KingSoftAccount(context);
                }
            }
        }

        return ksAccount;
    }

    /**
     * 设置应用 id
     * 
     * @param appId
     */
    public final void setAppId(String appId) {
        KingSoftConfig.setAppId(appId);
    }

    public void setAppKey(String appKey) {
        KingSoftConfig.setAppKey(appKey);
    }

    public String getUid() {
        return KingSoftAccountData.getInstance().getUid();
    }

    public String getPassportId() {
        return KingSoftAccountData.getInstance().getPassportId();
    }

    public String getPassportToken() {
        return KingSoftAccountData.getInstance().getPassportToken();
    }

    public boolean isLockLogin() {
        return isLockLogin;
    }

    public void setLockLogin(boolean isLockLogin) {
        this.isLockLogin = isLockLogin;
    }

    public boolean isLockPay() {
        return isLockPay;
    }

    public void setLockPay(boolean isLockPay) {
        this.isLockPay = isLockPay;
    }

    /**
     * 用户是否已经登录
     * 
     * @return
     */
    public boolean isLogin() {
        // Login state comes from the auth token held by SdkPreference, not from the uid in
        // KingSoftAccountData, so the two can disagree.
        return !TextUtils.isEmpty(SdkPreference.getAuthToken());
    }

    /**
     * 用户是否通过游戏账号登录
     * 
     * @return
     */
    public final boolean isPassportLogin() {
        // Unlike isLogin, this checks only the in-memory passport id, which clearAccountSession
        // resets to null.
        return !TextUtils.isEmpty(KingSoftAccountData.getInstance()
                .getPassportId());
    }

    /**
     * first step login
     */
    public final void login(long currentTime) {
        if (isLockLogin) {
            return;
        }

        // The previous account's OAuth and session fields are cleared before the login screen
        // opens, but the auth token in SdkPreference is left in place.
        if (isLogin()) {
            // 已登录的话, 先清除授权与会话信息
            KingSoftAccountData.getInstance().clearOAuth();
            KingSoftAccountData.getInstance().clearAccountSession();
        }
        CommonUtil.handleUncaughtException(SdkApplication.getContext());
        showLogin(mContext);

        // 在有效的未点击的时间内不允许重复点击login
        isLockLogin = true;
        // Example: a call at 0 ms opens the screen and sets the lock, a call at 300 ms returns at
        // the isLockLogin check, and a call at 600 ms (after unlockRunnable has run) opens the
        // screen again.
        KsAsynThreadPool.getInstance().postDelay(unlockRunnable,
                500);
    }

    public final void pay() {
        if (isLockPay) {
            return;
        }
        // pay only manages its lock: the first call sets it and schedules its release, and later
        // calls within 3000 ms return at once.
        isLockPay = true;
        KsAsynThreadPool.getInstance().postDelay(unLockPayRunnable,
                3000);
    }

    public final void showUserInfomation(final Context context) {
        AndroidUtil.intent(context, UserInfoActivity.class, "", "");
    }

    /**
     * 获取用户信息，用map存储
     * @return
     */
    public final HashMap<String, String> getUserInfo() {
        return KingSoftAccountData.getInstance().getUserInfo();
    }

    /**
     * 显示登录界面
     * @param context
     */
    public final void showLogin(Context context) {
            AndroidUtil.intent(context, PassportLoginActivity.class, "", "");
    }

    /**
     * @param currentTime
     */
    public final void logout(long currentTime) {
        // 退出时清除授权信息和登录session
        KingSoftAccountData.getInstance().clearOAuth();
        KingSoftAccountData.getInstance().clearAccountSession();

        // clear token
        SdkPreference.clearToken();
        SdkPreference.setAutoLogin(false);

        // The listener is notified only after the in-memory session and the stored token are
        // cleared, so it sees the logged-out state.
        GameAccount.getInstance().getEventListener().onLogoutSuccess();
        
        ActionCallback.clearCallBack();

    }

}
