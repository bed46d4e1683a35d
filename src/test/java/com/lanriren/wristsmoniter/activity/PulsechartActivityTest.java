package com.lanriren.wristsmoniter.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.View;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.StandIn;
import com.lanriren.wristsmoniter.data.AppSpData;

/** J15: the pulse wave is replayed and stepped through as the ECG is (EcgActivityTest.replay). */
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
}
