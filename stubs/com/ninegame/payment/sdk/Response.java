package com.ninegame.payment.sdk;

/**
 * Stand-in for the NineGame payment SDK's response (see SDKCore): its type tells init from pay.
 */
public class Response {
	private final int type;
	private String message;

	public Response(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
