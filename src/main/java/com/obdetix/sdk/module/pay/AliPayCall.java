/*
 * Runs an Alipay payment off the main thread and turns the status it returns into game callbacks,
 * stat reports and closing of the SDK activity. ALIPay copies the "payInfo" string from the extra
 * JSON into the shared field. It then starts a thread that passes that string to PayTask.pay and
 * parses the raw reply with Result.getResult. Each status code maps to onPaySuccess or onPayFail,
 * and every path inside the thread ends with SdkApplication.killActivity.
 */
package com.obdetix.sdk.module.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.obdetix.sdk.SdkApplication;
import com.obdetix.sdk.config.GameAccount;
import com.obdetix.sdk.report.HttpReport;
import com.obdetix.sdk.utils.CommonMethod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝支付
 *
 */
public class AliPayCall {

	private static AliPayCall aliPayCall = null;

	private AliPayCall() {
	}

	/**
	 * The null check sits inside the class lock, so callers racing on the first call still get one
	 * shared instance.
	 */
	public static AliPayCall getInstance() {
		synchronized (AliPayCall.class) {
			if (aliPayCall == null) {
				aliPayCall = new AliPayCall();
			}
		}
		return aliPayCall;
	}

	/**
	 * ALIPay writes this field and its worker thread reads it. The thread reads whatever the field
	 * holds when it runs.
	 */
	String payInfo = null;

	/**
	 * 支付宝支付
	 * 
	 * @param mActivity
	 * @param extra
	 * @param lastTime
	 */
	public void ALIPay(final Activity mActivity, final PayRequest payRequest,
			String extra, final long lastTime) {

		// If extra is not JSON or lacks "payInfo", the exception is only printed. The thread still
		// starts with the previous payInfo, which is null on first use.
		try {
			JSONObject aliJO = new JSONObject(extra);
			payInfo = aliJO.getString("payInfo");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Thread() {

			@Override
			public void run() {
				// PayTask.pay blocks until the Alipay flow returns, which is why it runs on this
				// new thread.
				PayTask alipay = new PayTask(mActivity);
				String result = alipay.pay(payInfo, true);
				Result resultObj = Result.getResult(result);
				// A reply that Result.getResult cannot parse reports failure code -1 and sends no
				// stat report.
				if (resultObj == null) {
					// 支付失败
					GameAccount.getInstance().getEventListener()
							.onPayFail(-1, payRequest.getOrderId(),
									payRequest.getTradeNo(),
									payRequest.getExt());
					SdkApplication.killActivity();
					return;
				}

				String resultStatus = resultObj.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 支付成功
					GameAccount.getInstance().getEventListener()
							.onPaySuccess(0, payRequest.getOrderId(),
									payRequest.getTradeNo(),
									payRequest.getExt());
					// On success the raw result string also goes to the game server. disTime is
					// the time since lastTime; a start 3000 ms ago gives 3000.
					PayNoticeResult.sendRechargeResult(mActivity,
							resultObj.getResult(), payRequest);
					long disTime = System.currentTimeMillis() - lastTime;
					HttpReport.logstatDataReport("pay/aliPaySuccess", null,
							payRequest.getOrderId(), disTime);

				} else if (TextUtils.equals(resultStatus, "8000")) {
					// Status "8000" fires no listener callback. It only notifies the server and
					// shows a waiting toast before the activity closes.
					PayNoticeResult.sendRechargeResult(mActivity,
							resultObj.getResult(), payRequest);
					// 支付结果确认中
					CommonMethod.runOnUiToast(
							mActivity,
							CommonMethod.getString(mActivity, "ks_pay_waiting"),
							Toast.LENGTH_LONG);

				} else if (TextUtils.equals(resultStatus, "4000")) {
					// 支付失败
					GameAccount.getInstance()
							.getEventListener()
							.onPayFail(4000, payRequest.getOrderId(),
									payRequest.getTradeNo(),
									payRequest.getExt());
					long disTime = System.currentTimeMillis() - lastTime;
					HttpReport.logstatDataReport("pay/aliPayFailure", null,
							payRequest.getOrderId(), disTime);

				} else if (TextUtils.equals(resultStatus, "6001")) {
					// 未支付用户取消
					GameAccount.getInstance()
							.getEventListener()
							.onPayFail(6001, payRequest.getOrderId(),
									payRequest.getTradeNo(),
									payRequest.getExt());
					long disTime = System.currentTimeMillis() - lastTime;
					HttpReport.logstatDataReport("pay/aliPayCancel", null,
							payRequest.getOrderId(), disTime);

				} else if (TextUtils.equals(resultStatus, "6002")) {
					// 未支付网络连接出错
					GameAccount.getInstance()
							.getEventListener()
							.onPayFail(6002, payRequest.getOrderId(),
									payRequest.getTradeNo(),
									payRequest.getExt());
					long disTime = System.currentTimeMillis() - lastTime;
					// Network error 6002 reaches the listener with its own code but shares the
					// "pay/aliPayFailure" stat with 4000 and unknown codes.
					HttpReport.logstatDataReport("pay/aliPayFailure", null,
							payRequest.getOrderId(), disTime);

				} else {
					// 系统错误或者未知错误
					GameAccount.getInstance().getEventListener()
							.onPayFail(-1, payRequest.getOrderId(),
									payRequest.getTradeNo(),
									payRequest.getExt());
					long disTime = System.currentTimeMillis() - lastTime;
					HttpReport.logstatDataReport("pay/aliPayFailure", null,
							payRequest.getOrderId(), disTime);

				}
				// 结束activity
				SdkApplication.killActivity();

			}

		}.start();
	}

}
