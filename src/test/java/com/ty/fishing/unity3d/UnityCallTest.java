/*
 * Robolectric tests of Unity's calls into MainActivity. Each call is keyed by an invoker class
 * name, a dot and a method name, with arguments as a JSON array string. Setup clears the
 * dispatcher's registrations by reflection, uploads the NineGame payment plug-in, launches the
 * activity and calls InitAfterCreate, which registers both plug-ins' methods. Asynchronous answers
 * reach Unity through the UnityPlayer stub, which logs "Main.OnResult(json)" under the tag
 * "Unity". answers() parses those log lines back into JSON objects.
 */
package com.ty.fishing.unity3d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ninegame.payment.sdk.Product;
import com.ninegame.payment.sdk.SDKCore;
import com.sun.net.httpserver.HttpServer;
import com.ty.fishing.G;
import com.ty.fishing.MainActivity;
import com.ty.fishing.android.allv3.plugin.NineGamePaymentPlugin;
import com.ty.fishing.unity3d.impl.AndroidMethodDispatcher;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Unity's calls through MainActivity to the registered plug-ins. */
@RunWith(RobolectricTestRunner.class)
public class UnityCallTest {
	/**
	 * Key prefixes: a full key such as COMMON + "vibrate" names the invoker class and then the
	 * method.
	 */
	private static final String COMMON = "com.ty.fishing.unity3d.invoke.MethodInvokerCommonPlugin.";
	private static final String PAYMENT = "com.ty.fishing.android.allv3.invoke.MethodInvokerNineGamePayment.";

	private MainActivity activity;

	@Before
	public void startAsUnityDoes() throws Exception {
		// the dispatcher lives as long as the process: forget the plug-ins of an earlier test's activity
		Field registered = AndroidMethodDispatcher.class.getDeclaredField("invokeContext");
		// invokeContext is private, so it is reached through reflection. G.d() is the dispatcher
		// instance that holds it.
		registered.setAccessible(true);
		((Map<?, ?>) registered.get(G.d())).clear();
		// The plug-in is uploaded before the activity is built and before InitAfterCreate, so its
		// methods are among those registered at init.
		G.uploadActivityLifeCircle(NineGamePaymentPlugin.class.getName());
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.InitAfterCreate();
	}

