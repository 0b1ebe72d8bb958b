/*
 * A single shared instance links the game to the login and pay SDK and to the share library.
 * onCreate has to run first, because it registers this object as GameAccount's listener, starts
 * SDK init and builds the share factory that xgShare uses. Calls from the game go out through
 * login, pay and xgShare. Results come back through the GameEventListener methods, which move to
 * the main thread and forward to the callbacks held in fields. Only one pay is tracked at a time,
 * and releaseResource drops queued deliveries and all held references.
 */
package com.syverio.client.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.obdetix.sdk.config.GameAccount;
import com.obdetix.sdk.config.GameEventListener;
import com.obdetix.sdk.config.KSCallbackListener;
import com.obdetix.sdk.config.KSCallbackListenerNullException;
import com.obdetix.sdk.config.KSGameSdk;
import com.syverio.client.api.callback.ExitCallBack;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.ShareCallBack;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.api.entity.ShareInfo;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.xgshare.client.XGShareFactory;
import com.syverio.xgshare.util.Util;
import com.syverio.xgshare.util.XGShareConst;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * The facade the game runs everything through: login and pay go to com.obdetix.sdk (KSGameSdk,
 * whose GameEventListener this is), sharing to XGShareFactory, analytics to XGLog records.
 * Settings are the manifest meta-data sdk_appid, sdk_appkey, wechatappid, qqappid and
 * weiboappid (channelid is read by XGInfo.getChannelId).
 * <p>
 * The UserCallBack and PayCallBack are called on the main thread.
 * <p>
 * authInfo of onLoginSuccess: the JSON object {"uid":…,"passportId":…,"token":…} (UTF-8; a null
 * value leaves its key out) in URL-safe Base64 without padding or line breaks, so it holds only
 * A-Z a-z 0-9 '-' '_' and can go into a URL and a JavaScript string as it is.
 * <p>
 * Analytics records: a JSON object logged by XGLog.d as "[SYVERIO]record-->" + JSON, time in
 * XGShareConst.FORMAT_FULL. onEvent: eventId, description, msgType, timestamp, ext. Role reports
 * (eventId role.enter, role.create, role.levelup): eventId, timestamp, accountId, roleId,
 * roleName, roleLevel, serverId, serverName, zoneId, zoneName, roleCreateTime.
 */
public class SYVERIO implements GameEventListener {

	/**
	 * volatile makes the double-checked creation in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile SYVERIO sInstance = null;

	/**
	 * Bound to the main looper explicitly, so it does not matter which thread first calls
	 * getInstance. Every callback delivery that is not already on the main thread is posted
	 * through it.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Read only inside main-thread runnables, and each of them checks for null first. Events that
	 * arrive while no callback is set are dropped.
	 */
	private UserCallBack mUserCallBack = null;
	private PayCallBack mPayCallBack = null;
	/**
	 * Holds the PayInfo of the latest pay call and is handed back with every pay result. A second
	 * pay before the first result arrives replaces it and mPayCallBack.
	 */
	private PayInfo mPayInfo = null;
	/**
	 * Created in onCreate and cleared by releaseResource. xgShare relies on it, so it needs
	 * onCreate to have run and releaseResource not to have run since.
	 */
	private XGShareFactory mXGShareFactory = null;

	/**
	 * The first check runs without the lock, so calls after creation skip synchronization. The
	 * second check stops two racing threads from both creating an instance.
	 */
	public static SYVERIO getInstance() {
		if (sInstance == null) {
			synchronized (SYVERIO.class) {
				if (sInstance == null) {
					sInstance = new SYVERIO();
				}
			}
		}
		return sInstance;
	}

