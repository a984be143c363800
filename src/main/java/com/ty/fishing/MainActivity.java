/*
 * Unity host activity that passes Unity's calls to the shared method dispatcher and each
 * life-cycle step to the shared life-cycle manager. It also answers device queries Unity can call:
 * network type, carrier class from the SIM, device ID, manifest channel, vibration and storage
 * sizes. onCreate only sets the carrier type. InitAfterCreate must be called afterwards to run the
 * manager's onCreate, start the analytics agent and fetch the vibrator. Until then the vibrate
 * calls do nothing.
 */
package com.ty.fishing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.ty.fishing.unity3d.IUnityCallAndroid;
import com.umeng.analytics.game.UMGameAgent;
import com.unity3d.player.UnityPlayerActivity;

import java.math.BigInteger;

public class MainActivity extends UnityPlayerActivity implements
		IUnityCallAndroid {

	/**
	 * Carrier class parsed from the SIM; Nil is the start value and remains when no code matches
	 * or reading fails.
	 */
	public enum PhoneType {
		Nil(-1), // 没有SIM卡初始值
		MM(0), Union(1), Telcom(2);

		public int state;

		PhoneType(int state) {
			this.state = state;
		}
	}

	// 运营商类型
	private PhoneType m_PhoneType;
	private Vibrator mVibrator;

	public PhoneType getPhoneType() {
		return m_PhoneType;
	}

	// 「APP」是否連上 WiFi 網路。
	public int IsWifiConnect() {

		// Results: 1 when Wi-Fi is connected, 2 when only mobile data is connected, 3 otherwise.
		int wifiConnect = 0X0001;
		final int notConnectWifi = 0X0002;
		final int notNetwork = 0X0003;

		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mNonWifi = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// devices without a wifi or mobile radio report no NetworkInfo for it
		if (mWifi == null || !mWifi.isConnected()) {
			if (mNonWifi != null && mNonWifi.isConnected()) {
				return notConnectWifi;
			} else {
				return notNetwork;
			}
		} else {
			return wifiConnect;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before any Unity call can arrive, so getPhoneType returns non-null afterwards.
		InitWithPhoneType();
	}

	public void InitAfterCreate() {
		// Not called from onCreate, so the manager's onCreate, analytics setup and vibrator lookup
		// wait for an explicit call of this method.
		G.dUALC().onCreate(this);
		UMGameAgent.setDebugMode(false);
		UMGameAgent.init(this);

		try {
			mVibrator = (Vibrator) getApplication().getSystemService(
					Context.VIBRATOR_SERVICE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		G.dUALC().onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics sessions are paired: onResume here and onPause below, both with this activity.
		UMGameAgent.onResume(this);
		G.dUALC().onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		UMGameAgent.onPause(this);
		G.dUALC().onPause();

	}

	@Override
	public void onStop() {
		super.onStop();
		G.dUALC().onStop();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		G.dUALC().onRestart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		G.dUALC().onDestory();
	}

	@Override
	public String invoke(String methodName, String jsonArgs) {

		// Synchronous call; the dispatcher's return string goes straight back to Unity.
		return G.d().invoke(methodName, jsonArgs);
	}

	@Override
	public String getMethodSignatureOfMethodInvokerPlugin() {
		return G.d().getMethodSignatureOfMethodInvokerPlugin();
	}

	@Override
	public void invokeAsync(String methodName, String jsonArgs) {
		G.d().invokeAsync(methodName, jsonArgs);
	}

	@Override
	public void registerAsync(String methodName,
			String unityCallBackMonoBehaviour, String unityCallBackMethodName) {
		G.d().registerAsync(methodName,
				unityCallBackMonoBehaviour, unityCallBackMethodName);
	}

	public void Vibrate(long millseconds) {

		if (mVibrator != null) {
			try {
				mVibrator.vibrate(millseconds);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void VibratePattern(long[] pattern, int repeat) {
		if (mVibrator != null) {
			try {
				mVibrator.vibrate(pattern, repeat);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void Cancel() {
		try {
			// Unlike the vibrate methods there is no null check; a null vibrator throws
			// NullPointerException, which the catch prints.
			mVibrator.cancel();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String GetPhoneModel() {
		String model = "";
		if (m_PhoneType == PhoneType.Nil) {
			InitWithPhoneType();
		}
		// The returned code is fixed per carrier class; Nil yields an empty string.
		switch (m_PhoneType) {
		case MM:
			model = "123";
			break;
		case Union:
			model = "456";
			break;
		case Telcom:
			model = "789";
			break;
		case Nil:
		default:
			break;
		}
		return model;
	}

	public String GetIMEI() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		return tm.getDeviceId();
	}

	public boolean IsIncludeOnline() {
		return false;
	}

	public String OnlineChannelId() {
		return null;
	}

	private void InitWithPhoneType() {
		// Runs once: after the first call m_PhoneType is non-null, so later calls, including the
		// one from GetPhoneModel, return at once and a Nil result is kept.
		if (null == m_PhoneType) {
			m_PhoneType = PhoneType.Nil;
			String strModel = "";
			try {
				// 通过Activity这个系统服务（Context子类）来获取电话管理器
				TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				strModel = telManager.getSubscriberId();
				// MCC + MNC at the front of the IMSI
				strModel = strModel.substring(0, 5);
				// The five leading digits are parsed as an int, e.g. a subscriber ID starting
				// "46001" gives 46001 and Union; unlisted codes leave Nil.
				switch (Integer.parseInt(strModel)) {
				case 46000:
				case 46002:
				case 46007:
				case 46020:
					m_PhoneType = PhoneType.MM;
					break;
				case 46001:
				case 46006:
					m_PhoneType = PhoneType.Union;
					break;
				case 46003:
				case 46005:
				case 46011:
					m_PhoneType = PhoneType.Telcom;
					break;
				default:
					break;
				}
			} catch (Exception e) {
				// A null subscriber ID, one shorter than five characters, or a non-numeric prefix
				// lands here; the type stays Nil and the toast goes through runOnUiThread so it
				// works from whichever thread called.
				G.logE("OperatorConstants mccmnc = " + strModel);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MainActivity.this, "未检测到SIM卡!",
								Toast.LENGTH_SHORT).show();
					}
				});

			}
		}
	}

	// 获取电信参数
	public String GetTelecomChannelId() {
		G.logE("Try GetTelecomChannelId");
		Object eChannelObj = null;
		PackageManager pm = getPackageManager();
		ApplicationInfo applicationInfo;
		try {
			applicationInfo = pm.getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			if (applicationInfo != null && applicationInfo.metaData != null) {
				// Read with the untyped get, so a numeric or a string meta-data entry both work;
				// toString gives the result.
				eChannelObj = applicationInfo.metaData.get("EGAME_CHANNEL");
			}
		} catch (PackageManager.NameNotFoundException e) {
			// Both failures throw unchecked exceptions to the caller rather than returning null.
			throw new RuntimeException(
					"Could not read the name in the manifest file.", e);
		}
		if (null == eChannelObj) {
			throw new RuntimeException(
					"The name EGAME_CHANNEL is not defined in the manifest file's meta data.");
		}

		return eChannelObj.toString();
	}
	
	@SuppressLint("NewApi")
	public int TotalSpace (boolean isExternal) {
		StatFs stats = getStats(isExternal);
		
		final long block;
		final long blockSize;
		
		// The long getters exist only from API 18, hence the version branch and the NewApi
		// suppression.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			block = stats.getBlockCount();
			blockSize = stats.getBlockSize();
		} else {
			block = stats.getBlockCountLong();
			blockSize = stats.getBlockSizeLong();
		}
		
		// BigInteger keeps the product exact; the result is whole MiB, e.g. 1,000,000 blocks of
		// 4096 bytes = 4,096,000,000 bytes / 1,048,576 = 3906 (3906.25 truncated).
		BigInteger total = BigInteger.valueOf(block).multiply(BigInteger.valueOf(blockSize));
		total = total.divide(BigInteger.valueOf(1024*1024) );
		return total.intValue();
	}
	
	@SuppressLint("NewApi")
	public int AvailableSpace (boolean isExternal) {
		StatFs stats = getStats(isExternal);
		
		final long block;
		final long blockSize;
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// Available blocks are those usable by apps, which can be fewer than free blocks.
			block = stats.getAvailableBlocks();
			blockSize = stats.getBlockSize();
		} else {
			block = stats.getAvailableBlocksLong();
			blockSize = stats.getBlockSizeLong();
		}
		
		BigInteger free = BigInteger.valueOf(block).multiply(BigInteger.valueOf(blockSize));
		
		free = free.divide(BigInteger.valueOf(1024*1024) );
		
		return free.intValue();
	}
	
	@SuppressLint("NewApi")
	public int BusySpace (boolean isExternal) {
		StatFs stats = getStats(isExternal);
		
		BigInteger total = BigInteger.ZERO;
		BigInteger free = BigInteger.ZERO;
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			total = total.add(BigInteger
					.valueOf(stats.getBlockCount())
					.multiply(BigInteger.valueOf(stats.getBlockSize())));
			// Uses free blocks, not available ones, so busy space is total minus all free space
			// and AvailableSpace plus BusySpace need not equal TotalSpace.
			free = free.add(BigInteger
					.valueOf(stats.getFreeBlocks())
					.multiply(BigInteger.valueOf(stats.getBlockSize())));
		} else {
			total = total.add(BigInteger
					.valueOf(stats.getBlockCountLong())
					.multiply(BigInteger.valueOf(stats.getBlockSizeLong())));
			free = free.add(BigInteger
					.valueOf(stats.getFreeBlocksLong())
					.multiply(BigInteger.valueOf(stats.getBlockSizeLong())));
		}
		
		total = total.subtract(free);
		total = total.divide(BigInteger.valueOf(1024*1024) );
		
		// intValue keeps only the low 32 bits, so the MiB count is exact only while it fits in an
		// int.
		return total.intValue();
	}
	
	private StatFs getStats(boolean isExternal) {
		String path = "";
		
		if (isExternal) {
			// isExternal picks shared external storage; otherwise the system root directory is
			// measured, not the app's data directory.
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			path = Environment.getRootDirectory().getAbsolutePath();
		}
		return new StatFs(path);
	}
}
