// Stand-in for the WeChat SDK's PayResp: WeChat's answer to a PayReq.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * The answer to a pay request (errCode 0 paid, -2 cancelled, other values failed).
 */
public class PayResp extends BaseResp {
	public static final int TYPE = 1;

	@Override
	public int getType() {
		return TYPE;
	}
}
