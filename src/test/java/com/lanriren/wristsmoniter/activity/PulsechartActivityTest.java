package com.lanriren.wristsmoniter.activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
		EcgActivityTest.replay(EcgActivityTest.open(R.id.button_datadisplay_pulsechart, PulsechartActivity.class),
				"http://www.health-server.example/pulse-wave/last", new String[] {"2015-06-01 08:35:00", "2015-06-02 09:20:00",
						"2015-06-04 20:15:00"}, 0, v -> PulsechartActivity.heigh / 2 - v * 1600 * 1.5f / (80 * 1024f));
	}
}
