// Stand-in for the QQ open SDK's UiError: why a share failed.
package com.tencent.tauth;

/**
 * A failed share: a code and a message.
 */
public class UiError {
	public int errorCode;
	public String errorMessage;

	public UiError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}
}
