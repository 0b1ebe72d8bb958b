package com.obdetix.sdk.module.pay;

import android.content.Context;
import android.os.Bundle;

import com.obdetix.sdk.utils.SdkPreference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the shared PayRequest from a bundle and then starts KingSoftPayment.
 */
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
		// A null bundle does nothing.
		if (bundle != null) {
			String pre = bundle.getString("payRequest");
			PayRequest oneStepDate = new PayRequest();
			JSONObject preJson;
			// A missing required key stops filling at that point. The partly filled request is
			// still stored and payment still starts.
			try {
				preJson = new JSONObject(pre);
				// passportId comes from the stored uid, not from the bundle.
				oneStepDate.setPassportId(SdkPreference.getUid());
				oneStepDate.setProductId(String.valueOf(preJson
						.get("productId")));
				oneStepDate.setProductName(String.valueOf(preJson
						.get("productName")));
				oneStepDate.setProductDec(String.valueOf(preJson
						.get("productDec")));
				// "Price" and "amount" must be JSON strings holding integers, such as "600". A
				// JSON number throws ClassCastException instead of JSONException.
				oneStepDate.setPrice(Integer
						.valueOf((String) preJson.get("Price")));
				oneStepDate.setAmount(Integer.valueOf((String) preJson
						.get("amount")));
				oneStepDate.setPriceTitle(String.valueOf(preJson
						.get("priceTitle")));
				// Server, role and ext fields are optional and stay unset when absent.
				if (preJson.has("serverId")) {
					oneStepDate.setServerId(String.valueOf(preJson
							.opt("serverId")));
				}
				if (preJson.has("serverName")) {
					oneStepDate.setServerName(String.valueOf(preJson
							.opt("serverName")));
				}
				if (preJson.has("roleId")) {
					oneStepDate.setRoleId(String.valueOf(preJson.opt("roleId")));
				}
				if (preJson.has("roleName")) {
					oneStepDate.setRoleName(String.valueOf(preJson
							.opt("roleName")));
				}
				if (preJson.has("ext")) {
					oneStepDate.setExt(String.valueOf(preJson.opt("ext")));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			PayRequest.setPayRequest(oneStepDate);
			KingSoftPayment.getInstance().pay(context);
		}

	}
}
