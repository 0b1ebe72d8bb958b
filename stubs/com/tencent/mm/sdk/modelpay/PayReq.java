// Stand-in for the WeChat SDK's PayReq: a WeChat pay order handed to WeChat.
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * The signed pay order the server made; every field is needed.
 */
public class PayReq extends BaseReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;

	@Override
	public boolean checkArgs() {
		return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(partnerId) && !TextUtils.isEmpty(prepayId)
				&& !TextUtils.isEmpty(packageValue) && !TextUtils.isEmpty(nonceStr)
				&& !TextUtils.isEmpty(timeStamp) && !TextUtils.isEmpty(sign);
	}

	@Override
	public void toBundle(Bundle b) {
		super.toBundle(b);
		b.putString("appId", appId);
		b.putString("partnerId", partnerId);
		b.putString("prepayId", prepayId);
		b.putString("packageValue", packageValue);
		b.putString("nonceStr", nonceStr);
		b.putString("timeStamp", timeStamp);
		b.putString("sign", sign);
	}
}
