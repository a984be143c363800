package com.ninegame.payment.sdk;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the NineGame payment SDK, a billing service that is not rebuilt here: nothing is
 * charged. initSDK answers with an init response (type 100); pay answers unpaid, and answers paid
 * (type 101) only after a test's own setPaid(true); getProductList gives the products that a test
 * added (none by default); exitSDK finishes the activity.
 */
public class SDKCore {
	public static final int INIT = 100;
	public static final int PAY = 101;

	public static final List<Product> products = new ArrayList<Product>();
	private static boolean paid;

	/** For tests only. */
	public static void setPaid(boolean paid) {
		SDKCore.paid = paid;
	}

	public static void initSDK(Activity activity, Intent intent, SDKCallbackListener listener) {
		listener.onSuccessful(0, new Response(INIT));
	}

	public static void pay(Activity activity, Intent intent, SDKCallbackListener listener) {
		if (paid) {
			listener.onSuccessful(0, new Response(PAY));
		} else {
			listener.onErrorResponse(new SDKError("not paid: " + intent.getStringExtra("product_id")));
		}
	}

	public static List<Product> getProductList() {
		return products;
	}

	public static void exitSDK(Activity activity) {
		activity.finish();
	}
}
