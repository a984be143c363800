/*
 * Routes calls arriving by string name to registered target methods, keeping one
 * AndroidMethodInvokeContext per "fully.qualified.ClassName.method" key. registerMethod and
 * unRegisterMethod maintain that map, and invoke and invokeAsync look entries up by the same full
 * key. registerAsync attaches a Unity object and callback to an entry that is already registered.
 * The dispatcher hooks into the activity lifecycle at construction, and each onCreate builds a
 * MethodInvokerCommonPlugin for the new activity.
 */
package com.ty.fishing.unity3d.impl;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.ty.fishing.G;
import com.ty.fishing.PaymentGlobalContext;
import com.ty.fishing.payment.IUnityActivityLifeCirle;
import com.ty.fishing.unity3d.AndroidMethodInvokeContext;
import com.ty.fishing.unity3d.IAndroidMethodObserver;
import com.ty.fishing.unity3d.IUnityCallAndroid;
import com.ty.fishing.unity3d.invoke.MethodInvokerCommonPlugin;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 调度回调函数
 */
public class AndroidMethodDispatcher implements IUnityCallAndroid,
		IUnityActivityLifeCirle, IAndroidMethodObserver {

	/**
	 * The method argument must be the full key, not a bare method name; when nothing is registered
	 * under it, the error is logged and null is returned.
	 */
	@Override
	public String invoke(String method, String parameters) {
		AndroidMethodInvokeContext androidInvokeContext = invokeContext
				.get(method);
		String result = null;
		if (androidInvokeContext != null) {
			result = androidInvokeContext.invoke(parameters);
		} else {
			G.logE("调用方法失败,invokeContext==null.");
		}
		return result;
	}

	/**
	 * Returns null for an unknown key, just as invoke does.
	 */
	public AndroidMethodInvokeContext getAndroidMethodInvokeContext(String method) {
		G.log("AndroidMethodInvokeContext.getAndroidMethodInvokeContext(" + method);
		return invokeContext.get(method);
	}

	private Activity context;

	/**
	 * Holds one entry per runtime class plus method name, so two instances of the same class share
	 * a single slot.
	 */
	private Map<String, AndroidMethodInvokeContext> invokeContext;

	/**
	 * Registration happens in the constructor so that this object receives onCreate for the
	 * activity that follows.
	 */
	public AndroidMethodDispatcher() {
		PaymentGlobalContext.getUnityActivityLifeCircleObserver()
				.registerUnityActivityLifeCircle(this);
		invokeContext = new HashMap<String, AndroidMethodInvokeContext>();
	}

	@Override
	public String getIdentifiedId() {
		// Always returns "AndroidMethodDispatcher".
		return AndroidMethodDispatcher.class.getSimpleName();
	}

	@Override
	public void onCreate(Activity activity) {
		// A new plugin is bound to each created activity; it is not stored here, so repeated
		// onCreate calls each construct another one.
		context = activity;
		new MethodInvokerCommonPlugin(activity);
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onDestory() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onStart() {
	}

	/**
	 * For example, class com.ty.fishing.unity3d.invoke.MethodInvokerCommonPlugin with method
	 * "vibrate" yields the same string as ICommonPluginMethodInvokerSignature.vibrate.
	 */
	private String getMethodSignatureName(String className, String method) {
		return className + "." + method;
	}

	/**
	 * The first registration wins: a later call from another instance of the same class is
	 * ignored, and the original target is kept. The key uses the runtime class, so a subclass gets
	 * its own key.
	 */
	@Override
	public void registerMethod(Object target, String method) {
		String signatureName = getMethodSignatureName(target.getClass()
				.getName(), method);
		if (!invokeContext.containsKey(signatureName)) {
			invokeContext.put(signatureName, new AndroidMethodInvokeContext(
					target.getClass().getName(), method, target, target
							.getClass()));
		}
	}

	/**
	 * Removal is keyed by class and method, so any instance of the class removes the entry,
	 * whichever instance registered it.
	 */
	@Override
	public void unRegisterMethod(Object target, String method) {
		String signatureName = getMethodSignatureName(target.getClass()
				.getName(), method);
		if (invokeContext.containsKey(signatureName)) {
			invokeContext.remove(signatureName);
		}
	}

	/**
	 * fastjson serializes this through its getter, so the JSON property is "androidLifeCircles"
	 * rather than the field name.
	 */
	public static class MethodInvokerPlugins {
		List<String> plugins;

		public MethodInvokerPlugins() {
			
		}

		public List<String> getAndroidLifeCircles() {
			return plugins;
		}

		public void setAndroidLifeCircles(List<String> androidLifeCircles) {
			this.plugins = androidLifeCircles;
		}

		public MethodInvokerPlugins(List<String> androidLifeCircles) {
			this.plugins = androidLifeCircles;
		}

		@Override
		public String toString() {
			return JSON.toJSONString(this);
		}
	}

	@Override
	public String getMethodSignatureOfMethodInvokerPlugin() {
		// Copies the keys into a list; the order follows HashMap iteration and is unspecified.
		List<String> plugins = new LinkedList<>();
		for (String plugin : invokeContext.keySet()) {
			plugins.add(plugin);
		}
		return new MethodInvokerPlugins(plugins).toString();
	}

	/**
	 * Unlike invoke, the result is discarded and an unknown key is skipped without logging.
	 */
	@Override
	public void invokeAsync(String method, String parameters) {
		AndroidMethodInvokeContext androidInvokeContext = invokeContext.get(method);
		if(androidInvokeContext != null){
			androidInvokeContext.invoke(parameters);
		}
	}

	/**
	 * This succeeds only when registerMethod has already created the entry; otherwise the failure
	 * is only logged.
	 */
	@Override
	public void registerAsync(String method, String unityObject, String callback) {
		G.log("注册-Dispatcher:(" + "method=" +method+",unityObject="+unityObject+",callback="+callback +")");
		AndroidMethodInvokeContext androidInvokeContext = invokeContext.get(method);
		if(androidInvokeContext == null){
			G.logE("注册失败,列表中不存在:" + method);
		}else{
			androidInvokeContext.update(unityObject, callback);
		}
	}
	

}
