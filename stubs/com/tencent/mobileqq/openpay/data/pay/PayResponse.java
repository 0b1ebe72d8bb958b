// Stand-in for the QQ wallet SDK's PayResponse: mobile QQ's answer to a PayApi.
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class PayResponse extends BaseResponse {
	public String serialNumber;

	public boolean isSuccess() {
		return retCode == 0;
	}

	@Override
	public String toString() {
		return "PayResponse{apiName=" + apiName + ", retCode=" + retCode + ", retMsg=" + retMsg
				+ ", serialNumber=" + serialNumber + "}";
	}
}
