package com.lanriren.wristsmoniter.activity;

import static com.lanriren.wristsmoniter.StandIn.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.IntToDoubleFunction;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.StandIn;
import com.lanriren.wristsmoniter.data.AppSpData;
import com.lanriren.wristsmoniter.fragment.DataDisplayFragment;
import com.lanriren.wristsmoniter.view.EcgGraphicView;

/** The latest ECG is replayed second by second; previous, next and a picked date load other recordings. */
@RunWith(RobolectricTestRunner.class)
public class EcgActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.reset();
		AppSpData.setLoginInfo(RuntimeEnvironment.getApplication(), "zhangsan", "123456");
	}

	/** Opens a screen from the data panel's button. */
	static Activity open(int button, Class<? extends Activity> screen) {
		return start(button, screen).setup().get();
	}

	/** The controller of the screen that the data panel's button starts. */
	static ActivityController<? extends Activity> start(int button, Class<? extends Activity> screen) {
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DataDisplayFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		host.findViewById(button).performClick();
		return Robolectric.buildActivity(screen, shadowOf(host).getNextStartedActivity());
	}

	/** Waits until the screen shows the recording of that time. */
	static void shows(Activity a, String time) throws Exception {
		TextView field = (TextView) a.findViewById(R.id.editText_choosetime);
		waitFor(() -> field.getText().toString().equals(time));
	}

	/**
	 * Replays the latest recording (last of times, the user's recordings oldest first, url its server
	 * answer): one second after play the strip holds padding then the recording's first second, each
	 * sample placed by y, and pause stops it; the arrows step back and forth, a picked date loads that
	 * day's last one, and a day without recordings gives a toast.
	 */
	static void replay(Activity a, String url, String[] times, int padding, IntToDoubleFunction y) throws Exception {
		int n = times.length;
		shows(a, times[n - 1]);
		a.findViewById(R.id.btn_play).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		JSONArray data = new JSONObject(StandIn.get(url)).getJSONArray("data");
		EcgGraphicView strip = (EcgGraphicView) a.findViewById(R.id.ecg_graphic_View);
		for (int i = 0; i < 3000; i++) {
			assertEquals(y.applyAsDouble(i < 1250 ? padding : data.getInt(i - 1250)), strip.y[i], 1e-3);
		}
		float[] shown = strip.y.clone();
		a.findViewById(R.id.btn_play).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertArrayEquals(shown, strip.y, 0);
		for (int i = n - 2; i >= 0; i--) {
			a.findViewById(R.id.imageView_left).performClick();
			shows(a, times[i]);
		}
		a.findViewById(R.id.imageView_right).performClick();
		shows(a, times[1]);
		for (int day = 4; day >= 3; day--) {
			a.findViewById(R.id.editText_choosetime).performClick();
			DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			picker.updateDate(2015, 5, day);
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shows(a, times[n - 1]);
		}
		waitFor(() -> "暂时未取到数据，请退出重试".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void replaysAndStepsThroughTheRecordings() throws Exception {
		Activity a = open(R.id.button_datadisplay_ecg, EcgActivity.class);
		IntToDoubleFunction y = v -> EcgActivity.heigh / 2 - (1600 * v * 5.5f / 81920f - 50);
		// A recording played past its end stops without error, its last samples ending the strip;
		// the one loaded next plays from its start.
		shows(a, "2015-06-04 20:10:00");
		a.findViewById(R.id.btn_play).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		JSONArray data = new JSONObject(StandIn.get("http://www.ecg-cloud.example/ecg/last")).getJSONArray("data");
		float[] strip = ((EcgGraphicView) a.findViewById(R.id.ecg_graphic_View)).y;
		for (int i = 0; i < 3000; i++) {
			assertEquals(y.applyAsDouble(data.getInt(data.length() - 3000 + i)), strip[i], 1e-3);
		}
		a.findViewById(R.id.imageView_left).performClick();
		shows(a, "2015-06-04 07:45:00");
		a.findViewById(R.id.imageView_right).performClick();
		replay(a, "http://www.ecg-cloud.example/ecg/last", new String[] {"2015-06-01 08:30:00", "2015-06-02 09:15:00",
				"2015-06-04 07:45:00", "2015-06-04 20:10:00"}, 1000, y);
	}

	/** Asserts that the strip holds padding points of 1000, then the recording's first samples. */
	static void strip(Activity a, JSONArray data, int padding) throws Exception {
		float[] y = ((EcgGraphicView) a.findViewById(R.id.ecg_graphic_View)).y;
		for (int i = 0; i < 3000; i++) {
			float v = i < padding ? 1000 : data.getInt(i - padding);
			assertEquals(EcgActivity.heigh / 2 - (1600 * v * 5.5f / 81920f - 50), y[i], 1e-3);
		}
	}

	@Test
	public void playsOnAfterPauseOrLeaving() throws Exception {
		ActivityController<? extends Activity> c = start(R.id.button_datadisplay_ecg, EcgActivity.class).setup();
		Activity a = c.get();
		shows(a, "2015-06-04 20:10:00");
		JSONArray data = new JSONObject(StandIn.get("http://www.ecg-cloud.example/ecg/last")).getJSONArray("data");
		// Pause and play again within a second: the strip still moves a second each second.
		a.findViewById(R.id.btn_play).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		a.findViewById(R.id.btn_play).performClick();
		a.findViewById(R.id.btn_play).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		strip(a, data, 1250);
		// Paused, left and back: play moves on.
		a.findViewById(R.id.btn_play).performClick();
		c.pause().stop().restart().resume();
		a.findViewById(R.id.btn_play).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		strip(a, data, 750);
	}
}
