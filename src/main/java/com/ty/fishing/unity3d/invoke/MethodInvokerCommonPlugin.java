/*
 * Exposes activity services to callers by method name: vibration, clipboard, toasts, alert
 * dialogs, signing-certificate hashing, debugger detection and APK download with install. The
 * constructor passes itself and its method names to G.dr. Results go back through onResponse,
 * tagged with the method name and an AsyncResponseState code. Methods that touch the UI post their
 * work with runOnUiThread.
 */
package com.ty.fishing.unity3d.invoke;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Process;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ty.fishing.G;
import com.ty.fishing.unity3d.IMethodIdentityId;
import com.ty.fishing.utils.U;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;

public class MethodInvokerCommonPlugin implements IMethodIdentityId{
	Activity activity;
	/**
	 * This may be null if the system returns no vibrator service; vibrate and vibratePattern check
	 * for that.
	 */
	Vibrator vibrator;
	@Override
	public String getId() {
		// This is the same prefix that the signature constants use.
		return MethodInvokerCommonPlugin.class.getName();
	}
	
	public MethodInvokerCommonPlugin(Activity activity){
		this.activity = activity;
		vibrator =(Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE); 
		
		G.log("MethodInvokerCommonPlugin creating....");
		// Each string matches, including its case, the name of a public method declared below.
		G.dr(this, new String[]{
				"setProtectParam"
				,"downloadApk"
				,"checkDebug"
				,"vibrate"
				,"vibratePattern",
				"vibrateCancel"
				,"alert"
				,"copy"
				,"showCopiedToast"
				,"showToast"
				,"ReviceUmengFeedBack"
		});
	}
	
	/**
	 * Tags the response with the bare method name rather than the full signature key.
	 */
	private void  onResponse(String method,int state,String message){
		G.onAsyncResponse(this,activity, method, state, message);
	}
	
	/**
	 * 把消息推送到Unity
	 * */
	public void ReviceUmengFeedBack(){
		// Reports success with an empty message.
		onResponse("ReviceUmengFeedBack",AsyncResponseState.Ok.state,"");
	}
	
	/**
	 * 以JSON形式回传签名、hashKey和手机号
	 * */
	public void setProtectParam(String pkgName,String pkgHashKey){
		String phone = U.getPhoneNumber(activity);
		// This is an empty string when the signature lookup fails.
		String sig = getSignature(pkgName);
		
		ProtectParamResponse o = new ProtectParamResponse(sig, pkgHashKey, phone);
		// The message is JSON with the keys sig, hashKey and phoneNumber, taken from the getters.
		onResponse("setProtectParam",AsyncResponseState.Ok.state,o.toString());
	}
	
	public static class ProtectParamResponse{
		String sig;
		String hashKey;
		String phoneNumber;
		
		public ProtectParamResponse(){
			
		}
		
		public ProtectParamResponse(String sig, String hashKey,
				String phoneNumber) {
			super();
			this.sig = sig;
			this.hashKey = hashKey;
			this.phoneNumber = phoneNumber;
		}

		public String getSig() {
			return sig;
		}
		public void setSig(String sig) {
			this.sig = sig;
		}
		public String getHashKey() {
			return hashKey;
		}
		public void setHashKey(String hashKey) {
			this.hashKey = hashKey;
		}
		public String getPhoneNumber() {
			return phoneNumber;
		}
		public void setPhoneNumber(String phoneNumber) {
			this.phoneNumber = phoneNumber;
		}
		
		@Override
		public String toString() {
			return JSON.toJSONString(this);
		}
	}
	
	/**
	 * Runs the network and file I/O on the calling thread and reports progress and errors through
	 * onResponse.
	 */
	public void downloadApk(String httpUrl){
		File tmpFile = Environment.getExternalStorageDirectory();
		if (!tmpFile.exists()) {
			tmpFile.mkdir();
		}
		 try {
	            
	            URL url = new URL(httpUrl);
	           
	            try {
	                HttpURLConnection conn=(HttpURLConnection) url.openConnection();
	                conn.connect();
	                InputStream is=conn.getInputStream();
					int file_leng=conn.getContentLength();
	                System.out.println("file length---->" + file_leng);
	                // The path is fixed, so each download overwrites the previous file.
	                String path = Environment.getExternalStorageDirectory()+"/zzzz/t.apk";
	                File file = new File(path);
	                if(! file.getParentFile().exists()) file.getParentFile().mkdirs();//目录不存在的情况下，创建目录。
	                OutputStream out=new FileOutputStream(file);
					int size=0;
	                int len=0;
	                byte[] buf=new byte[1024];
	                int total = conn.getContentLength(); 
	                // getContentLength is -1 when the server sends no length, and then reading
	                // runs until the stream ends. Otherwise it stops once len reaches total: for
	                // 2500 bytes with full 1024-byte reads, the chunks are 1024, 1024 and 452.
	                while((total<0 || len<total) && (size=is.read(buf))>0){
	                    out.write(buf, 0, size);
	                    len+=size;
	                    // One "downloaded" response is sent per chunk, with no byte count, so the
	                    // three chunks above produce three responses.
	                    onResponse("downloadApk",AsyncResponseState.Ok.state,"downloaded");
	                }
	                out.close();
	                conn.disconnect();
	                is.close();
	                // The installer is launched only after the file is closed.
	                openFile(file);
	            
	            } catch (IOException e) {
	                e.printStackTrace();
	                // The Exception state carries the exception message, which may be null.
	                onResponse("downloadApk",AsyncResponseState.Exception.state,e.getMessage());
	            }
	       } catch (MalformedURLException e) {
	            e.printStackTrace();
	            onResponse("downloadApk",AsyncResponseState.Exception.state,e.getMessage());
	       }
	}
	
