package com.ty.fishing.payment;

import android.app.Activity;

/**
 * <pre>
 * this is the main lifecircle event listener , which need to observer Activity Life Cirlces. 
 * 
 * the getIdentifiedId() must be unique, it will be used to de-register the instance in {@link IUnityActivityLifeCircleObserver} 
 * 
 * </pre>
 *
 */
public interface IUnityActivityLifeCirle
{
	
	public String getIdentifiedId();
	public void onCreate(Activity activity);
	public void onStart();
	public void onResume();
	public void onPause();
	public void onDestory();
	public void onRestart();
	public void onStop();
	
}
