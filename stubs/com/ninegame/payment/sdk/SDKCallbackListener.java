package com.ninegame.payment.sdk;

/**
 * Stand-in for the NineGame payment SDK's callback (see SDKCore).
 */
public interface SDKCallbackListener {
	void onSuccessful(int code, Response response);

	void onErrorResponse(SDKError error);
}
