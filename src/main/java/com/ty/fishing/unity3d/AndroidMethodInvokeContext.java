/*
 * Binds a method name to a target object and its class. invoke calls that method by reflection
 * with arguments decoded from a JSON array string. The Unity object and callback names, which the
 * first constructor leaves null until update sets them, build the AndroidCallUnityContext used for
 * replies.
 */
package com.ty.fishing.unity3d;

import android.app.Activity;
import android.text.TextUtils;

import com.ty.fishing.G;

import java.lang.reflect.Method;

import org.json.JSONArray;

public class AndroidMethodInvokeContext {
	String pkg ;
	String method ; 
	
	Object target ; 
	Class<?> targetClass;

	public String unityObject;
	public String callback;
	
	public AndroidMethodInvokeContext(String pkg,String method,Object target,Class<?> targetClass){
		G.log("AndroidMethodInvokeContext(pkg:"+pkg+" method:"+method+")");
		this.pkg = pkg ; 
		this.method = method;
		this.target = target ; 
		this.targetClass = targetClass ; 
	}
	

	public void update(String unityObject ,String callback)
	{
		G.log("AndroidMethodInvokeContext.update(unitObject:"+unityObject+" callback:"+callback+")");
		this.unityObject = unityObject ; 
		this.callback = callback;
	}
	public AndroidCallUnityContext getAndroidCallUnityContext(Activity c){
		return new AndroidCallUnityContext(c,this.unityObject,this.callback);
	}
	
	public AndroidMethodInvokeContext(String pkg,String method,Object target,Class<?> targetClass,String unityObject,String callback){
		this.pkg = pkg ; 
		this.method = method;
		this.target = target ; 
		this.targetClass = targetClass ; 
		this.unityObject = unityObject;
		this.callback = callback;
		
	}
	
	// the last public method with a matching name wins
	private Method getMethodByName()
	{
		Method invokeMethod = null ; 
		// getMethods also returns inherited public methods. If no name matches, null is returned,
		// and invoke then throws on getParameterTypes before its try block.
		Method[] methods = this.targetClass.getMethods();
		for(Method m : methods)
		{ 
			String methodName = m.getName();
			if(methodName.equals(this.method))
			{
				invokeMethod   = m ;
			}
		}
		return invokeMethod;
	}

	
	public String invoke(String parameters){
		String result = null ; 
		Method m = getMethodByName();
		Class[] typeParams = m.getParameterTypes();
		boolean invalidParameters = TextUtils.isEmpty(parameters);
		try{
			// Null or empty parameters become an empty array, which suits only zero-argument
			// methods; for any other method get(i) throws, the catch prints it, and null is
			// returned.
			String s = invalidParameters ? "[]" : parameters ;
			Object[] os = new Object[typeParams.length];
			JSONArray jsonParameter = new JSONArray(s);
			
			for(int i =0 ; i< os.length ; i ++ )
			{
				// Arguments are matched by position, and extra elements are ignored. Example:
				// ["app","c1","o1","p1"] fills pay's four String parameters, and a long[]
				// parameter given [1,2] becomes new long[]{1,2}.
				os[i]=jsonParameter.get(i);
				if(typeParams[i]==long[].class){
					JSONArray a = (JSONArray) os[i];
					long[] longs = new long[a.length()];
					for(int j = 0 ; j < longs.length ; j ++ ) longs[j] = a.getLong(j);
					os[i]=longs;
				}
				if(os[i]!=null){
					G.log("AndroidMethodInvokeContext.invoke["+i+"]");
				}
			}
			Object r = m.invoke(target, os);
			// A void method and a caught exception both yield null.
			if(r!=null){
				result = r.toString();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return result; 
	}
}