	/**
	 * Keeps the messages of one tag and one priority, in logged order.
	 */
	private static List<String> logs(String tag, int type) {
		return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.type == type).map(log -> log.msg)
				.collect(Collectors.toList());
	}

	/** The answers that reached Unity's game object "Main", method "OnResult". */
	private static List<JSONObject> answers() {
		// Strips the "Main.OnResult(" prefix and the last ")", leaving the JSON body. For example,
		// "Main.OnResult({"state":0})" becomes {"state":0}.
		return logs("Unity", Log.INFO).stream().filter(msg -> msg.startsWith("Main.OnResult("))
				.map(msg -> JSON.parseObject(msg.substring("Main.OnResult(".length(), msg.length() - 1)))
				.collect(Collectors.toList());
	}

	/**
	 * Returns every answer logged so far in the test, not only this call's, so get(0) is the first
	 * answer of the test. Idling the main looper runs work the call posted, so its answer is
	 * already logged.
	 */
	private List<JSONObject> callAsync(String key, String args) {
		activity.registerAsync(key, "Main", "OnResult");
		activity.invokeAsync(key, args);
		shadowOf(Looper.getMainLooper()).idle();
		return answers();
	}

	@Test
	public void pluginsRegisterThemselvesAndCanBeListedAndRemoved() {
		// An unknown class name adds nothing: the list still holds exactly the payment plug-in and
		// the dispatcher.
		G.uploadActivityLifeCircle("com.ty.fishing.NoSuchPlugin");
		List<String> ids = JSON.parseObject(G.dUALCO().getUnityActivityLifeCircles())
				.getJSONArray("unityActivityLifeCircles").toJavaList(String.class);
		assertEquals(2, ids.size());
		assertTrue(ids.contains(NineGamePaymentPlugin.class.getName()));
		assertTrue(ids.contains("AndroidMethodDispatcher"));
		G.dUALCO().unRegisterUnityActivityLifeCircle("AndroidMethodDispatcher");
		try {
			assertEquals("{\"unityActivityLifeCircles\":[\"" + NineGamePaymentPlugin.class.getName() + "\"]}",
					G.dUALCO().getUnityActivityLifeCircles());
		} finally {
			// Runs in finally to re-register the dispatcher, so the removal above cannot outlast
			// this test.
			G.dUALCO().registerUnityActivityLifeCircle(G.d());
		}
	}

	@Test
	public void initRegistersTheMethodsOfBothPluginsAndStartsTheSdk() {
		JSONArray keys = JSON.parseObject(activity.getMethodSignatureOfMethodInvokerPlugin())
				.getJSONArray("androidLifeCircles");
		for (String method : new String[] {"setProtectParam", "downloadApk", "checkDebug", "vibrate",
				"vibratePattern", "vibrateCancel", "alert", "copy", "showCopiedToast", "showToast",
				"ReviceUmengFeedBack"}) {
			assertTrue(method, keys.contains(COMMON + method));
		}
		for (String method : new String[] {"pay", "exit", "getProductList"}) {
			assertTrue(method, keys.contains(PAYMENT + method));
		}
		// 11 common keys plus 3 payment keys make 14, so no other key is registered.
		assertEquals(14, keys.size());
		// The SDK stub's init answer leads to this "init success!" log.
		assertTrue(logs("ninegame", Log.INFO).contains("init success!"));
	}

	@Test
	public void directCallRunsTheMethodAndAnUnknownKeyGivesNull() {
		// A direct call runs synchronously: the vibrator shows 60 ms without an idle. A void
		// method gives null.
		assertNull(activity.invoke(COMMON + "vibrate", "[60]"));
		assertEquals(60, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// An unknown key also gives null, and the failure is logged as an error under G.PTAG.
		assertNull(activity.invoke(COMMON + "nothing", "[]"));
		assertTrue(logs(G.PTAG, Log.ERROR).contains("调用方法失败,invokeContext==null."));
		// Registering an unknown key for async calls fails with its own error log.
		activity.registerAsync(COMMON + "nothing", "Main", "OnResult");
		assertTrue(logs(G.PTAG, Log.ERROR).contains("注册失败,列表中不存在:" + COMMON + "nothing"));
	}

	@Test
	public void asyncCallAnswersTheRegisteredGameObject() {
		// An empty argument string is accepted in place of "[]".
		JSONObject answer = callAsync(COMMON + "checkDebug", "").get(0);
		assertEquals(COMMON + "checkDebug", answer.getString("method"));
		assertEquals(0, answer.getIntValue("state"));
		assertEquals("not debugged!", answer.getString("message"));
	}

	@Test
	public void protectParamsCarrySignatureHashKeyAndPhoneNumber() {
		PackageInfo game = new PackageInfo();
		game.packageName = "com.example.game";
		// Signature("0102") is built from hex, so the signature is the two bytes 0x01 0x02. The
		// expected sig below is fixed by those bytes.
		game.signatures = new Signature[] {new Signature("0102")};
		shadowOf(activity.getPackageManager()).installPackage(game);
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13800138000");
		JSONObject params = JSON.parseObject(
				callAsync(COMMON + "setProtectParam", "[\"com.example.game\",\"key1\"]").get(0).getString("message"));
		assertEquals("0cb988d042a7f28dd5fe2b55b3f5ac7a", params.getString("sig"));
		assertEquals("key1", params.getString("hashKey"));
		assertEquals("13800138000", params.getString("phoneNumber"));
	}

	@Test
	public void downloadSavesTheApkAndAsksToInstallIt() throws Exception {
		// The last byte is set to 7, so a truncated or zero-filled file fails the comparison.
		byte[] apk = new byte[3000];
		apk[2999] = 7;
		// Port 0 makes the server pick a free port, which is read back when the URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/t.apk", exchange -> {
			exchange.sendResponseHeaders(200, apk.length);
			exchange.getResponseBody().write(apk);
			exchange.close();
		});
		// no content length: the body comes chunked
		server.createContext("/chunked.apk", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(apk);
			exchange.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/t.apk";
			List<JSONObject> answers = callAsync(COMMON + "downloadApk", "[\"" + url + "\"]");
			File saved = new File(Environment.getExternalStorageDirectory(), "zzzz/t.apk");
			assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
			// Every answer from the download must say "downloaded", however many arrive.
			assertFalse(answers.isEmpty());
			for (JSONObject answer : answers) {
				assertEquals("downloaded", answer.getString("message"));
			}
			// The install request is an ACTION_VIEW intent with the APK MIME type, pointing at the
			// saved file.
			Intent install = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals(saved.getPath(), install.getData().getPath());

			// Deleting the file first means the re-read below can only pass if the chunked
			// download wrote it to the same path.
			saved.delete();
			callAsync(COMMON + "downloadApk", "[\"" + url.replace("t.apk", "chunked.apk") + "\"]");
			assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void downloadFromABadUrlAnswersAnException() {
		// The string has no scheme, so URL parsing fails. The exception's message, "no protocol:
		// no url", comes back with state -1.
		JSONObject answer = callAsync(COMMON + "downloadApk", "[\"no url\"]").get(0);
		assertEquals(-1, answer.getIntValue("state"));
		assertEquals("no protocol: no url", answer.getString("message"));
	}

	@Test
	public void vibrationThroughCalls() {
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		callAsync(COMMON + "vibrate", "[80]");
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(80, shadowOf(vibrator).getMilliseconds());
		// A nested array gives the long[] pattern. A repeat of -1 means the pattern plays once.
		callAsync(COMMON + "vibratePattern", "[[0,30,10,30],-1]");
		assertArrayEquals(new long[] {0, 30, 10, 30}, shadowOf(vibrator).getPattern());
		assertEquals(-1, shadowOf(vibrator).getRepeat());
		callAsync(COMMON + "vibrateCancel", "");
		assertFalse(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void alertShowsADialog() {
		callAsync(COMMON + "alert", "[\"hello\"]");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Unity Alert", shadowOf(dialog).getTitle());
		assertEquals("hello", shadowOf(dialog).getMessage());
	}

	@Test
	public void copyFillsTheClipboardAndToastsShow() {
		callAsync(COMMON + "copy", "[\"copied text\"]");
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text is the first item of the primary clip.
		assertEquals("copied text", clipboard.getPrimaryClip().getItemAt(0).getText());
		callAsync(COMMON + "showCopiedToast", "");
		assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
		callAsync(COMMON + "showToast", "");
		assertEquals("该付费通过短信支付.未检测到手机卡,无法进行,请确认!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackNoticeReachesUnity() {
		// Only the method key is checked; this answer's message is not.
		assertEquals(COMMON + "ReviceUmengFeedBack",
				callAsync(COMMON + "ReviceUmengFeedBack", "").get(0).getString("method"));
	}

	@Test
	public void payAnswersOnlyWhenTheSdkPaid() {
		// The second argument reaches the SDK as the product_id extra, which is why the failure
		// log ends with "code1".
		String args = "[\"fishing\",\"code1\",\"order-42\",\"gold\"]";
		// With the SDK unpaid, only the "ninegame" log records the failure and Unity gets no
		// answer.
		assertTrue(callAsync(PAYMENT + "pay", args).isEmpty());
		assertTrue(logs("ninegame", Log.INFO).contains("init or pay failed:not paid: code1"));
		SDKCore.setPaid(true);
		try {
			JSONObject answer = callAsync(PAYMENT + "pay", args).get(0);
			assertEquals(PAYMENT + "pay", answer.getString("method"));
			// A paid answer carries the third argument, the order ID.
			assertEquals("order-42", answer.getString("message"));
		} finally {
			// SDKCore.paid is static, so it is reset here to keep later tests unpaid.
			SDKCore.setPaid(false);
		}
	}

	@Test
	public void productListGivesTheSdkProducts() {
		// products is a static list shared by all tests, so the finally block empties it.
		SDKCore.products.add(new Product("gold", "p1", "6.00", 1, "CNY", "1", ""));
		SDKCore.products.add(new Product("pearl", "p2", "12.00", 1, "CNY", "1", ""));
		try {
			// The answer keeps only name, id, price and currencyId, dropping type, rate and
			// extInfo. The comparison follows list order.
			assertEquals(JSON.parseArray("[{\"name\":\"gold\",\"id\":\"p1\",\"price\":\"6.00\",\"currencyId\":\"CNY\"},"
					+ "{\"name\":\"pearl\",\"id\":\"p2\",\"price\":\"12.00\",\"currencyId\":\"CNY\"}]"),
					callAsync(PAYMENT + "getProductList", "").get(0).getJSONArray("message"));
		} finally {
			SDKCore.products.clear();
		}
	}

	@Test
	public void exitRunsTheSdkExit() {
		callAsync(PAYMENT + "exit", "");
		// The SDK stub's exitSDK finishes the activity.
		assertTrue(activity.isFinishing());
	}
}
