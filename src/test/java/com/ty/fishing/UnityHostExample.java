package com.ty.fishing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Robolectric is the Android host and this class does Unity's part. It uploads the
 * payment plug-in, launches MainActivity, calls InitAfterCreate, then runs the calls of the file
 * named by -Dcalls, one a line: a public MainActivity method and its arguments as a JSON array.
 * Each call is printed with what it returned; the log, with each message that reached Unity (tag
 * Unity), goes to standard output.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		G.uploadActivityLifeCircle("com.ty.fishing.android.allv3.plugin.NineGamePaymentPlugin");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.InitAfterCreate();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			String name = line.split(" ", 2)[0];
			JSONArray args = JSON.parseArray(line.substring(name.length()).trim());
			System.out.println("> " + line);
			for (Method method : MainActivity.class.getMethods()) {
				if (method.getName().equals(name) && method.getParameterCount() == args.size()) {
					Object[] values = new Object[args.size()];
					for (int i = 0; i < values.length; i++) {
						values[i] = args.getObject(i, method.getParameterTypes()[i]);
					}
					System.out.println("< " + method.invoke(activity, values));
					shadowOf(Looper.getMainLooper()).idle();
				}
			}
		}
	}
}
