/*
 * Robolectric tests that stand in for Unity reading device facts through MainActivity's public
 * methods. Each test shapes shadowed system services, such as telephony, connectivity, storage and
 * the vibrator, then launches the activity and checks what the methods return. launch() always
 * sets a subscriber ID first, because it is the input that gives the phone model and the SIM
 * check. The lifecycle test registers a recording proxy plug-in with G.dUALCO() and removes it in
 * a finally block, so a failed assertion cannot leave it registered.
 */
package com.ty.fishing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.ty.fishing.payment.IUnityActivityLifeCirle;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** What Unity reads off the device through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Services come from the application context. The tests rely on the activity seeing these same
	 * shadowed instances, so a shadow set here also changes what the activity reads.
	 */
	private static Object service(String name) {
		return RuntimeEnvironment.getApplication().getSystemService(name);
	}

	/**
	 * setup() runs create, start, postCreate, resume and visible. The subscriber ID is set before
	 * this, so the activity sees it from its first lifecycle call.
	 */
	private static MainActivity launch(String subscriberId) {
		shadowOf((TelephonyManager) service(Context.TELEPHONY_SERVICE)).setSubscriberId(subscriberId);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void phoneModelFollowsTheOperatorOfTheSim() {
		// The model depends only on the prefix of the subscriber ID. 46007, 46006 and 46011 give
		// "123", "456" and "789", and the 310260 prefix gives "" with PhoneType.Nil.
		assertEquals("123", launch("460071234567890").GetPhoneModel());
		assertEquals("456", launch("460061234567890").GetPhoneModel());
		assertEquals("789", launch("460111234567890").GetPhoneModel());
		assertEquals("", launch("310260000000000").GetPhoneModel());
		assertEquals(MainActivity.PhoneType.Nil, launch("310260000000000").getPhoneType());
	}

	@Test
	public void withoutSimTheModelIsEmptyAndAToastSaysSo() {
		// A null subscriber ID counts as no SIM. The idle runs anything posted to the main looper,
		// so the toast exists before its text is read.
		MainActivity activity = launch(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("未检测到SIM卡!", ShadowToast.getTextOfLatestToast());
		assertEquals("", activity.GetPhoneModel());
	}

	@Test
	public void deviceIdIsTheImei() {
		shadowOf((TelephonyManager) service(Context.TELEPHONY_SERVICE)).setDeviceId("866123456789012");
		// GetIMEI gives back the telephony device ID unchanged.
		assertEquals("866123456789012", launch("460001234567890").GetIMEI());
	}

	/**
	 * The connected flag sets both the detailed state and isConnected. Availability is always
	 * true, so only the connection differs between cases.
	 */
	private static void network(int type, boolean connected) {
		NetworkInfo.DetailedState state = connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED;
		shadowOf((ConnectivityManager) service(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(type,
				ShadowNetworkInfo.newInstance(state, type, 0, true, connected));
	}

	@Test
	public void networkStateIsWifiThenMobileThenNone() {
		MainActivity activity = launch("460001234567890");
		network(ConnectivityManager.TYPE_WIFI, true);
		network(ConnectivityManager.TYPE_MOBILE, true);
		// Wifi wins over mobile, which gives 1. With wifi down and mobile up the result is 2, and
		// with neither connected it is 3.
		assertEquals(1, activity.IsWifiConnect());
		network(ConnectivityManager.TYPE_WIFI, false);
		assertEquals(2, activity.IsWifiConnect());
		network(ConnectivityManager.TYPE_MOBILE, false);
		assertEquals(3, activity.IsWifiConnect());
	}

	@Test
	public void vibratorRunsAfterInitAndStopsOnCancel() {
		MainActivity activity = launch("460001234567890");
		// This Vibrate call runs before InitAfterCreate, and the next assertion expects it to
		// leave the vibrator idle.
		activity.Vibrate(100);
		Vibrator vibrator = (Vibrator) service(Context.VIBRATOR_SERVICE);
		assertFalse(shadowOf(vibrator).isVibrating());
		activity.InitAfterCreate();
		activity.Vibrate(100);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(100, shadowOf(vibrator).getMilliseconds());
		// The pattern and the repeat index reach the vibrator unchanged.
		activity.VibratePattern(new long[] {0, 50, 20, 50}, 1);
		assertArrayEquals(new long[] {0, 50, 20, 50}, shadowOf(vibrator).getPattern());
		assertEquals(1, shadowOf(vibrator).getRepeat());
		activity.Cancel();
		assertFalse(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void storageIsInWholeMegabytes() {
		// blocks of 4096 bytes: 262144 in all, 2000 free, 1000 of them available
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 2000, 1000);
		// The root directory has 512 blocks, which is 2 MB, and none of them free, so its total
		// and busy space are both 2.
		ShadowStatFs.registerStats(Environment.getRootDirectory(), 512, 0, 0);
		MainActivity activity = launch("460001234567890");
		// External storage totals 262144 × 4096 bytes, which is exactly 1024 MB.
		assertEquals(1024, activity.TotalSpace(true));
		// The 1000 available blocks are 4,096,000 bytes, about 3.9 MB, so the whole-megabyte
		// result is 3.
		assertEquals(3, activity.AvailableSpace(true));
		// Busy space comes from free blocks, not available ones, and is truncated after
		// subtracting: (1073741824 − 8192000) / 1048576 ≈ 1016.2, which gives 1016. Truncating
		// each term first would give 1024 − 7 = 1017.
		assertEquals(1016, activity.BusySpace(true));
		assertEquals(2, activity.TotalSpace(false));
		assertEquals(2, activity.BusySpace(false));
	}

	@Test
	public void telecomChannelComesFromTheManifestAndThereIsNoOnline() {
		MainActivity activity = launch("460031234567890");
		// The test name says this channel ID comes from the manifest rather than from the SIM.
		assertEquals("10000000", activity.GetTelecomChannelId());
		assertFalse(activity.IsIncludeOnline());
		assertNull(activity.OnlineChannelId());
	}

	@Test
	public void lifeCycleReachesEveryRegisteredPlugin() {
		final List<String> events = new ArrayList<String>();
		// The dynamic proxy implements the plug-in interface. getIdentifiedId answers "recorder",
		// the ID used later to unregister, and every other call is recorded by name and returns
		// null.
		IUnityActivityLifeCirle plugin = (IUnityActivityLifeCirle) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] {IUnityActivityLifeCirle.class},
				(proxy, method, args) -> {
					if (method.getName().equals("getIdentifiedId")) {
						return "recorder";
					}
					events.add(method.getName());
					return null;
				});
		G.dUALCO().registerUnityActivityLifeCircle(plugin);
		try {
			ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
			// restart() adds onRestart and then a second onStart. onCreate is absent from the list
			// because create() does not pass it to plug-ins; only InitAfterCreate does, so it
			// lands eighth, at index 7.
			controller.create().start().resume().pause().stop().restart().destroy();
			assertEquals(Arrays.asList("onStart", "onResume", "onPause", "onStop", "onRestart", "onStart",
					"onDestory"),
					events);
			controller.get().InitAfterCreate();
			assertEquals("onCreate", events.get(7));
		} finally {
			G.dUALCO().unRegisterUnityActivityLifeCircle("recorder");
		}
		// The UMGameAgent stub logs each call under its tag. The single resume and single pause of
		// the run above give exactly 2 matching entries.
		assertEquals(2, ShadowLog.getLogsForTag("UMGameAgent").stream()
				.filter(log -> log.msg.equals("onResume") || log.msg.equals("onPause")).count());
	}
}
