// Stand-in for the QQ open SDK's IUiListener: the result of a share handed to mobile QQ.
package com.tencent.tauth;

/**
 * Told how a share ended.
 */
public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
