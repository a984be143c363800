/*
 * Holds the single life-cycle manager and method dispatcher created at class load, which G and
 * MainActivity reach through these getters, so all callers share one state.
 */
package com.ty.fishing;

import com.ty.fishing.payment.IUnityActivityLifeCircleObserver;
import com.ty.fishing.payment.IUnityActivityLifeCirle;
import com.ty.fishing.payment.impl.DefaultUnityActivityLifeCircleManager;
import com.ty.fishing.unity3d.impl.AndroidMethodDispatcher;

public class PaymentGlobalContext {

	private static final IUnityActivityLifeCirle UNITY_ACTIVITY_LIFE_CIRLE_MANAGER = new DefaultUnityActivityLifeCircleManager();
	private static final AndroidMethodDispatcher ANDROID_METHOD_DISPATCHER = new AndroidMethodDispatcher();

	public static IUnityActivityLifeCirle getUnityActivityLifeCirleManager() {
		return UNITY_ACTIVITY_LIFE_CIRLE_MANAGER;
	}

	public static IUnityActivityLifeCircleObserver getUnityActivityLifeCircleObserver() {
		// The same object as the manager, viewed as an observer; the cast succeeds only if its
		// class also implements the observer interface, otherwise ClassCastException.
		return (IUnityActivityLifeCircleObserver) UNITY_ACTIVITY_LIFE_CIRLE_MANAGER;
	}
	
	public static AndroidMethodDispatcher getMethodDispatcher() {
		return ANDROID_METHOD_DISPATCHER;
	}
}
