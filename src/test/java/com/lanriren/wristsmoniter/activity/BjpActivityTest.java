/*
 * Reaches the health-products screen as a user would: the home page's button starts an intent,
 * BjpActivity is built from it, and the test waits for the product list to load. It then checks
 * the row count and the second row's name, and taps that row to check the link it opens.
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

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.StandIn;
import com.lanriren.wristsmoniter.data.AppSpData;

/** The health products come from the server; a tap opens the product's page. */
@RunWith(RobolectricTestRunner.class)
public class BjpActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.reset();
		AppSpData.setLoginInfo(RuntimeEnvironment.getApplication(), "zhangsan", "123456");
	}

	@Test
	public void rowsFromServerAndTapOpensProductPage() throws Exception {
		HomePage home = Robolectric.setupActivity(HomePage.class);
		home.findViewById(R.id.homepage_rbtn_bjp).performClick();
		// The screen is built from the intent that the home page's click actually started, not
		// from a bare intent.
		BjpActivity bjp = Robolectric.buildActivity(BjpActivity.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
		final ListView list = (ListView) bjp.findViewById(R.id.listView_bjp);
		// The adapter is still null until the product list arrives, so reading rows any earlier
		// would throw.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("指夹式脉搏血氧仪",
				((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.textView_name)).getText());

		// Position 1 is the second row, the product checked above, and its link ends in item/2.
		// The view can be null because only the position is compared.
		list.performItemClick(null, 1, 0);
		Intent view = shadowOf(bjp).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://shop.example/item/2", view.getDataString());
	}
}