	/**
	 * 初始化SDK与分享；初始化结果经主线程送到之后设置的 UserCallBack
	 */
	public void onCreate(Activity activity) {
		// An absent meta-data key makes getMetaData return null. That null goes to initSDK
		// unchanged, and nothing checks it here.
		String appid = XGInfo.getMetaData(activity, "sdk_appid");
		String appkey = XGInfo.getMetaData(activity, "sdk_appkey");
		// Set before initSDK so the SDK's login, logout and pay events reach this instance's
		// GameEventListener methods.
		GameAccount.getInstance().setEventListener(this);
		try {
			KSGameSdk.getInstance().initSDK(activity, false, appid, appkey, new KSCallbackListener<String>() {
				@Override
				public void callback(final int code, final String data) {
					// Posted, so it reaches the UserCallBack the game sets after onCreate returns.
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (mUserCallBack == null) {
								return;
							}
							// Code 1 is the only success code. Any other code goes to onInitFail,
							// and for both outcomes data is passed as status and as message.
							if (code == 1) {
								mUserCallBack.onInitSuccess(code, data, data);
							} else {
								mUserCallBack.onInitFail(code, data, data);
							}
						}
					});
				}
			});
		} catch (KSCallbackListenerNullException e) {
			// Init failure is only logged, and the share setup below still runs.
			XGLog.e("initSDK error", e);
		}

		// The map keys are the manifest names, and absent entries are stored as null.
		Map<String, String> appidmap = new HashMap<String, String>();
		appidmap.put("wechatappid", XGInfo.getMetaData(activity, "wechatappid"));
		appidmap.put("qqappid", XGInfo.getMetaData(activity, "qqappid"));
		appidmap.put("weiboappid", XGInfo.getMetaData(activity, "weiboappid"));
		mXGShareFactory = new XGShareFactory();
		mXGShareFactory.xgShareinit(activity, appidmap);
	}

	public void setUserCallBack(UserCallBack userCallBack) {
		mUserCallBack = userCallBack;
	}

	public void login(Activity activity, String ext) {
		// ext is not used. The outcome comes back later through onLoginSuccess or onLoginFail.
		KSGameSdk.getInstance().login(activity);
	}

	/**
	 * 支付：PayInfo 转成 PayCommander 读取的参数；结果送到这次的 PayCallBack
	 */
	public void pay(Activity activity, PayInfo payInfo, PayCallBack payCallBack) {
		// Stored before the SDK call so a result delivered during or after it finds this order's
		// PayInfo and callback.
		mPayInfo = payInfo;
		mPayCallBack = payCallBack;
		HashMap<String, Object> payRequest = new HashMap<String, Object>();
		payRequest.put("productId", payInfo.getProductId());
		payRequest.put("productName", payInfo.getProductName());
		payRequest.put("productDec", payInfo.getProductDesc());
		// PayCommander casts Price and amount to String.
		payRequest.put("Price", String.valueOf(payInfo.getPayAmount()));
		payRequest.put("amount", String.valueOf(payInfo.getProductQuantity()));
		// The quantity and unit are joined with no separator: 60 and "gems" give "60gems", and a
		// null unit gives "60null".
		payRequest.put("priceTitle", payInfo.getProductQuantity() + payInfo.getProductUnit());
		payRequest.put("serverId", payInfo.getServerId());
		payRequest.put("roleId", payInfo.getRoleId());
		payRequest.put("roleName", payInfo.getRoleName());
		payRequest.put("ext", payInfo.getGameTradeNo());
		// PayInfo's uid, totalAmount, currencyName, roleLevel, roleVipLevel and
		// virtualCurrencyBalance are not part of this request.
		KSGameSdk.getInstance().pay(activity, payRequest);
	}

	public void xgShare(ShareInfo shareInfo, ShareCallBack shareCallBack) {
		// There is no null check, so this needs onCreate to have built the factory.
		mXGShareFactory.xgShare(shareInfo, shareCallBack);
	}

	/**
	 * 事件统计
	 */
	public void onEvent(Context context, String eventId, String description, int msgType, String ext) {
		// If any put throws, the error is logged and the record is still written with whatever
		// keys were put before the failure.
		JSONObject record = new JSONObject();
		try {
			record.put(XGShareConst.EVENTID_KEY, eventId);
			record.put(XGShareConst.DESCRIPTION_KEY, description);
			record.put(XGShareConst.MSGTYPE_KEY, msgType);
			record.put(XGShareConst.TIMESTAMP_KEY, Util.getCurrentTime());
			record.put("ext", ext);
		} catch (JSONException e) {
			XGLog.e("onEvent error", e);
		}
		writeRecord(record);
	}

	public void onEnterGame(RoleInfo roleInfo) {
		roleReport("role.enter", roleInfo);
	}

	public void onCreateRole(RoleInfo roleInfo) {
		roleReport("role.create", roleInfo);
	}

	public void onRoleLevelup(RoleInfo roleInfo) {
		roleReport("role.levelup", roleInfo);
	}

	/**
	 * Shared by the three role events; only eventId differs between them.
	 */
	private void roleReport(String eventId, RoleInfo roleInfo) {
		JSONObject record = new JSONObject();
		try {
			record.put(XGShareConst.EVENTID_KEY, eventId);
			record.put(XGShareConst.TIMESTAMP_KEY, Util.getCurrentTime());
			// The account id comes from the RoleInfo's uid field.
			record.put(XGShareConst.ACCOUNTID_KEY, roleInfo.getUid());
			record.put(XGShareConst.ROLEID_KEY, roleInfo.getRoleId());
			record.put("roleName", roleInfo.getRoleName());
			record.put("roleLevel", roleInfo.getRoleLevel());
			record.put("serverId", roleInfo.getServerId());
			record.put("serverName", roleInfo.getServerName());
			record.put("zoneId", roleInfo.getZoneId());
			record.put("zoneName", roleInfo.getZoneName());
			// A new SimpleDateFormat is made per call, so the formatter, which is not thread-safe,
			// is never shared. It uses the default locale and time zone.
			record.put("roleCreateTime", new SimpleDateFormat(XGShareConst.FORMAT_FULL).format(roleInfo.getRoleCreateTime()));
		} catch (JSONException e) {
			XGLog.e("roleReport error", e);
		}
		writeRecord(record);
	}

	private void writeRecord(JSONObject record) {
		// In this class, XGLog.d is the record's only destination; no network call or file write
		// happens here.
		XGLog.d("[SYVERIO]record-->" + record.toString());
	}

	/**
	 * 退出：本渠道没有退出界面，由游戏自己确认
	 */
	public void exit(Activity activity, ExitCallBack exitCallBack, String ext) {
		// This always answers onNoChannelExiter and never doExit, so the game must show and handle
		// its own exit confirmation.
		exitCallBack.onNoChannelExiter();
	}

	public void releaseResource(Activity activity, String ext) {
		// Removes queued init and result deliveries so none of them reaches the game after
		// release.
		mainHandler.removeCallbacksAndMessages(null);
		// Unregisters only if this instance is still the listener, so a listener that other code
		// registered stays in place.
		if (GameAccount.getInstance().getEventListener() == this) {
			GameAccount.getInstance().setEventListener(null);
		}
		// After this, events still arriving from the SDK find null callbacks and are dropped, and
		// pay and xgShare need a fresh onCreate.
		mUserCallBack = null;
		mPayCallBack = null;
		mPayInfo = null;
		mXGShareFactory = null;
	}

	/**
	 * Empty lifecycle hooks. The game may call any of them, and none changes SDK or share state.
	 */
	public void onStart(Activity activity) {
	}

	public void onRestart(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	public void onConfigurationChanged(Activity activity, Configuration newConfig) {
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	public void onNewIntent(Activity activity, Intent intent) {
	}

	public void onSaveInstanceState(Activity activity, Bundle outState) {
	}

	public void onBackPressed(Activity activity) {
	}

	@Override
	public void onLoginSuccess(final int code, HashMap<String, String> userInfo) {
		JSONObject account = new JSONObject();
		try {
			account.put("uid", userInfo.get("uid"));
			account.put("passportId", userInfo.get("passportId"));
			account.put("token", userInfo.get("token"));
		} catch (JSONException e) {
			XGLog.e("onLoginSuccess error", e);
		}
		// Example: an account JSON of "{}" encodes to "e30" rather than "e30=". URL_SAFE would
		// also turn + and / into - and _.
		final String authInfo = Base64.encodeToString(account.toString().getBytes(StandardCharsets.UTF_8),
				Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
		// Encoding runs on the reporting thread; only the game's callback moves to the main
		// thread.
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (mUserCallBack != null) {
					mUserCallBack.onLoginSuccess(code, authInfo);
				}
			}
		});
	}

	@Override
	public void onLoginFail(final int code, final String msg) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (mUserCallBack != null) {
					// The numeric code is passed both as type and, as text, as status; for
					// example, code 3 gives (3, "3", msg).
					mUserCallBack.onLoginFail(code, String.valueOf(code), msg);
				}
			}
		});
	}

	@Override
	public void onLogoutSuccess() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (mUserCallBack != null) {
					// Logout always reports type 0 with the fixed message "logout".
					mUserCallBack.onLogoutFinish(0, "logout");
				}
			}
		});
	}

	@Override
	public void onLoginToPassportSuccess(String msg) {
		// Only logged; the game is not told.
		XGLog.d("onLoginToPassportSuccess-->" + msg);
	}

	@Override
	public void onPaySuccess(final int code, String orderId, String tradeNo, String ext) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (mPayCallBack != null) {
					// The result carries only the SDK code; orderId, tradeNo and ext are not
					// forwarded.
					mPayCallBack.onPaySuccess(mPayInfo, new PayResult(code));
				}
			}
		});
	}

	@Override
	public void onPayFail(final int code, String orderId, String tradeNo, String ext) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (mPayCallBack == null) {
					return;
				}
				// 6001: the user cancelled.
				if (code == 6001) {
					mPayCallBack.onPayCancel(mPayInfo, new PayResult(code));
				} else {
					// Every code other than 6001 goes to onPayFail. onPayOthers and onPayProgress
					// are never called from this class.
					mPayCallBack.onPayFail(mPayInfo, new PayResult(code));
				}
			}
		});
	}

	/**
	 * Runs at once on the main thread, else posts to it (the SDK reports some results from its
	 * worker threads).
	 */
	private void runOnMain(Runnable runnable) {
		// Inline on the main thread, the game sees the result before this method returns. From
		// other threads the result arrives later, behind main-thread work that is already queued.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mainHandler.post(runnable);
		}
	}
}
