// Stand-in for the QQ wallet SDK's BaseResponse: mobile QQ's answer to an API call.
package com.tencent.mobileqq.openpay.data.base;

/**
 * retCode 0 is success; retMsg says why not; apiName names the call answered.
 */
public class BaseResponse {
	public int retCode;
	public String retMsg;
	public String apiName;
}
