// Stand-in for the WeChat SDK's BaseResp: WeChat's answer to a request, as IWXAPI.handleIntent reads it.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/**
 * An answer from WeChat: errCode 0 is done, -2 is cancelled by the user. It travels as the extras
 * of the Intent that WeChat starts back in the app (toBundle / fromBundle).
 */
public abstract class BaseResp {
	public int errCode;
	public String errStr;
	public String transaction;

	public abstract int getType();

	public void toBundle(Bundle b) {
		b.putInt("wx_resp_type", getType());
		b.putInt("wx_resp_errCode", errCode);
		b.putString("wx_resp_errStr", errStr);
		b.putString("wx_resp_transaction", transaction);
	}

	public void fromBundle(Bundle b) {
		errCode = b.getInt("wx_resp_errCode");
		errStr = b.getString("wx_resp_errStr");
		transaction = b.getString("wx_resp_transaction");
	}
}
