package com.syverio.client.api.callback;

/**
 * What SYVERIO tells the game about init, login and logout. SYVERIO calls it on the main thread.
 */
public interface UserCallBack {

	void onInitSuccess(int type, String status, String message);

	void onInitFail(int type, String status, String message);

	/**
	 * @param authInfo 登录账号信息，见 SYVERIO 的类说明
	 */
	void onLoginSuccess(int type, String authInfo);

	void onLoginFail(int type, String status, String message);

	void onLoginCancel(int type, String message);

	void onLogoutFinish(int type, String message);
}
