package com.ty.fishing.unity3d;

/**
 * providing the Android call Unity RPC 
 *
 */
public interface IAndroidCallUnity {
	public void invoke(AndroidCallUnityContext ctx, String returnParameter); 
}
