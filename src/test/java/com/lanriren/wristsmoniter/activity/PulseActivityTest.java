/*
 * Checks the pulse screen with helpers shared with HeartrateActivityTest: open reaches
 * PulseActivity from the data display button, contact reaches it for a contact, pick chooses a
 * day, and day checks the date shown and the readings of a pulse_listView row. Each check is given
 * a control id or 0. setUp resets StandIn and logs in before each test.
 */
package com.lanriren.wristsmoniter.activity;

import static com.lanriren.wristsmoniter.activity.HeartrateActivityTest.contact;
import static com.lanriren.wristsmoniter.activity.HeartrateActivityTest.day;
import static com.lanriren.wristsmoniter.activity.HeartrateActivityTest.open;
import static com.lanriren.wristsmoniter.activity.HeartrateActivityTest.pick;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.StandIn;
import com.lanriren.wristsmoniter.data.AppSpData;

/** The pulse curve of the latest, previous, next and a picked day, and a contact's picked day. */
@RunWith(RobolectricTestRunner.class)
public class PulseActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.reset();
		AppSpData.setLoginInfo(RuntimeEnvironment.getApplication(), "zhangsan", "123456");
	}

	@Test
	public void latestPreviousNextAndPickedDay() throws Exception {
		PulseActivity a = open(R.id.button_datadisplay_pulse, PulseActivity.class);
		int list = R.id.pulse_listView;
		// The screen opens on the latest day, 2015-06-04.
		day(a, 0, "2015-06-04", list, 0, "61 66 71 75 80 84 77 72");
		// The left arrow steps back to 2015-06-02, not 06-03, and the right arrow returns to
		// 06-04.
		day(a, R.id.imageView_pulse_left, "2015-06-02", list, 0, "63 67 72 89 93 85 74 70");
		day(a, R.id.imageView_right, "2015-06-04", list, 0, "61 66 71 75 80 84 77 72");
		pick(a, 1);
		day(a, 0, "2015-06-01", list, 0, "70 73 76 81 78 71 67 65");
	}

	@Test
	public void contactsPickedDay() throws Exception {
		PulseActivity a = contact(R.id.button_datadisplay_pulse, PulseActivity.class);
		day(a, 0, "2015-06-05", R.id.pulse_listView, 0, "71 74 78 83 81 76");
		// A contact's days differ from the user's own: the latest is 06-05 and pick 2 gives 06-02.
		pick(a, 2);
		day(a, 0, "2015-06-02", R.id.pulse_listView, 0, "75 79 82 86 80 77");
	}

	/** A stored day without readings (a reply with no values) opens the screen, which then loads the latest day. */
	@Test
	public void storedDayWithoutReadings() throws Exception {
		// The stored reply's values array is empty, yet the screen opens and then shows the latest
		// day, 06-04, rather than the stored 06-03.
		AppSpData.setPulseInfo(RuntimeEnvironment.getApplication(), new JSONObject("{data:{date:'2015-06-03',values:[]}}"));
		PulseActivity a = open(R.id.button_datadisplay_pulse, PulseActivity.class);
		day(a, 0, "2015-06-04", R.id.pulse_listView, 0, "61 66 71 75 80 84 77 72");
	}
}
