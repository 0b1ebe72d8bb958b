package com.syverio.client.api.entity;

/**
 * The SDK's pay result code (0 paid, 6001 cancelled, other codes failed).
 */
public class PayResult {
	private int code;

	public PayResult(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
