// Stand-in for the WeChat SDK's WXAPIFactory: requests go to WeChat as Intents; pay is answered "cancelled".
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * Makes the IWXAPI for one app id. sendReq starts an Intent to package com.tencent.mm with the
 * request's fields (BaseReq.toBundle) and "appId" as extras. WeChat pay is billing, so the
 * stand-in answers a PayReq unpaid: it starts an Intent back to the context's own Activity class
 * (FLAG_ACTIVITY_SINGLE_TOP) with a PayResp errCode -2 (user cancelled) in its extras.
 */
public class WXAPIFactory {
	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApi(context, appId);
	}

	private static class WXApi implements IWXAPI {
		private final Context context;
		private String appId;

		WXApi(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!req.checkArgs()) {
				return false;
			}
			Bundle b = new Bundle();
			req.toBundle(b);
			Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WECHAT_PACKAGE).putExtras(b);
			intent.putExtra("appId", appId);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				return false;
			}
			if (req instanceof PayReq) {
				PayResp resp = new PayResp();
				resp.errCode = -2;
				resp.errStr = "user cancelled";
				resp.transaction = req.transaction;
				Bundle answer = new Bundle();
				resp.toBundle(answer);
				Intent back = new Intent(context, context.getClass()).putExtras(answer);
				back.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(back);
			}
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			Bundle extras = intent.getExtras();
			if (extras == null || extras.getInt("wx_resp_type") != PayResp.TYPE) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.fromBundle(extras);
			handler.onResp(resp);
			return true;
		}
	}
}
