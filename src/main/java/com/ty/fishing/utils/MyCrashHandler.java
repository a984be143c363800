/*
 * Reports an application crash to a server and then stops the app. init registers this object as
 * the process-wide default uncaught-exception handler and stores the context and upload URL, so
 * instance() then init must run before any crash. On a crash it builds a JSON report, saves a
 * screenshot of the context's activity as a PNG, and uploads both on a background task that
 * deletes the PNG afterwards. Meanwhile a blocking dialog is shown whose button ends the process.
 * Host and picPath are static, so every instance shares them.
 */
package com.ty.fishing.utils;

import android.R;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Consts;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "SimpleDateFormat" })
public class MyCrashHandler implements Thread.UncaughtExceptionHandler
{
  private Context mContext;
  // Replaced by a new object on every instance() call.
  private static MyCrashHandler crashHandler;
  // Empty until init stores the upload URL.
  private static String Host = "";
  private static String picPath = null;
  
  // Sends the crash report with its screenshot, then deletes the screenshot.
  class UpBug extends AsyncTask<String, R.integer, String> {


	  String picPath;
	  String webURL;
	  String bugMsg;
	  String data;
	  
	@Override
	protected void onPreExecute() {
		
	}

	@Override
	protected String doInBackground(String... params) {
		
		// Parameter order (screenshot path, URL, report JSON) must match the array passed to
		// execute in uncaughtException.
		picPath = params[0];
		webURL = params[1];
		bugMsg = params[2];
		data = null;
	      
		try {
			// Any exception only prints, so data stays null and onPostExecute receives null.
			data = postFile(new String[] {picPath}, new String[] {"fileField"}, webURL, new String [] {bugMsg},new String[] {"bug"});
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	protected void onPostExecute(String result) {
		     // Runs whether or not the upload succeeded. It is null when savePic could not write
		     // the screenshot.
		     if (picPath != null)
		     {
		     File file = new File(picPath);
		     if(file.exists())
		     {
		    	file.delete();
		     }
		     }
		     System.out.println("onPostExecute: "+result);		
	}  
   }
  
  private Throwable ThrEx;
  
  @SuppressWarnings("deprecation")
@Override
public void uncaughtException(Thread thread, Throwable ex) {
	  ThrEx = ex;
	  
	  // "hh" is the 12-hour clock with no AM/PM marker, so 14:05 and 02:05 give the same text.
	  // This string is also the screenshot's file name.
	  SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");       
      String currentTimeString = sDateFormat.format(new Date());
      JSONObject jsonObject = new JSONObject();
      try {
    	  
    	  jsonObject.put("device",U.getDeviceInfo(mContext));
    	  String content = "";
    	  // Frames are joined with no separator between them.
    	  for(int i= 0; i < ThrEx.getStackTrace().length;i++){
    		  content += ThrEx.getStackTrace()[i].toString();
    	  }
	      jsonObject.put("callStackSymbols",content);
	      // Frames were already copied above. This call re-records the trace at the handler's
	      // current frames and returns the throwable itself, which is stored as an object.
	      jsonObject.put("name",ThrEx.fillInStackTrace());
	      jsonObject.put("reason",ThrEx.getLocalizedMessage());
	      jsonObject.put("time",currentTimeString);
	      
	     
	  } catch (JSONException e) {
		  e.printStackTrace();
	  }
	 
	 // The cast fails unless the context given to init is an Activity. The path becomes
	 // folder/crash/<timestamp>.png.
	 picPath = savePic(takeScreenShot((Activity)mContext),mContext,"crash",currentTimeString);
	     UpBug upBug = new  UpBug();
	     upBug.execute(new String[] {picPath,Host,jsonObject.toString()});
	     System.out.println("picPath" + picPath);
	     
	     // The dialog gets a thread and a Looper of its own, so it shows whichever thread crashed.
	     new Thread(new Runnable() {
				public void run() {
					// The Builder and the dialog's click handling need a Looper on this thread.
					Looper.prepare();
			        new AlertDialog.Builder(mContext).setTitle("\ufffd\ufffd\u02be")
											         .setCancelable(false)
											         .setMessage("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd...")
											         .setNeutralButton("\u0237\ufffd\ufffd",new DialogInterface.OnClickListener(){
													public void onClick(DialogInterface dialog, int button) {										
														   System.exit(0);
													}
											          }).create().show();
			        
			        // Blocks this thread to serve the dialog until the button exits the process.
			        Looper.loop();	
				}
			}).start();
   }
  
  public void init(Context paramContext, String Host)
  { 
    this.mContext = paramContext;
    MyCrashHandler.Host = Host;
    // The handler registered before this one is dropped and not called.
    Thread.setDefaultUncaughtExceptionHandler(this);
  }

  // One multipart POST: each file under its field name, each message under its key; returns the response body.
  public String postFile( final String[] pathToOurFile, final String[] fileRegion, final String urlServer, String[] messageArry,String[] messageKeyArry) throws ClientProtocolException, IOException, JSONException {
	MultipartEntityBuilder entity = MultipartEntityBuilder.create();
	for (int i = 0; i < pathToOurFile.length; i++) {
		// a screenshot that could not be saved is left out
		if (pathToOurFile[i] != null) entity.addBinaryBody(fileRegion[i], new File(pathToOurFile[i]));
	}
	for (int i = 0; i < messageArry.length; i++) {
		entity.addTextBody(messageKeyArry[i], messageArry[i], ContentType.create("text/plain", Consts.UTF_8));
	}
	HttpPost post = new HttpPost(urlServer);
	post.setEntity(entity.build());
	// Each call creates its own client. The body is decoded as UTF-8.
	HttpResponse response = new DefaultHttpClient().execute(post);
	return EntityUtils.toString(response.getEntity(), Consts.UTF_8);
   }
  
  private MyCrashHandler()
  {
  }
  
  public static MyCrashHandler instance()
  {
      crashHandler = new MyCrashHandler();
      return crashHandler;
  }
  
  public static Bitmap takeScreenShot(Activity pActivity)
  {
  
	View v = pActivity.getWindow().getDecorView();
	v.setDrawingCacheEnabled(true);
	v.buildDrawingCache();
	// The drawing cache holds the full decor view, status bar included.
	Bitmap LvBmp = v.getDrawingCache(); int stautsHeight = 0;
	Rect sbar = new Rect(); v.getWindowVisibleDisplayFrame(sbar); 
	// The top of the visible frame is the status-bar height.
	stautsHeight = sbar.top; System.out.println("stautsHeight: "+stautsHeight); 
	Point sp = new Point(); pActivity.getWindowManager().getDefaultDisplay().getSize(sp);
	int l = sp.x; int h = sp.y;
	// Crops off the status bar using the display size. For example, a 1080x1920 display with top
	// 72 gives a 1080x1848 bitmap starting at row 72.
	return Bitmap.createBitmap(LvBmp,0,stautsHeight, l, h - stautsHeight);

  }
  
  public static String savePic(Bitmap pBitmap, Context context,String folderName,String picName)
  {
	            
           String filePath = null;
 
	
	        // Without mounted external storage the PNG goes under the app's internal files
	        // directory.
	        if (!hasSdcard()) {
	            // a crashed worker thread has no Looper to show a toast
	            if (Looper.myLooper() != null) Toast.makeText(context, "\u00fb\ufffd\ufffdSD\ufffd\ufffd", Toast.LENGTH_SHORT).show();
	            File dir = new File(context.getFilesDir().toString()+"/"+folderName);
			    if(!dir.exists()){
				   // mkdir creates only the last directory level.
				   dir.mkdir();
			    }
			   
			    filePath = dir.toString()+"/"+picName+".png";
	        }  else {
	            File dir = new File(Environment.getExternalStorageDirectory().toString()+"/"+folderName);
			    if(!dir.exists()){
				   dir.mkdir();
			    }
			   
			    filePath = dir.toString()+"/"+picName+".png";
	          
	         }
	       
       
		  try 
		   {
               FileOutputStream fos = new FileOutputStream(filePath); 
               if (fos != null) 
                 {
                      // PNG is lossless, so the quality value 90 has no effect.
                      pBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                      fos.flush();
                      fos.close();
                      System.out.println("pBitmap \ufffd\u0279\ufffd");
                      return filePath;
                 }
                
           }  catch (FileNotFoundException e) {
                     e.printStackTrace();
           } catch (IOException e) {
                   e.printStackTrace();
           }
   
            // Reached only when opening or writing the file threw.
            return null;
   }
  
  public static boolean hasSdcard()
  {	  
	 String status = Environment.getExternalStorageState();  
	 // Only MEDIA_MOUNTED counts as present, so read-only storage sends the file to internal
	 // storage.
	 if (status.equals(Environment.MEDIA_MOUNTED))
	 { return true; }
	 
	 else 
	 { return false; }
  }  
  
 
}
