/*
 * Static helpers: read the SIM line number through TelephonyManager, describe the device from
 * Build fields, and turn bytes into lowercase hex.
 */
package com.ty.fishing.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 通用工具
 */
public class U {

	public static String getPhoneNumber(Activity activity) {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getLine1Number();
	}

	public static String getDeviceInfo(Context context) {
		return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE + " (SDK "
				+ Build.VERSION.SDK_INT + ")";
	}

	public static String toHexString(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xff maps a negative byte to 0–255, so -1 gives "ff" and 10 gives "0a":
			// always two digits per byte.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
