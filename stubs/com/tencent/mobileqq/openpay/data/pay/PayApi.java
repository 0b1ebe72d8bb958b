// Stand-in for the QQ wallet SDK's PayApi: a signed QQ wallet pay order handed to mobile QQ.
package com.tencent.mobileqq.openpay.data.pay;

import android.text.TextUtils;

/**
 * The order the server made. callbackScheme is the URL scheme under which the answer comes back
 * to the app; pubAcc and pubAccHint (a public account to follow) may be empty.
 */
public class PayApi {
	public String appId;
	public String serialNumber;
	public String callbackScheme;
	public String tokenId;
	public String pubAcc;
	public String pubAccHint;
	public String nonce;
	public long timeStamp;
	public String bargainorId;
	public String sig;
	public String sigType;

	public boolean checkParams() {
		return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(serialNumber) && !TextUtils.isEmpty(callbackScheme)
				&& !TextUtils.isEmpty(tokenId) && !TextUtils.isEmpty(nonce) && timeStamp > 0
				&& !TextUtils.isEmpty(bargainorId) && !TextUtils.isEmpty(sig) && !TextUtils.isEmpty(sigType);
	}
}
