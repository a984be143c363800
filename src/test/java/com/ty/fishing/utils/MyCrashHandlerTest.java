/*
 * A crash test with a local HTTP server that queues each request body. MyCrashHandler is
 * initialised with the activity and the server's URL, then an exception is thrown on a worker
 * thread. The test expects one multipart upload holding a PNG screenshot and a "bug" JSON part
 * with the reason and stack. Afterwards the screenshot folder must be empty and a dialog must be
 * showing. The process-wide default exception handler is saved and restored in a finally block.
 */
package com.ty.fishing.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.ty.fishing.MainActivity;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** An uncaught exception sends the crash report with its screenshot and shows the dialog. */
@RunWith(RobolectricTestRunner.class)
public class MyCrashHandlerTest {

	@Test
	public void crashOnAWorkerThreadIsReportedWithAScreenshot() throws Exception {
		// Marks external storage as mounted, the state the test needs before the screenshot folder
		// is read.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BlockingQueue<String> requests = new LinkedBlockingQueue<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/bug", exchange -> {
			requests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("ok".getBytes());
			exchange.close();
		});
		server.start();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			MyCrashHandler.instance().init(activity, "http://127.0.0.1:" + server.getAddress().getPort() + "/bug");
			Thread worker = new Thread(() -> {
				throw new IllegalStateException("boom");
			});
			worker.start();
			worker.join();

			// The report is sent from another thread, so this waits up to 20 s for it.
			String request = requests.poll(20, TimeUnit.SECONDS);
			assertNotNull(request);
			assertTrue(request.contains("name=\"fileField\""));
			assertTrue(request.contains("\u0089PNG"));
			assertTrue(request.contains("name=\"bug\""));
			assertTrue(request.contains("\"reason\":\"boom\""));
			assertTrue(request.contains("callStackSymbols"));

			File screenshots = new File(Environment.getExternalStorageDirectory(), "crash");
			// Polls up to 200 × 50 ms, about 10 s, idling the main looper each time. It stops once
			// the screenshot folder is empty and a dialog exists.
			for (int i = 0; i < 200 && (screenshots.list().length > 0 || ShadowDialog.getLatestDialog() == null); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(0, screenshots.list().length);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			// A second request would show the crash was reported more than once.
			assertTrue(requests.isEmpty());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
			server.stop(0);
		}
	}
}
