/*
 * Declares registering and unregistering a target object under a callback name.
 */
package com.ty.fishing.unity3d;

public interface IAndroidMethodObserver {
	public void registerMethod(Object target ,String callback); 
	public void unRegisterMethod(Object target ,String callback);
}
