package com.lanriren.wristsmoniter.activity;

import static com.lanriren.wristsmoniter.StandIn.waitFor;
import static com.lanriren.wristsmoniter.activity.LoginActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.StandIn;
import com.lanriren.wristsmoniter.data.AppSpData;

/** The heart-rate curve of the latest, previous, next and a picked day, and a contact's curve and picked day. */
@RunWith(RobolectricTestRunner.class)
public class HeartrateActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.reset();
		AppSpData.setLoginInfo(RuntimeEnvironment.getApplication(), "zhangsan", "123456");
	}

	/** Starts the activity that a click on view id of a shown activity opens. */
	static <T extends Activity> T next(Activity from, int id, Class<T> type) throws Exception {
		waitFor(() -> from.findViewById(id) != null);
		from.findViewById(id).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The chart screen that the home page's button opens. */
	static <T extends Activity> T open(int button, Class<T> type) throws Exception {
		return next(Robolectric.buildActivity(HomePage.class).setup().get(), button, type);
	}

	/** The values of line set in the chart of the list's row. */
	static String line(Activity a, int list, int set) {
		ListView lv = (ListView) a.findViewById(list);
		LineChart chart = (LineChart) lv.getAdapter().getView(0, null, lv).findViewById(R.id.chart);
		StringBuilder s = new StringBuilder();
		for (Entry e : chart.getData().getDataSets().get(set).getYVals()) {
			s.append((int) e.getVal()).append(' ');
		}
		return s.toString().trim();
	}

	/** Shows day after a click on view id, and its chart's line set holds values. */
	static void day(Activity a, int id, String day, int list, int set, String values) throws Exception {
		if (id != 0) {
			a.findViewById(id).performClick();
		}
		waitFor(() -> text(a, R.id.editText_choosetime).equals(day));
		assertEquals(values, line(a, list, set));
	}

	/** Picks a day of June 2015 in the date picker that a tap on the field shows; its OK loads that day. */
	static void pick(Activity a, int day) {
		TextView field = (TextView) a.findViewById(R.id.editText_choosetime);
		field.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2015, 5, day);
		picker.onClick(picker, DialogInterface.BUTTON_POSITIVE); // at once, before the load it starts can answer
		assertEquals("2015-6-" + day, field.getText().toString());
	}

	@Test
	public void latestPreviousNextAndPickedDay() throws Exception {
		HeartrateActivity a = open(R.id.button_datadisplay_heartrate, HeartrateActivity.class);
		int list = R.id.heartreat_listView;
		day(a, 0, "2015-06-04", list, 0, "60 65 70 74 79 83 76 71");
		day(a, R.id.imageView_heartrate_left, "2015-06-02", list, 0, "62 66 71 88 92 84 73 69");
		day(a, R.id.imageView_right, "2015-06-04", list, 0, "60 65 70 74 79 83 76 71");
		pick(a, 1);
		day(a, 0, "2015-06-01", list, 0, "68 72 75 80 77 70 66 64");
	}

	/** The chart screen of the first contact (李四), reached from my own chart's portrait. */
	static <T extends Activity> T contact(int button, Class<T> type) throws Exception {
		HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
		waitFor(() -> AppSpData.getContactsInfoList().get(0).getName().equals("李四"));
		T mine = next(home, button, type);
		ContactsActivity contacts = next(mine, R.id.imageView_protrait, ContactsActivity.class);
		ListView lv = (ListView) contacts.findViewById(R.id.contacts_listview);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Intent intent = shadowOf(contacts).getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void contactsCurve() throws Exception {
		HeartrateActivity a = contact(R.id.button_datadisplay_heartrate, HeartrateActivity.class);
		day(a, 0, "2015-06-05", R.id.heartreat_listView, 0, "70 73 77 82 80 75");
		assertEquals("李四", text(a, R.id.textView_username));
		pick(a, 2);
		day(a, 0, "2015-06-02", R.id.heartreat_listView, 0, "74 78 81 85 79 76");
	}

	/** A stored day without readings (a reply with no values) opens the screen, which then loads the latest day. */
	@Test
	public void storedDayWithoutReadings() throws Exception {
		AppSpData.setHeartrateInfo(RuntimeEnvironment.getApplication(), new JSONObject("{data:{date:'2015-06-03',values:[]}}"));
		HeartrateActivity a = open(R.id.button_datadisplay_heartrate, HeartrateActivity.class);
		day(a, 0, "2015-06-04", R.id.heartreat_listView, 0, "60 65 70 74 79 83 76 71");
	}
}
