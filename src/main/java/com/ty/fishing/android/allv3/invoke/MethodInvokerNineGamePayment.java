/*
 * Exposes pay, exit and getProductList, and each one forwards straight to the NineGameSDK built in
 * the constructor. The constructor passes this invoker to that SDK and also hands itself and those
 * three method names to G.dr. getId returns the fully qualified class name.
 */
package com.ty.fishing.android.allv3.invoke;

import android.app.Activity;

import com.ty.fishing.G;
import com.ty.fishing.sdk.NineGameSDK;
import com.ty.fishing.unity3d.IMethodIdentityId;
import com.ty.fishing.unity3d.invoke.ICommonPluginMethodInvokerSignature;

public class MethodInvokerNineGamePayment 
	implements IMethodIdentityId, ICommonPluginMethodInvokerSignature
{

	Activity mActivity ; 
	NineGameSDK mNineGameSDK ; 
	public MethodInvokerNineGamePayment(Activity ctx) {
		mActivity = ctx ;
		
		mNineGameSDK = new NineGameSDK(mActivity, this);
		G.dr
			(this , new String[]{ 
				"pay" ,
				"exit" , 
				"getProductList"
			});
	}
	@Override
	public String getId() {
		return MethodInvokerNineGamePayment.class.getName();
	}

	public void pay(String appName, String payCode, String orderId, String productId) {
		mNineGameSDK.pay(appName, payCode, orderId, productId);
	}
	
	public void exit(){
		mNineGameSDK.exit();
	}
	public void getProductList(){
		mNineGameSDK.getProductList();
	}

}
