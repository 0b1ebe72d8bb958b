/*
 * Builds the shared PayRequest from a JSON string in the bundle's "payRequest" entry, then starts
 * payment through KingSoftPayment. Keys read with get are required, and keys read with opt are
 * copied only when present. The request is stored with PayRequest.setPayRequest before pay, so the
 * screens opened next can read it.
 */
package com.obdetix.sdk.module.pay;

import android.content.Context;
import android.os.Bundle;

import com.obdetix.sdk.utils.SdkPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class PayCommander {

	// 实例化控制器
	private static PayCommander ksPayCommander = null;

	// 返回实例对象
	public static PayCommander getInstance() {
		if (null == ksPayCommander) {
			ksPayCommander = new PayCommander();
		}
		return ksPayCommander;
	}

	// 充值
	public void pay(Context context, Bundle bundle) {
		// A null bundle does nothing: no request is stored and no screen opens.
		if (bundle != null) {
			String requestText = bundle.getString("payRequest");
			PayRequest payRequest = new PayRequest();
			JSONObject requestJson;
			// A JSON error stops copying at the failing key, but the partly filled request is
			// still stored and payment still opens. For example, a missing "amount" leaves amount
			// and every later field unset.
			try {
				requestJson = new JSONObject(requestText);
				// The passport id comes from the stored uid, not from the JSON.
				payRequest.setPassportId(SdkPreference.getUid());
				payRequest.setProductId(String.valueOf(requestJson
						.get("productId")));
				payRequest.setProductName(String.valueOf(requestJson
						.get("productName")));
				payRequest.setProductDec(String.valueOf(requestJson
						.get("productDec")));
				// "Price" and "amount" must be JSON strings of digits, such as "600". The String
				// cast and Integer.valueOf accept nothing else, and their exceptions are not
				// JSONException.
				payRequest.setPrice(Integer
						.valueOf((String) requestJson.get("Price")));
				payRequest.setAmount(Integer.valueOf((String) requestJson
						.get("amount")));
				payRequest.setPriceTitle(String.valueOf(requestJson
						.get("priceTitle")));
				if (requestJson.has("serverId")) {
					payRequest.setServerId(String.valueOf(requestJson
							.opt("serverId")));
				}
				if (requestJson.has("serverName")) {
					payRequest.setServerName(String.valueOf(requestJson
							.opt("serverName")));
				}
				if (requestJson.has("roleId")) {
					payRequest.setRoleId(String.valueOf(requestJson.opt("roleId")));
				}
				if (requestJson.has("roleName")) {
					payRequest.setRoleName(String.valueOf(requestJson
							.opt("roleName")));
				}
				if (requestJson.has("ext")) {
					payRequest.setExt(String.valueOf(requestJson.opt("ext")));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			PayRequest.setPayRequest(payRequest);
			KingSoftPayment.getInstance().pay(context);
		}

	}
}
