package com.ty.fishing.unity3d;

/**
 * Unity RPC Interface 
 *
 */
public interface IUnityCallAndroid{ 

	/**
	 * asynchronous invoke, by parameter = pkg|method
	 * 
	 * @param m : pkg|method
	 * @param pars : parameters
	 */
	public void invokeAsync(String m,String pars);
	
	/**
	 * register the unity3d callbacks
	 * @param methodInfo : pkg|method
	 * @param unitObject
	 * @param method
	 */
	public void registerAsync(String methodInfo , String unitObject , String method);
	
	/**
	 * direct invoke, by parameter = pkg|method
	 * @param cm : pkg|method
	 * @param parameter
	 * @return the invoke result
	 */
	public String invoke(String cm,String parameter);
	
	/**
	 * @return the method signature of the method invoker plugin
	 */
	public String getMethodSignatureOfMethodInvokerPlugin();
}
