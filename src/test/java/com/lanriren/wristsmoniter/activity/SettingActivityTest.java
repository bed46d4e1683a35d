/*
 * Builds the Me screen through MeActivityTest.openFromHome and clicks its settings entry. It takes
 * the started SettingActivity through LoginActivityTest.next and checks that the back image
 * finishes it.
 */
package com.lanriren.wristsmoniter.activity;

import static com.lanriren.wristsmoniter.activity.LoginActivityTest.next;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.StandIn;

/** Settings open from the Me tab and back closes them. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Test
	public void opensFromMeAndBackClosesIt() throws Exception {
		StandIn.reset();
		MeActivity me = MeActivityTest.openFromHome();
		me.findViewById(R.id.toSetting).performClick();
		SettingActivity setting = next(me, SettingActivity.class);
		setting.findViewById(R.id.imageView_setting_back).performClick();
		// isFinishing turns true once finish is called, before Robolectric destroys the activity.
		assertTrue(setting.isFinishing());
	}
}
