/*
 * Holds a Unity game object name and a callback method name, both fixed at construction. callback
 * logs the call and then passes a string to that method on that object through
 * UnityPlayer.UnitySendMessage.
 */
package com.ty.fishing.unity3d;

import android.app.Activity;

import com.ty.fishing.G;
import com.unity3d.player.UnityPlayer;

/**
 * Sends a result from Android to a Unity game object callback.
 *
 */
public class AndroidCallUnityContext{
	public Activity context ;
	public String unityObject;
	public String callback ; 
	public AndroidCallUnityContext(Activity context,String gameObject,String callback){
		this.context = context;
		this.unityObject = gameObject ; 
		this.callback = callback;
		G.log("AndroidCallUnityContext("+this.unityObject+","+this.callback+") ");
	}
	public void callback(String returnParameter){
		G.log("AndroidCallUnityContext.callback("+this.unityObject+","+this.callback+") - "+returnParameter);
		UnityPlayer.UnitySendMessage(this.unityObject, this.callback,returnParameter);
	}
}
