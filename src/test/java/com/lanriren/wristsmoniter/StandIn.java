package com.lanriren.wristsmoniter;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import android.os.Looper;

/** Tests' access to the stand-in server (stubs/server), and a wait for the app's background work. */
public final class StandIn {
	public static final String HOST = "http://www.wristmonitor.example";

	private StandIn() {
	}

	/** Reloads the server's seed, so that a test starts from the seed's state. */
	public static void reset() throws Exception {
		request("POST", HOST + "/stand-in/reset");
	}

	/** The last verification code that the server made for phone. */
	public static String code(String phone) throws Exception {
		return new org.json.JSONObject(get(HOST + "/stand-in/code?phone=" + phone)).getString("code");
	}

	/** The body that the server answers to a GET of url. */
	public static String get(String url) throws Exception {
		return request("GET", url);
	}

	private static String request(String method, String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod(method);
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	/** Runs the main looper until condition holds (the app's tasks run on their own threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting");
	}
}
