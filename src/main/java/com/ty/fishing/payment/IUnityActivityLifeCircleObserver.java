/*
 * Registers lifecycle listeners, removes them by identified id, and lists the registered ids as
 * JSON.
 */
package com.ty.fishing.payment;

public interface IUnityActivityLifeCircleObserver 
{
	public void registerUnityActivityLifeCircle(IUnityActivityLifeCirle life); 
	public void unRegisterUnityActivityLifeCircle(String identifiedId);
	public String getUnityActivityLifeCircles();// json-format 
}
