/*
 * Loading this class runs its static block, which builds one instance; the constructor registers
 * it as a lifecycle listener through G.dUALCO(). Only onCreate does any work: it keeps the
 * activity and creates a MethodInvokerNineGamePayment for it. Every other lifecycle callback is
 * empty.
 */
package com.ty.fishing.android.allv3.plugin;

import android.app.Activity;
import android.util.Log;

import com.ty.fishing.G;
import com.ty.fishing.android.allv3.invoke.MethodInvokerNineGamePayment;
import com.ty.fishing.payment.IUnityActivityLifeCirle;
import com.ty.fishing.sdk.NineGameSDK;
import com.ty.fishing.unity3d.invoke.ICommonPluginMethodInvokerSignature;

public class NineGamePaymentPlugin 
	implements IUnityActivityLifeCirle,ICommonPluginMethodInvokerSignature
{
	Activity ctx ;
	// G.uploadActivityLifeCircle only initializes this class: the plug-in registers itself then
	static {
		new NineGamePaymentPlugin();
	}

	/**
	 * Every instance gets this same id, the fully qualified class name.
	 */
	public String getIdentifiedId(){ 
		return NineGamePaymentPlugin.class.getName();
	}

	public void onCreate(Activity ctx) {
		Log.i(NineGameSDK.TAG, "NineGamePaymentPlugin-onCreate");
		// Each onCreate call builds a new invoker, and with it a new SDK object that initializes
		// again.
		this.ctx = ctx ;
		// creating the invoker initializes the SDK and registers the methods
		new MethodInvokerNineGamePayment(this.ctx);
	}
	
	
	public NineGamePaymentPlugin(){
		G.dUALCO().registerUnityActivityLifeCircle(this);
	}
	
	@Override
	public void onStart() {
		
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onResume() {
				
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
}
