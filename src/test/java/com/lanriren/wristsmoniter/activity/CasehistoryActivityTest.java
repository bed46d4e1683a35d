/*
 * Tests the case-history screen as a user reaches it from the Me screen. It waits for the server's
 * lists, then checks the four counts and sample rows. It deletes one allergy row and one medicine
 * row and checks both the counts and the server's answers. Last, it toggles a list with its icon
 * and opens the add popup. The helpers text and row read widget text from the window or from an
 * adapter row, and waitFor polls until an asynchronous load has answered.
 */
package com.lanriren.wristsmoniter.activity;

import static com.lanriren.wristsmoniter.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.StandIn;
import com.lanriren.wristsmoniter.data.AppSpData;

/** The case history lists and counts the server's entries; deletes in two lists remove each one there and here;
 * a "more" icon hides and shows its list; the add icon opens the popup with the keyboard. */
@RunWith(RobolectricTestRunner.class)
public class CasehistoryActivityTest {
	/**
	 * Prefix of the record URLs whose StandIn.get answer is read after the deletes; the list names
	 * "user-allergy-history" and "user-medicine-history" are appended to it.
	 */
	private static final String RECORDS = "http://api.records.example/user/";

	/**
	 * Runs before each test, so every test starts after StandIn.reset with zhangsan's log-in
	 * stored.
	 */
	@Before
	public void setUp() throws Exception {
		StandIn.reset();
		AppSpData.setLoginInfo(RuntimeEnvironment.getApplication(), "zhangsan", "123456");
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a fresh row view with getView(i, null, l), so it shows the adapter's current data
	 * even without a layout pass; clicks on it run that row's own listeners.
	 */
	private static View row(CasehistoryActivity a, int list, int i) {
		ListView l = (ListView) a.findViewById(list);
		return l.getAdapter().getView(i, null, l);
	}

	@Test
	public void listsCountsAndDeletes() throws Exception {
		MeActivity me = Robolectric.setupActivity(MeActivity.class);
		me.findViewById(R.id.toCasehistory).performClick();
		// Uses the intent that the Me row's click started, so the screen gets exactly what that
		// row puts in it.
		final CasehistoryActivity a = Robolectric
				.buildActivity(CasehistoryActivity.class, shadowOf(me).getNextStartedActivity()).setup().get();
		final View root = a.getWindow().getDecorView();
		// Only the medicine count is awaited; the other three counts and the rows are read right
		// after without waiting.
		waitFor(() -> text(root, R.id.textView_medicineNo).equals("2"));
		assertEquals("2", text(root, R.id.textView_hhNo));
		assertEquals("2", text(root, R.id.textView_caseNo));
		assertEquals("2", text(root, R.id.textView_allergyNo));
		assertEquals("市第一人民医院", text(row(a, R.id.listview_hospitalhistory, 0), R.id.hospital));
		assertEquals("冠心病", text(row(a, R.id.listview_casehistory, 1), R.id.casescript));
		assertEquals("花粉", text(row(a, R.id.listview_irritablehistory, 1), R.id.casescript));
		assertEquals("硝苯地平", text(row(a, R.id.listview_medicinehistory, 0), R.id.casescript));

		// Both first rows are deleted: allergy id 5 and medicine id 7, the ids the server's
		// answers are checked for below.
		row(a, R.id.listview_irritablehistory, 0).findViewById(R.id.deleteallergy).performClick();
		row(a, R.id.listview_medicinehistory, 0).findViewById(R.id.deletemedicine).performClick();
		waitFor(() -> text(root, R.id.textView_medicineNo).equals("1"));
		assertEquals("1", text(root, R.id.textView_allergyNo));
		// The allergy that was row 1 ("花粉") has moved up to row 0 once row 0 is removed.
		assertEquals("花粉", text(row(a, R.id.listview_irritablehistory, 0), R.id.casescript));
		assertFalse(StandIn.get(RECORDS + "user-allergy-history").contains("\"id\":5"));
		assertFalse(StandIn.get(RECORDS + "user-medicine-history").contains("\"id\":7"));

		// The same icon toggles the list: the first click sets it to GONE, the second back to
		// VISIBLE.
		a.findViewById(R.id.imageView_allergy).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.listview_irritablehistory).getVisibility());
		a.findViewById(R.id.imageView_allergy).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.listview_irritablehistory).getVisibility());

		// The popup is showing as soon as the click returns, but the soft keyboard shows up later,
		// so it is polled.
		a.findViewById(R.id.imageView_hostital_add).performClick();
		assertTrue(a.pop.isShowing());
		waitFor(() -> shadowOf((InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
	}
}
