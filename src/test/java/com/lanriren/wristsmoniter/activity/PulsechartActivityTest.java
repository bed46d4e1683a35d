package com.lanriren.wristsmoniter.activity;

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

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.StandIn;
import com.lanriren.wristsmoniter.data.AppSpData;
import com.lanriren.wristsmoniter.view.EcgGraphicView;

/** The pulse wave is replayed and stepped through as the ECG is (EcgActivityTest.replay). */
@RunWith(RobolectricTestRunner.class)
public class PulsechartActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.reset();
		AppSpData.setLoginInfo(RuntimeEnvironment.getApplication(), "zhangsan", "123456");
	}

	@Test
	public void replaysAndStepsThroughTheRecordings() throws Exception {
		// The strip's grid has a line every 32 px down and across it, even if the ECG screen was never opened.
		EcgActivity.heigh = EcgActivity.width = 0;
		Activity a = EcgActivityTest.open(R.id.button_datadisplay_pulsechart, PulsechartActivity.class);
		View strip = a.findViewById(R.id.ecg_graphic_View);
		Canvas c = new Canvas();
		strip.draw(c);
		assertEquals(strip.getHeight() / 32 + strip.getWidth() / 32 + 2, shadowOf(c).getLinePaintHistoryCount());
		EcgActivityTest.replay(a,
				"http://www.health-server.example/pulse-wave/last", new String[] {"2015-06-01 08:35:00", "2015-06-02 09:20:00",
						"2015-06-04 20:15:00"}, 0, v -> PulsechartActivity.heigh / 2 - v * 1600 * 1.5f / (80 * 1024f));
	}

	@Test
	public void playsOnAfterPausingOrLeavingTheScreen() throws Exception {
		ActivityController<PulsechartActivity> c = Robolectric.buildActivity(PulsechartActivity.class).setup();
		Activity a = c.get();
		EcgActivityTest.shows(a, "2015-06-04 20:15:00");
		JSONArray data = new JSONObject(StandIn.get("http://www.health-server.example/pulse-wave/last")).getJSONArray("data");
		EcgGraphicView strip = (EcgGraphicView) a.findViewById(R.id.ecg_graphic_View);
		View play = a.findViewById(R.id.btn_play);
		// Left and come back to, then played a second, paused and played again within the next second:
		// a second later the strip has moved on by two seconds in all.
		c.pause().stop().restart().resume();
		play.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		play.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		play.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		for (int i = 0; i < 3000; i++) {
			float v = i < 1000 ? 0 : data.getInt(i - 1000);
			assertEquals(PulsechartActivity.heigh / 2 - v * 1600 * 1.5f / (80 * 1024f), strip.y[i], 1e-3);
		}
	}
}