	//打开下载的apk进行安装
    private void openFile(File file){
    	Intent intent = new Intent();    
    	// NEW_TASK is set so the installer can start as its own task.
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);      
    	intent.setAction(Intent.ACTION_VIEW);      
    	// This is the standard Android package MIME type, so the system routes the intent to the
    	// package installer.
    	String type = "application/vnd.android.package-archive";    
    	intent.setDataAndType(Uri.fromFile(file), type);      
    	activity.startActivity(intent);        
    }
    
    /**
     * When a debugger is attached, the response is sent first, then the home screen is brought up
     * and the app's own process is killed, so nothing after this call runs.
     */
    public void checkDebug(){
    	G.log("MethodInvokerCommonPlugin.checkDebug");
    	boolean b = Debug.isDebuggerConnected();  
        if (b) {  
        	onResponse("checkDebug",AsyncResponseState.Ok.state,"debugged!");
            Intent intent = new Intent(Intent.ACTION_MAIN);  
            intent.addCategory(Intent.CATEGORY_HOME);  
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
            activity.startActivity(intent);  
            Process.killProcess(Process.myPid()); 
        }else{
        	 onResponse("checkDebug",AsyncResponseState.Ok.state,"not debugged!");
        }
    }
    
    
    public String getSignature(String packageName) {  
        PackageManager pm=activity.getPackageManager();  
        String res="";  
        try {  
            PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);  
            // Only the first signing certificate is hashed: MD5 over its bytes, passed to
            // U.toHexString.
            Signature signatures = pi.signatures[0];  
            MessageDigest md = MessageDigest.getInstance("MD5");  
            md.update(signatures.toByteArray());  
            byte[] digest = md.digest();  
            res = U.toHexString(digest);  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return res;  
    }
    
    
    public void vibrate(long milliseconds){
    	if(vibrator!=null){
    		vibrator.vibrate(milliseconds);
    	}
    }
    
    /**
     * In Android's Vibrator API, a repeat of -1 plays the pattern once; any other value is the
     * index in the pattern to loop from.
     */
    public void vibratePattern(long[] pattern,int repeat){
    	if(vibrator!=null){
    		vibrator.vibrate(pattern,repeat);
    	}
    }
    
    public void vibrateCancel(){
    	vibrator.cancel();
    }
    
    public void alert(final String msg){
		Log.i(getId(), msg);
		// The dialog is built on the UI thread because AlertDialog must be created there; its
		// single "Cancel" button only dismisses it.
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);  
				builder.setTitle("Unity Alert");  
				builder.setMessage(msg);  
				builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {  

				@Override  
	            public void onClick(DialogInterface dialog, int which) {  
	                dialog.dismiss();  
	            }  

	        });    
				builder.show();
	    } 
			
	});
} 
    
    /**
     * ClipboardManager and ClipData in android.content need API 11 (Honeycomb), hence the
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void copy(final String str){
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				ClipboardManager clipboardManager = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
				// A plain-text clip with no label.
				ClipData data = ClipData.newPlainText(null,str);
				clipboardManager.setPrimaryClip(data);
			}});

	}
    
    public void showCopiedToast(){
    			activity.runOnUiThread(new Runnable() {  
				@Override  
				public void run() {  
					// The toast message is a fixed string and does not depend on copy having run.
					Toast.makeText(activity, "已复制到剪切板", Toast.LENGTH_SHORT).show();
				}
			});
    }
    
    public void showToast(){
    	activity.runOnUiThread(new Runnable() {  
			@Override  
			public void run() {  
				Toast.makeText(activity, "该付费通过短信支付.未检测到手机卡,无法进行,请确认!", Toast.LENGTH_SHORT).show();
			}
		});
    }
}
