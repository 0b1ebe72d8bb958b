/*
 * Implements the QQ SDK's UI callbacks as empty methods, so completion, errors and cancellation
 * are ignored.
 */
package com.syverio.xgshare;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QQUiListener implements IUiListener {
	@Override
	public void onComplete(Object response) {
	}
	
	@Override
	public void onError(UiError e) {
	}
	
	@Override
	public void onCancel() {
	}
}
