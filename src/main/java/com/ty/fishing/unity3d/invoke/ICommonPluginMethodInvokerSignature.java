/*
 * Full call keys for the common plugin, built as the plugin's fully qualified class name plus "."
 * plus the method name, which matches the key format the dispatcher builds in registerMethod.
 */
package com.ty.fishing.unity3d.invoke;

public interface ICommonPluginMethodInvokerSignature {
	final static String setProtectParam = MethodInvokerCommonPlugin.class
			.getName() + ".setProtectParam";
	
	final static String checkDebug =MethodInvokerCommonPlugin.class
			.getName() + ".checkDebug";
	
	final static String downloadApk =MethodInvokerCommonPlugin.class
			.getName() + ".downloadApk";
	
	final static String vibrate =MethodInvokerCommonPlugin.class
			.getName() + ".vibrate";
	
	final static String vibratePattern =MethodInvokerCommonPlugin.class
			.getName() + ".vibratePattern";
	
	final static String vibrateCancel =MethodInvokerCommonPlugin.class
			.getName() + ".vibrateCancel";
}
