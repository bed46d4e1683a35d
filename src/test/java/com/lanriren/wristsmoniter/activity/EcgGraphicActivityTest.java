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

import android.os.Looper;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.StandIn;
import com.lanriren.wristsmoniter.data.AppSpData;
import com.lanriren.wristsmoniter.view.EcgGraphicView;

/** J16: the ECG screen, started as the manifest registers it, loads the latest ECG and plays it. */
@RunWith(RobolectricTestRunner.class)
public class EcgGraphicActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.reset();
		AppSpData.setLoginInfo(RuntimeEnvironment.getApplication(), "zhangsan", "123456");
	}

	@Test
	public void playsTheLatestEcg() throws Exception {
		EcgGraphicActivity a = Robolectric.setupActivity(EcgGraphicActivity.class);
		waitFor(() -> a.ecgdisplay != null);
		JSONArray data = new JSONObject(StandIn.get("http://health-server.example/ecg/last")).getJSONArray("data");
		a.findViewById(R.id.btn_play).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		EcgGraphicView strip = (EcgGraphicView) a.findViewById(R.id.ecg_graphic_View);
		for (int i = 0; i < 3000; i++) {
			assertEquals(192 - 4 * 480 * (i < 1250 ? 0 : data.getInt(i - 1250)) / 51200f, strip.y[i], 1e-3);
		}
	}
}
