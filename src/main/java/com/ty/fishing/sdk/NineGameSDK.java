/*
 * Wraps the NineGame payment SDK. The constructor initializes the SDK with this object as its
 * callback listener, and pay, getProductList and exit call SDKCore with the stored activity.
 * Results reach the caller only through onResponse, which hands the invoker, the activity, the
 * method name, a state and a message to G.onAsyncResponse. A product list is reported at once,
 * while a payment result arrives later in onSuccessful and reports the order id saved by the
 * latest pay call.
 */
package com.ty.fishing.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ninegame.payment.sdk.Product;
import com.ninegame.payment.sdk.Response;
import com.ninegame.payment.sdk.SDKCallbackListener;
import com.ninegame.payment.sdk.SDKCore;
import com.ninegame.payment.sdk.SDKError;
import com.ty.fishing.G;
import com.ty.fishing.android.allv3.invoke.MethodInvokerNineGamePayment;
import com.ty.fishing.unity3d.invoke.AsyncResponseState;

import java.util.List;

public class NineGameSDK extends Activity implements SDKCallbackListener{
	public static String TAG="ninegame";
	
	/**
	 * Holds the order id of the most recent pay call; the pay-success callback reports this value,
	 * so overlapping payments both report the later id.
	 */
	private String mCporderId = "";
	Activity mActivity ; 
	MethodInvokerNineGamePayment mInvoker ; 
	public NineGameSDK(Activity ctx, MethodInvokerNineGamePayment invoker){
		mActivity = ctx ; 
		mInvoker = invoker ; 
		initSDK();
	}
	/**
	 * on-successful-result-response
	 */
	private void onResponse(String method  , int state , String message){
		G.onAsyncResponse(mInvoker, mActivity, method, state, message);
	}
	
	private void initSDK(){
		Intent initIntent = new Intent();
		initIntent.putExtra("app_id", "YOUR_NINEGAME_APP_ID");
		// Exceptions thrown here are only logged; the SDK's later answer arrives through
		// onSuccessful or onErrorResponse.
		try {
			SDKCore.initSDK(mActivity, initIntent,this);  
		} catch (Exception e) {
			Log.e(TAG, "initSDK ex:"+e.toString());
		}
	}
	
	public void getProductList(){
		List<Product> list = SDKCore.getProductList();
		JSONArray json = new JSONArray();
		// A null list sends no response at all, and an empty list sends "[]". Each product becomes
		// an object with name, id, price and currencyId; rate and extInfo are only logged.
		if(list!=null){  
			for(int i = 0; i < list.size();i++){
				String name = 	list.get(i).getName();
				String id = 	list.get(i).getId();
				String price = 	list.get(i).getPrice();
				String currencyId = 	list.get(i).getCurrencyId();
				String rate = 	list.get(i).getRate();
				String extInfo = 	list.get(i).getExtInfo();
				JSONObject jo = new JSONObject();
				jo.put("name", name);
				jo.put("id", id);
				jo.put("price", price);
				jo.put("currencyId", currencyId);
				json.add(jo);
				Log.i(TAG, "name :"+name);
				Log.i(TAG, "id :"+id);
				Log.i(TAG, "price :"+price);
				Log.i(TAG, "type :"+currencyId);
				Log.i(TAG, "currencyId :"+currencyId);
				Log.i(TAG, "rate :"+rate);
				Log.i(TAG, "extInfo :"+extInfo);
			}
			Log.i(TAG  , "json :"+ json.toString());
			this.onResponse( "getProductList", AsyncResponseState.Ok.state, json.toString());
	    }
	}
	
	
	//支付
	public  void pay(String appName, String payCode, String orderId, String productId) {
		mCporderId = orderId;
		Intent intent = new Intent();
		intent.putExtra("app_name", appName);
		// The SDK's product_id extra takes payCode, while productId goes into attach_info.
		intent.putExtra("product_id", payCode);
		intent.putExtra("cp_order_id", mCporderId);
		intent.putExtra("attach_info", productId);
		intent.putExtra("notify_url", "http://203.0.113.10:8080/androidPayment/jygj/notify.htm");
		try{	
			SDKCore.pay(mActivity, intent, this);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void exit(){
		SDKCore.exitSDK(mActivity);
	}
	
	public void onErrorResponse(SDKError error) {
		String message=error.getMessage();
		// TextUtils.isEmpty also covers null. Errors are only logged here, and no response goes
		// back through onResponse.
		if(TextUtils.isEmpty(message)){
			message = "SDK none error!";
		}
		
		Log.i(TAG, "init or pay failed:"+message);
	}
	public void onSuccessful(int code, Response response) {
		
		if (response != null) {
			// 100: init result, 101: pay result
			if(response.getType()==100){
				Log.i(TAG, "init success!");
			}else if(response.getType()==101){
				// in fact , is paysuccess . 
				response.setMessage("00");
				
				Log.i(TAG, "mCporderId:" + mCporderId);
				onResponse("pay" ,AsyncResponseState.Ok.state ,  mCporderId);
				
			}
		}
	}
}
