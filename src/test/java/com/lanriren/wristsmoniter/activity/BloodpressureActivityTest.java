/*
 * Checks the blood-pressure screen with the chart helpers of HeartrateActivityTest. open and
 * contact reach the screen from the home page or from a contact's portrait. day optionally clicks
 * a view, waits for the date field to show a day, and compares one line set of the list row's
 * chart. pick chooses a June 2015 day in the date picker. Set 0 holds the lower readings and set 1
 * the higher ones.
 */
package com.lanriren.wristsmoniter.activity;

import static com.lanriren.wristsmoniter.activity.HeartrateActivityTest.contact;
import static com.lanriren.wristsmoniter.activity.HeartrateActivityTest.day;
import static com.lanriren.wristsmoniter.activity.HeartrateActivityTest.line;
import static com.lanriren.wristsmoniter.activity.HeartrateActivityTest.open;
import static com.lanriren.wristsmoniter.activity.HeartrateActivityTest.pick;
import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.StandIn;
import com.lanriren.wristsmoniter.data.AppSpData;

/** The low and high blood-pressure curves of the latest, previous, next and a picked day, and a contact's picked day. */
@RunWith(RobolectricTestRunner.class)
public class BloodpressureActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.reset();
		AppSpData.setLoginInfo(RuntimeEnvironment.getApplication(), "zhangsan", "123456");
	}

	@Test
	public void latestPreviousNextAndPickedDay() throws Exception {
		BloodpressureActivity a = open(R.id.button_datadisplay_bloodpressure, BloodpressureActivity.class);
		int list = R.id.bloodpressure_listView;
		// An id of 0 makes day skip the click, so this checks the day the screen opens on,
		// 2015-06-04.
		day(a, 0, "2015-06-04", list, 0, "75 81 84 77");
		assertEquals("112 124 129 117", line(a, list, 1));
		// The left arrow goes from 2015-06-04 straight to 2015-06-02.
		day(a, R.id.imageView_bp_left, "2015-06-02", list, 1, "115 138 142 120");
		day(a, R.id.imageView_right, "2015-06-04", list, 1, "112 124 129 117");
		// pick leaves the field at 2015-6-1. The next day call passes only once the load rewrites
		// it as 2015-06-01.
		pick(a, 1);
		day(a, 0, "2015-06-01", list, 0, "78 82 85 80");
		assertEquals("118 126 131 122", line(a, list, 1));
	}

	@Test
	public void contactsPickedDay() throws Exception {
		BloodpressureActivity a = contact(R.id.button_datadisplay_bloodpressure, BloodpressureActivity.class);
		// The contact's screen opens on the contact's own latest day, 2015-06-05, not the user's
		// 2015-06-04.
		day(a, 0, "2015-06-05", R.id.bloodpressure_listView, 1, "105 111 109");
		pick(a, 2);
		day(a, 0, "2015-06-02", R.id.bloodpressure_listView, 1, "108 112 115");
	}

	/** A stored day without readings (a reply with no values) opens the screen, which then loads the latest day. */
	@Test
	public void storedDayWithoutReadings() throws Exception {
		// The stored date, 2015-06-03, differs from 2015-06-04, so the wait in day passes only
		// after the latest day has replaced it.
		AppSpData.setBloodpressureInfo(RuntimeEnvironment.getApplication(), new JSONObject("{data:{date:'2015-06-03',values:[]}}"));
		BloodpressureActivity a = open(R.id.button_datadisplay_bloodpressure, BloodpressureActivity.class);
		day(a, 0, "2015-06-04", R.id.bloodpressure_listView, 1, "112 124 129 117");
	}
}
