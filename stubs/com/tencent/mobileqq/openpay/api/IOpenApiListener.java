// Stand-in for the QQ wallet SDK's IOpenApiListener: receives the answer IOpenApi.handleIntent reads.
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public interface IOpenApiListener {
	void onOpenResponse(BaseResponse response);
}
