/*
 * Requests an order for a PayRequest from the server, then hands it to the channel the caller
 * chose: WeChat, Alipay, JD Pay or QQ. getOutTradeNo writes the channel id into the request, and
 * on a code 1 reply also the order id and trade number, before dispatching. The WeChat and Alipay
 * paths first check that the app is installed. If it is not, they show a toast and log a
 * statistics event instead of paying. WeChat and JD Pay launch a new activity and then call
 * SdkApplication.killActivity. Alipay and QQ delegate to singleton call objects, passing the
 * `extra` string and lastTime.
 */
package com.obdetix.sdk.module.model;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.obdetix.sdk.SdkApplication;
import com.obdetix.sdk.api.http.Http;
import com.obdetix.sdk.api.http.HttpMethod;
import com.obdetix.sdk.module.pay.AliPayCall;
import com.obdetix.sdk.module.pay.JingdongPayCallActivity;
import com.obdetix.sdk.module.pay.PayRequest;
import com.obdetix.sdk.module.pay.QQPayCall;
import com.obdetix.sdk.module.pay.WXPayCall;
import com.obdetix.sdk.module.pay.WechatPayUtil;
import com.obdetix.sdk.module.presenter.PayPresenter;
import com.obdetix.sdk.report.HttpReport;
import com.obdetix.sdk.utils.AndroidUtil;
import com.obdetix.sdk.utils.CommonMethod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>支付model</p>
 */
public class PayModel{
	/**
	 * The activity used for every request, toast, string lookup and launched intent; it is set
	 * once in the constructor.
	 */
	private Activity mActivity;
	
	public PayModel(Activity activity){
		mActivity=activity;
	}
	
	/**
	 * 获取订单编号，并进行调用支付工具字符串。
	 * @param payRequest
	 * @param channel
	 * @param lastTime
	 */
	public void getOutTradeNo(final PayRequest payRequest,final int channel,final long lastTime) {  
		if(payRequest!=null){
			
			// The int channel is stored as its decimal string before orderAddrCall receives the
			// request.
			payRequest.setChannelId(Integer.toString(channel));
			
			//向服务器请求数据
			HttpMethod.orderAddrCall(mActivity, payRequest,new Http.RequestListener() {
				@Override
				public void onSuccess(String result) {

					JSONObject jsonData;
					try {
						jsonData = new JSONObject(result);

						int returnCode = jsonData.getInt("code");
						if(returnCode==1){
							
							// `extra`, `orderId` and `tradeNo` are all read before any dispatch,
							// so a reply missing any of them throws JSONException and no payment
							// starts.
							String infoStr=jsonData.getString("extra");
							payRequest.setOrderId(jsonData.getString("orderId"));
							payRequest.setTradeNo(jsonData.getString("tradeNo"));
							//微信支付需要的参数
							if(channel==PayPresenter.PAYMENT_TYPE_WXPAY){
								//如果没有安装微信，提示
								if(!WechatPayUtil.isWeixinAvilible(mActivity)){
									String tip=CommonMethod.getString(mActivity, "ks_com_kingsoft_toast_no_exit_weixin");
									CommonMethod.runOnUiToast(mActivity,tip,Toast.LENGTH_LONG);
									HttpReport.logstatDataReport("pay/wxPayFailure", tip);
									return;
								}
								// WechatPayUtil receives the whole reply only after the install
								// check passes; wxPay itself passes no order data.
								WechatPayUtil.ParseJson(jsonData);
							}
							
							//如果没有安装支付宝，提示
							if(channel==PayPresenter.PAYMENT_TYPE_ALIPAY && !WechatPayUtil.isAliPayAvilible(mActivity)){
								String tip=CommonMethod.getString(mActivity, "ks_com_kingsoft_toast_no_exit_alipay");
								CommonMethod.runOnUiToast(mActivity,tip,Toast.LENGTH_LONG);
								HttpReport.logstatDataReport("pay/aliPayFailure", tip);
								
							}else{
								switch (channel) {
								case PayPresenter.PAYMENT_TYPE_WXPAY:
									wxPay();//微信支付
									break;
								case PayPresenter.PAYMENT_TYPE_ALIPAY:
									AliPayCall.getInstance().ALIPay(mActivity, payRequest, infoStr, lastTime);//支付宝支付
									break;
								case PayPresenter.PAYMENT_TYPE_JDPAY:
									jingdongPay(payRequest, infoStr, lastTime);//京东支付
									break;
								case PayPresenter.PAYMENT_TYPE_QQ:
									qqPay(infoStr, lastTime);//QQ支付
	
								default:
									break;
								}
							}
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				@Override
				public void onFailure(int statusCode) {}
			});
		}
    }
	
	/**
	 * 微信支付
	 */
	private void wxPay(){
		AndroidUtil.intent(mActivity, WXPayCall.class,"","");
		// killActivity runs right after the WeChat payment screen is started.
		SdkApplication.killActivity();
	}
	
	/**
	 * QQ支付
	 */
	private void qqPay(String infoStr,long lastTime){
		QQPayCall.getInstance().call(mActivity, infoStr,lastTime);
	}
	
	/**
	 * 京东支付
	 */
	private void jingdongPay(PayRequest payRequest ,String infoStr,long lastTime){
		Intent intent = new Intent(mActivity,JingdongPayCallActivity.class);
		Bundle bundle = new Bundle();
		// payRequest travels as a Serializable. The keys `payRequest`, `extra` and `time` are the
		// only data handed to JingdongPayCallActivity.
		bundle.putSerializable("payRequest", payRequest);
		bundle.putString("extra", infoStr);
		bundle.putLong("time", lastTime);
		intent.putExtras(bundle);
		mActivity.startActivity(intent);
		SdkApplication.killActivity();
	}
}
