/*
 * A lazily created singleton holding the logged-in account's uid, passportId, token and type, plus
 * the listener through which the SDK reports results to the game. The listener field is never
 * null, so SDK code calls it without checking.
 */
package com.obdetix.sdk.config;

import java.util.HashMap;

/**
 * The account as the game sees it, and the game's event listener.
 */
public class GameAccount {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static GameAccount gameAccount = null;

    /** Used until the game sets its own listener, so getEventListener() never returns null. */
    private static final GameEventListener NO_LISTENER = new GameEventListener() {
        @Override
        public void onLoginSuccess(int code, HashMap<String, String> userInfo) {}
        @Override
        public void onLoginFail(int code, String msg) {}
        @Override
        public void onLogoutSuccess() {}
        @Override
        public void onLoginToPassportSuccess(String msg) {}
        @Override
        public void onPaySuccess(int code, String orderId, String tradeNo, String ext) {}
        @Override
        public void onPayFail(int code, String orderId, String tradeNo, String ext) {}
    };

    /**
     * volatile so a listener set on one thread is seen by threads delivering callbacks, without
     * locking; it starts as the no-op listener.
     */
    private volatile GameEventListener eventListener = NO_LISTENER;
    private String uid;
    private String passportId;
    private String token;
    private int accoutType;

    private GameAccount() {

    }

    /**
     * synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized GameAccount getInstance() {

        if (gameAccount == null) {
            gameAccount = new GameAccount();
        }
        return gameAccount;
    }

    public GameEventListener getEventListener() {
        return eventListener;
    }

    public void setEventListener(GameEventListener listener) {
        // Passing null restores the no-op listener: after setEventListener(null), a pay result is
        // silently dropped instead of throwing.
        this.eventListener = listener == null ? NO_LISTENER : listener;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAccoutType(int accoutType) {
        this.accoutType = accoutType;
    }
}
