/*
 * Tests the location tile on the home page, which starts the map screen. The map screen fetches
 * the user's last location and writes address, latitude, longitude and time into one text view,
 * and the test waits for it.
 */
package com.lanriren.wristsmoniter.activity;

import static com.lanriren.wristsmoniter.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.widget.TextView;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.StandIn;
import com.lanriren.wristsmoniter.data.AppSpData;

/** The location tile opens the map screen, which shows the server's last location of the user. */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.reset();
		AppSpData.setLoginInfo(RuntimeEnvironment.getApplication(), "zhangsan", "123456");
	}

	@Test
	public void showsTheServersLocation() throws Exception {
		HomePage home = Robolectric.setupActivity(HomePage.class);
		home.findViewById(R.id.button_datadisplay_location).performClick();
		MapActivity map = Robolectric.buildActivity(MapActivity.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
		final TextView text = (TextView) map.findViewById(R.id.map);
		// The view's text changes only once the location answer arrives, so the test waits for the
		// "地址" prefix.
		waitFor(() -> text.getText().toString().startsWith("地址"));
		// The four fields are each on their own line, in this order, separated by newlines.
		assertEquals("地址：广东省深圳市南山区科技园\n纬度：22.5431\n经度：113.9511\n时间：2015-06-04 18:20:00",
				text.getText().toString());
	}
}
