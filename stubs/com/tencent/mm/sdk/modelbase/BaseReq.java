// Stand-in for the WeChat SDK's BaseReq: a request the app hands to WeChat.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/**
 * A request to WeChat; it travels as the extras of the Intent that IWXAPI.sendReq starts.
 */
public abstract class BaseReq {
	public String transaction;

	/** Whether the request holds all that WeChat needs; sendReq sends nothing otherwise. */
	public abstract boolean checkArgs();

	/** Writes the request's content into the extras of the Intent to WeChat. */
	public void toBundle(Bundle b) {
		b.putString("transaction", transaction);
	}
}
