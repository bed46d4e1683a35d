/*
 * Drives the notice list screen, reached from the home page's notice button, and checks it against
 * the notice data that StandIn.get reads from SERVER. setUp logs in, follows HomePage's started
 * intent into NoticeActivity and waits until ten notices are bound. The helpers rows, msg and drag
 * translate between data positions, the XListView's visible children and touch gestures. One test
 * covers row text, read colouring, a pull-down reload and a pull-up load; the other covers a row
 * tap marking one notice read on the server and a message tap opening the whole text.
 */
package com.lanriren.wristsmoniter.activity;

import static com.lanriren.wristsmoniter.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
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

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.StandIn;
import com.lanriren.wristsmoniter.data.AppSpData;
import com.lanriren.wristsmoniter.view.XListView;

/** Notices listed, pulled down to reload, pulled up for more, marked read, read whole. */
@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {
	/**
	 * Base URL of the notice service; the list, mark-as-read and unread-count calls append their
	 * path to it.
	 */
	private static final String SERVER = "http://www.wristband-service.example/notice/";
	private NoticeActivity notices;
	private XListView list;

	@Before
	public void setUp() throws Exception {
		// Reset comes first so that every test starts from the same server notices and read flags.
		StandIn.reset();
		AppSpData.setLoginInfo(RuntimeEnvironment.getApplication(), "zhangsan", "123456");
		HomePage home = Robolectric.setupActivity(HomePage.class);
		home.findViewById(R.id.notice).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		notices = Robolectric.buildActivity(NoticeActivity.class, intent).setup().get();
		list = (XListView) notices.findViewById(R.id.xListView);
		// The list loads asynchronously, so this polls until the adapter exists and holds ten data
		// rows.
		waitFor(() -> rows() == 10);
	}

	private int rows() {
		// XListView's count includes its header and footer rows, hence the minus 2: ten notices
		// give a count of 12. A null adapter counts as 0, so waitFor can poll before the first
		// load arrives.
		return list.getAdapter() == null ? 0 : list.getCount() - 2;
	}

	/** The message view of the row showing data position p. */
	private TextView msg(int p) {
		// Data position p sits at adapter position p + 1 because the header is position 0.
		// Subtracting the first visible position turns that into a child index: p = 1 with nothing
		// scrolled gives child 2. Only rows currently on screen can be reached this way.
		return (TextView) list.getChildAt(p + 1 - list.getFirstVisiblePosition()).findViewById(R.id.notice);
	}

	/** Drags a finger over the list by dy pixels, lifts it and runs what follows within 3 s. */
	private void drag(float y, float dy) {
		// The finger moves in 30 steps 10 ms apart, each covering dy/30 (about 13.3 px for dy =
		// 400), and lifts at 310 ms. Idling the main looper for 3 s then lets the refresh or load
		// callbacks and the header animation run.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		for (int i = 1; i <= 30; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y + dy * i / 30, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 310, MotionEvent.ACTION_UP, 50, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	private static JSONArray serverList() throws Exception {
		// Reads read flags straight from the server; size=12 covers every notice the test loads.
		return new JSONObject(StandIn.get(SERVER + "list?size=12")).getJSONArray("data");
	}

	@Test
	public void listReloadsOnPullDownAndLoadsMoreOnPullUp() throws Exception {
		assertEquals("月度综合评估已生成", msg(0).getText().toString());
		assertEquals("zhangsan", ((TextView) list.getChildAt(1).findViewById(R.id.contactname)).getText().toString());
		// Adapter position 10 is the tenth notice row, already read, so its text is expected in
		// the grey #E5E5E5.
		View row = list.getAdapter().getView(10, null, list); // notice 3, read
		TextView tenth = (TextView) row.findViewById(R.id.notice);
		assertEquals("昨日心率偏高,请注意休息", tenth.getText().toString());
		assertEquals(Color.parseColor("#E5E5E5"), tenth.getCurrentTextColor());
		// Rebinding the same view to an unread notice must replace the grey, so a recycled row
		// cannot keep the colour of the notice it showed before.
		list.getAdapter().getView(1, row, list); // the row reused for notice 12, unread
		assertNotEquals(Color.parseColor("#E5E5E5"), tenth.getCurrentTextColor());

		// This marks notice 12 read on the server only; the first row turns grey only once the
		// pull-down reload fetches the list again.
		StandIn.get(SERVER + "mark-as-read?id=12");
		drag(10, 400);
		waitFor(() -> msg(0).getCurrentTextColor() == Color.parseColor("#E5E5E5"));
		TextView header = (TextView) list.getChildAt(0);
		// After the reload the header collapses to zero height, and its text ends with the
		// expected time label.
		assertEquals(0, header.getLayoutParams().height);
		assertTrue(header.getText().toString().endsWith("刚刚"));

		// Starts 10 px above the list's bottom and drags 2000 px up to trigger loading more; the
		// server holds 12 notices, so the count settles at 12.
		drag(list.getHeight() - 10, -2000);
		waitFor(() -> rows() == 12);
	}

	@Test
	public void rowTapMarksThatNoticeReadAndMessageTapShowsItWhole() throws Exception {
		// The TextView is kept before the tap so its colour can be checked after the click handler
		// has run.
		TextView tapped = msg(1);
		// Child 2 is data row 1, so the tap lands 12 px below that row's top.
		float y = list.getChildAt(2).getTop() + 12;// 第二行的用户名上
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The tapped row switches to 0xFFCD0000 at once, before the server has answered.
		assertEquals(0xFFCD0000, tapped.getCurrentTextColor());
		// The server update runs asynchronously: only the tapped notice, the second in the list,
		// turns read, while the first stays unread.
		waitFor(() -> serverList().getJSONObject(1).getString("read").equals("true"));
		assertEquals("false", serverList().getJSONObject(0).getString("read"));
		assertEquals(8, new JSONObject(StandIn.get(SERVER + "unread-count")).getJSONObject("data").getInt("unread-count"));

		// Tapping the message text starts NoticeContentActivity, which the test builds from the
		// started intent.
		msg(0).performClick();
		Intent intent = shadowOf(notices).getNextStartedActivity();
		NoticeContentActivity content = Robolectric.buildActivity(NoticeContentActivity.class, intent).setup().get();
		assertEquals("月度综合评估已生成", ((TextView) content.findViewById(R.id.noticecontent)).getText().toString());
		// Showing the whole notice marks the first notice read on the server as well.
		waitFor(() -> serverList().getJSONObject(0).getString("read").equals("true"));
	}
}
