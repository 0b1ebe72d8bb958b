package com.obdetix.sdk.config;

import java.util.HashMap;

/**
 * What the SDK tells the game: login results (delivered by ActionCallback), logout, binding and
 * pay results. The game registers one through GameAccount.setEventListener.
 */
public interface GameEventListener {

    /**
     * A login, registration, reset or binding succeeded.
     * @param code the ActionCallback code (0 tourist, 2 passport, 10 token, 12 bound)
     * @param userInfo "uid", "passportId" and "token" of the account now logged in
     */
    void onLoginSuccess(int code, HashMap<String, String> userInfo);

    /**
     * A login failed on its way to the server (code 100: network).
     */
    void onLoginFail(int code, String msg);

    void onLogoutSuccess();

    void onLoginToPassportSuccess(String msg);

    void onPaySuccess(int code, String orderId, String tradeNo, String ext);

    void onPayFail(int code, String orderId, String tradeNo, String ext);
}
