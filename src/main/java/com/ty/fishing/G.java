/*
 * Static shortcuts over the process-wide method dispatcher and life-cycle manager held by
 * PaymentGlobalContext, plus logging under one tag. Native code registers methods with dr and
 * later reports async results through onAsyncResponse. That method builds the key from the
 * instance id and method name, and the dispatcher returns an invoke context for it. The context
 * gives a Unity callback context bound to the activity, and a serialized BasicAsyncResponse is
 * sent through it.
 */
package com.ty.fishing;

import android.app.Activity;
import android.util.Log;

import com.ty.fishing.payment.IUnityActivityLifeCircleObserver;
import com.ty.fishing.payment.IUnityActivityLifeCirle;
import com.ty.fishing.unity3d.AndroidCallUnityContext;
import com.ty.fishing.unity3d.AndroidMethodInvokeContext;
import com.ty.fishing.unity3d.IMethodIdentityId;
import com.ty.fishing.unity3d.impl.AndroidMethodDispatcher;
import com.ty.fishing.unity3d.invoke.BasicAsyncResponse;

/**
 * 可用的全局帮助工具
 */
public class G {
	public static final String PTAG = "TY";

	public static AndroidMethodDispatcher d() {
		return PaymentGlobalContext.getMethodDispatcher();
	}

	public static void dr(final Object targetInstance,
			final String methodName) {
		G.d().registerMethod(targetInstance, methodName);
	}

	/**
	 * Registers each name in array order against the same target; a null array throws
	 * NullPointerException from the loop.
	 */
	public static void dr(final Object targetInstance,
			final String[] methodNames) {
		for (String methodName : methodNames) {
			G.dr(targetInstance, methodName);
		}
	}

	public static AndroidMethodInvokeContext dAMIC(
			IMethodIdentityId instance, final String methodName) {
		// The key is the instance id, a dot, then the method name, e.g. id "pay" and method "buy"
		// give "pay.buy", so lookups must use the same id the method was registered under.
		return G.d().getAndroidMethodInvokeContext(
				instance.getId() + "." + methodName);
	}

	public static AndroidCallUnityContext dACC(
			IMethodIdentityId instance, final String methodName, Activity ctx) {
		AndroidMethodInvokeContext imc = dAMIC(instance,
				methodName);
		AndroidCallUnityContext acc = null;

		if (imc != null) {
			acc = imc.getAndroidCallUnityContext(ctx);
		}
		return acc;
	}

	public static IUnityActivityLifeCirle dUALC() {
		return PaymentGlobalContext.getUnityActivityLifeCirleManager();
	}

	public static void uploadActivityLifeCircle(String className) {
		G.log("upload the activity life circle:" + className);
		try {
			// Class.forName loads and initializes the named class, so its static initializers run;
			// a missing class is only printed, not rethrown.
			Class.forName(className);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static IUnityActivityLifeCircleObserver dUALCO() {
		return PaymentGlobalContext.getUnityActivityLifeCircleObserver();
	}
	
	public static void onAsyncResponse(IMethodIdentityId instance,
			Activity ctx, final String methodName, final int state,
			final String message) {
		G.log("G.onAsyncResponse(" + instance.getId() + "," + methodName
				+ "(state=" + state + ",message=" + message);
		AndroidCallUnityContext acc = dACC(instance, methodName, ctx);
		// A method with no invoke context or no callback context drops the response without error.
		if (acc != null) {
			acc.callback(new BasicAsyncResponse(instance.getId() + "." + methodName,
					state, message).toString());
		}
	}

	public static void log(String msg) {
		Log.i(PTAG, msg);
	}

	public static void logE(String msg) {
		Log.e(PTAG, msg);
	}
}
