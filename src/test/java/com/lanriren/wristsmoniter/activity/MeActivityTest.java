/*
 * Tests the Me screen reached from the home page's tab. setUp stores both the log-in and the user
 * profile that the server's login answer gives, so the screen shows the device id. One test checks
 * that each row starts its screen without a "source" extra. It then logs out and checks that
 * stored log-in, account and profile values are cleared and the home page shows its links again.
 */
package com.lanriren.wristsmoniter.activity;

import static com.lanriren.wristsmoniter.StandIn.waitFor;
import static com.lanriren.wristsmoniter.activity.LoginActivityTest.next;
import static com.lanriren.wristsmoniter.activity.LoginActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.StandIn;
import com.lanriren.wristsmoniter.data.AppSpData;

/** The Me tab shows the device id, opens its screens and logs out. */
@RunWith(RobolectricTestRunner.class)
public class MeActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.reset();
		AppSpData.setLoginInfo(RuntimeEnvironment.getApplication(), "zhangsan", "123456");
		// The profile is parsed from the same login URL the server answers, so the stored user
		// info matches zhangsan's account.
		AppSpData.setUserInfo(RuntimeEnvironment.getApplication(),
				new JSONObject(StandIn.get(StandIn.HOST + "/user/login?username=zhangsan&password=123456")));
	}

	static MeActivity openFromHome() {
		HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
		home.findViewById(R.id.homepage_rbtn_wd).performClick();
		return next(home, MeActivity.class);
	}

	@Test
	public void rowsOpenTheirScreensAndLogOutShowsTheLinks() throws Exception {
		MeActivity me = openFromHome();
		assertEquals("WB10001", text(me, R.id.textView_deviceID));
		int[] rows = { R.id.personalsetting, R.id.toContacts, R.id.toCasehistory, R.id.toSetting };
		Class<?>[] screens = { PersonalInfoActivity.class, ContactsActivity.class, CasehistoryActivity.class, SettingActivity.class };
		for (int i = 0; i < rows.length; i++) {
			me.findViewById(rows[i]).performClick();
			Intent intent = shadowOf(me).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// Screens such as the contacts list act on a "source" extra; rows from Me must not set
			// one.
			assertFalse(intent.hasExtra("source"));
		}

		// Waits until the balance has loaded above zero, so the zero checked after log-out shows
		// it was cleared, not never filled.
		waitFor(() -> AppSpData.getAccountInfo().getBalance() > 0);
		me.findViewById(R.id.mMyPressView_main_logout).performClick();
		assertTrue(me.isFinishing());
		assertNull(AppSpData.getLoginInfo().getUsername());
		assertEquals(0.0, AppSpData.getAccountInfo().getBalance(), 0);
		assertEquals(0, AppSpData.getAccountInfo().getLeft_sms());
		HomePage home = next(me, HomePage.class);
		// RelativeLayout2 holds the log-in links and RelativeLayout1 the user panel; after log-out
		// only the links show.
		assertEquals(View.VISIBLE, home.findViewById(R.id.RelativeLayout2).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.RelativeLayout1).getVisibility());
	}

	/** Log-out also clears the stored gender, which the profile and report screens show. */
	@Test
	public void logOutClearsTheStoredGender() throws Exception {
		// lisi's profile carries gender 1, unlike zhangsan's, so the reset to 0 is visible.
		AppSpData.setLoginInfo(RuntimeEnvironment.getApplication(), "lisi", "654321");
		AppSpData.setUserInfo(RuntimeEnvironment.getApplication(),
				new JSONObject(StandIn.get(StandIn.HOST + "/user/login?username=lisi&password=654321")));
		assertEquals(1, AppSpData.getUserInfo().getGender());
		openFromHome().findViewById(R.id.mMyPressView_main_logout).performClick();
		assertEquals(0, AppSpData.getUserInfo().getGender());
	}
}
