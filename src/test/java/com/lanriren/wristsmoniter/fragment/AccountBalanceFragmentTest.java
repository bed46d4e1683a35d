/*
 * Robolectric tests of the home page's balance panel; other tests also use panel and open to reach
 * the screens behind it. panel stores the test user's login, builds HomePage, waits for the
 * account info and switches to the third page. open then clicks a view there, checks which screen
 * was started and builds it from that intent.
 */
package com.lanriren.wristsmoniter.fragment;

import static com.lanriren.wristsmoniter.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.StandIn;
import com.lanriren.wristsmoniter.activity.HomePage;
import com.lanriren.wristsmoniter.data.AppSpData;

/** The balance panel shows the balance and SMS left of /account/info. */
@RunWith(RobolectricTestRunner.class)
public class AccountBalanceFragmentTest {

	@Before
	public void setUp() throws Exception {
		StandIn.reset();
	}

	/** zhangsan's home page, switched to the balance panel once /account/info is stored. */
	public static HomePage panel() throws Exception {
		AppSpData.setLoginInfo(RuntimeEnvironment.getApplication(), "zhangsan", "123456");
		HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
		// The wait ends only once a left-SMS count above zero is stored, so it relies on the
		// account having SMS left (36 here); with zero, the condition would never become true.
		waitFor(() -> AppSpData.getAccountInfo().getLeft_sms() > 0);
		home.findViewById(R.id.radio2).performClick();
		return home;
	}

	/** The screen that a click on the panel's view starts, set up from the started intent. */
	public static <T extends Activity> T open(Class<T> screen, int view) throws Exception {
		HomePage home = panel();
		// The click must come after panel has switched to the balance page, or the view clicked
		// may not be on screen.
		home.findViewById(view).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	@Test
	public void panelShowsBalanceAndSmsLeft() throws Exception {
		HomePage home = panel();
		// The panel shows the bare number, unlike the home page's "余额：128.5元".
		assertEquals("128.5", ((TextView) home.findViewById(R.id.id_balance)).getText().toString());
		assertEquals("36", ((TextView) home.findViewById(R.id.id_left_sms)).getText().toString());
		assertEquals("充值记录", ((TextView) home.findViewById(R.id.id_rechargeList)).getText().toString());
	}
}
