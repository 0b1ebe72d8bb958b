/*
 * Starts a QQ Wallet payment from the parameters in the extra JSON, or reports failure when they
 * are incomplete or QQ cannot pay. call stores the start time, reads eleven keys, and gets an API
 * bound to appId from OpenApiFactory. If QQ is missing or lacks "pay" support, a toast and a 4000
 * failure are posted to the UI thread; otherwise a filled PayApi runs if checkParams passes.
 * Failure callbacks read the order from PayRequest.getPayRequest(), so it must be set before call.
 */
package com.obdetix.sdk.module.pay;

import android.app.Activity;
import android.widget.Toast;

import com.obdetix.sdk.SdkApplication;
import com.obdetix.sdk.config.GameAccount;
import com.obdetix.sdk.report.HttpReport;
import com.obdetix.sdk.utils.CommonMethod;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ支付
 * 
 *
 */
public class QQPayCall {

	/**
	 * Replaced on every call with an API bound to that call's appId.
	 */
	private IOpenApi openApi;
	private long lastTime;
	private static QQPayCall qqPayCall = null;

	private QQPayCall() {
	}

	public static QQPayCall getInstance() {
		synchronized (QQPayCall.class) {
			if (qqPayCall == null) {
				qqPayCall = new QQPayCall();
			}
		}
		return qqPayCall;
	}

	/**
	 * Returns the start time passed to the most recent call with a non-null activity.
	 */
	public long getLastTime() {
		return lastTime;
	}

	private void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	/**
	 * 调用QQ钱包
	 * 
	 * @param activity
	 * @param extra
	 */
	public void call(final Activity activity, String extra, final long lastTime) {
		// A null activity returns at once, with no callback and no activity closing.
		if (activity == null) {
			return;
		} else {
			setLastTime(lastTime);
		}
		String appId = null;
		String serialNumber = null;
		String callbackScheme = null;
		String tokenId = null;
		String pubAcc = null;
		String pubAccHint = null;
		String nonce = null;
		String timeStamp = null;
		String bargainorId = null;
		String sig = null;
		String sigType = null;

		// All eleven keys are required. A missing one fails the pay with 4000 and closes the
		// activity.
		try {
			JSONObject qqJSON = new JSONObject(extra);
			appId = qqJSON.getString("appId");
			serialNumber = qqJSON.getString("serialNumber");
			callbackScheme = qqJSON.getString("callbackScheme");
			tokenId = qqJSON.getString("tokenId");
			pubAcc = qqJSON.getString("pubAcc");
			pubAccHint = qqJSON.getString("pubAccHint");
			nonce = qqJSON.getString("nonce");
			timeStamp = qqJSON.getString("timeStamp");
			bargainorId = qqJSON.getString("bargainorId");
			sig = qqJSON.getString("sig");
			sigType = qqJSON.getString("sigType");
		} catch (JSONException e) {
			e.printStackTrace();
			GameAccount.getInstance().getEventListener().onPayFail(4000,
					PayRequest.getPayRequest().getOrderId(), PayRequest.getPayRequest().getTradeNo(),
					PayRequest.getPayRequest().getExt());
			SdkApplication.killActivity(); // 结束activity
			return;
		}

		openApi = OpenApiFactory.getInstance(activity, appId);
		if (!openApi.isMobileQQInstalled()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String str = CommonMethod.getString(activity,
							"COM_KINGSOFT_QQ_IS_NOT_INSTALL");
					CommonMethod.runOnUiToast(activity, str,
							Toast.LENGTH_SHORT);
					// 支付失败回调
					GameAccount.getInstance()
							.getEventListener()
							.onPayFail(4000, PayRequest.getPayRequest().getOrderId(),
									PayRequest.getPayRequest().getTradeNo(),
									PayRequest.getPayRequest().getExt());
					// Here disTime is measured when the UI thread runs the task. The not-supported
					// branch below measures it before posting.
					long disTime = System.currentTimeMillis() - lastTime;
					HttpReport.logstatDataReport("pay/qqPayFailure", str,
							PayRequest.getPayRequest().getOrderId(), disTime);

				}
			});
			// killActivity runs right after posting, so the posted toast and callback may run
			// after it.
			SdkApplication.killActivity(); // 结束activity
		} else if (!openApi.isMobileQQSupportApi("pay")) {
			final long disTime = System.currentTimeMillis() - lastTime;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String str = CommonMethod.getString(activity,
							"COM_KINGSOFT_QQ_IS_NOT_SUPPORT");
					CommonMethod.runOnUiToast(activity, str,
							Toast.LENGTH_SHORT);
					// 支付失败回调
					GameAccount.getInstance()
							.getEventListener()
							.onPayFail(4000, PayRequest.getPayRequest().getOrderId(),
									PayRequest.getPayRequest().getTradeNo(),
									PayRequest.getPayRequest().getExt());

					HttpReport.logstatDataReport("pay/qqPayFailure", str,
							PayRequest.getPayRequest().getOrderId(), disTime);
				}
			});
			SdkApplication.killActivity(); // 结束activity
		} else {

			final PayApi api = new PayApi();
			api.appId = appId;
			api.serialNumber = serialNumber;
			api.callbackScheme = callbackScheme;
			api.tokenId = tokenId;
			api.pubAcc = pubAcc;
			api.pubAccHint = pubAccHint;
			api.nonce = nonce;
			// timeStamp must be a decimal number. Long.parseLong throws NumberFormatException
			// otherwise, and nothing in this method catches it.
			api.timeStamp = Long.parseLong(timeStamp);
			api.bargainorId = bargainorId;
			api.sig = sig;
			api.sigType = sigType;
			// If checkParams fails, nothing executes and no callback fires, but the activity still
			// closes.
			if (api.checkParams()) {
				openApi.execApi(api);
			}
			SdkApplication.killActivity(); // 结束activity
		}

	}

}
