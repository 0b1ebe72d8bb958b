/*
 * A single static pending code passes a login result from the HTTP thread to a later sendCallback
 * call. Only the code is kept; the user info is fetched from KingSoftAccountData at the moment of
 * sending. The class lock guards every read and write of the code, while the listener runs outside
 * it.
 */
package com.obdetix.sdk.module.dataresult;

import com.obdetix.sdk.config.GameAccount;

import java.util.HashMap;

/**
 * 登录流程的待发送结果。setCallback保存结果（HTTP线程），sendCallback交给游戏的监听：
 * 0 游客登录、2 登录/注册/重置密码、10 token登录、12 绑定 -> onLoginSuccess；100 网络异常 -> onLoginFail。
 * 发送后清空；1、3、11（失败）保持待发送，不会发出。
 */
public class ActionCallback {

    /**
     * The value -1 means no result is waiting.
     */
    private static final int NONE = -1;

    private static int pendingCode = NONE;


    public static synchronized void setCallback(int code, HashMap<String, String> data) {
        // A newer code overwrites an unsent one: setting 2 and then 3 leaves nothing to deliver.
        pendingCode = code;
    }

    public static void sendCallback() {
        int code;
        synchronized (ActionCallback.class) {
            code = pendingCode;
            if (code != 0 && code != 2 && code != 10 && code != 12 && code != 100) {
                // 没有待发送的结果，或失败码1、3、11
                return;
            }
            // The code is reset inside the lock, so two concurrent sendCallback calls deliver the
            // result once.
            pendingCode = NONE;
        }
        // The listener runs outside the lock, so it may call setCallback or clearCallBack without
        // blocking.
        if (code == 100) {
            GameAccount.getInstance().getEventListener().onLoginFail(100, "网络异常");
        } else {
            GameAccount.getInstance().getEventListener()
                    .onLoginSuccess(code, KingSoftAccountData.getInstance().getUserInfo());
        }
    }

    public static synchronized void clearCallBack() {
        pendingCode = NONE;
    }
}
