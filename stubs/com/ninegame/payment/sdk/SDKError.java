package com.ninegame.payment.sdk;

/**
 * Stand-in for the NineGame payment SDK's error (see SDKCore).
 */
public class SDKError {
	private final String message;

	public SDKError(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
