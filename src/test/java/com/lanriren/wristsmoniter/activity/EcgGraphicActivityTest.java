package com.lanriren.wristsmoniter.activity;

import static com.lanriren.wristsmoniter.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.os.Looper;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.StandIn;
import com.lanriren.wristsmoniter.data.AppSpData;
import com.lanriren.wristsmoniter.view.EcgGraphicView;

/** The ECG screen, started as the manifest registers it, loads the latest ECG and plays it. */
@RunWith(RobolectricTestRunner.class)
public class EcgGraphicActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.reset();
		AppSpData.setLoginInfo(RuntimeEnvironment.getApplication(), "zhangsan", "123456");
	}

	/** Asserts that the strip holds padding points of 0, then the recording's first samples. */
	private static void strip(EcgGraphicActivity a, JSONArray data, int padding) throws Exception {
		EcgGraphicView strip = (EcgGraphicView) a.findViewById(R.id.ecg_graphic_View);
		for (int i = 0; i < 3000; i++) {
			assertEquals(192 - 4 * 480 * (i < padding ? 0 : data.getInt(i - padding)) / 51200f, strip.y[i], 1e-3);
		}
	}

	@Test
	public void playsTheLatestEcg() throws Exception {
		ActivityController<EcgGraphicActivity> c = Robolectric.buildActivity(EcgGraphicActivity.class).setup();
		EcgGraphicActivity a = c.get();
		waitFor(() -> a.ecgdisplay != null);
		JSONArray data = new JSONObject(StandIn.get("http://health-server.example/ecg/last")).getJSONArray("data");
		a.findViewById(R.id.btn_play).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		strip(a, data, 1250);
		// Pause and play again within a second: the strip still moves a second each second.
		a.findViewById(R.id.btn_play).performClick();
		a.findViewById(R.id.btn_play).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		strip(a, data, 1000);
		// Paused, left and back: play moves on.
		a.findViewById(R.id.btn_play).performClick();
		c.pause().stop().restart().resume();
		a.findViewById(R.id.btn_play).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		strip(a, data, 500);
	}

	@Test
	public void playWithoutARecordKeepsTheScreen() throws Exception {
		// The log-in fails, so the server sends no record.
		AppSpData.setLoginInfo(RuntimeEnvironment.getApplication(), "zhangsan", "wrong");
		EcgGraphicActivity a = Robolectric.setupActivity(EcgGraphicActivity.class);
		a.findViewById(R.id.btn_play).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(0, ((EcgGraphicView) a.findViewById(R.id.ecg_graphic_View)).y[2999], 0);
	}
}
