/*
 * Robolectric tests of app start. start() runs WelcomeActivity, waits until it has started
 * HomePage and finished, and builds HomePage from that intent. The tests check the figures the
 * home page fills in for the test user and the zeros shown when no login info is stored. They also
 * check that the radio buttons and the ViewPager follow each other, including after the home
 * fragment's view is rebuilt. setUp stores the login info before each test.
 */
package com.lanriren.wristsmoniter.activity;

import static com.lanriren.wristsmoniter.StandIn.waitFor;
import static com.lanriren.wristsmoniter.activity.LoginActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.StandIn;
import com.lanriren.wristsmoniter.data.AppSpData;
import com.nostra13.universalimageloader.core.ImageLoader;

/** The app starts from its launcher and the home page shows the user's data and panels. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		StandIn.reset();
		AppSpData.setLoginInfo(RuntimeEnvironment.getApplication(), "zhangsan", "123456");
	}

	/** Starts the launcher and the home page that its timer opens. */
	private static HomePage start() throws Exception {
		final WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		// A one-element array lets the lambda keep the intent: getNextStartedActivity removes it
		// from the queue, so a later poll would give null once it had been taken.
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] != null || (next[0] = shadowOf(welcome).getNextStartedActivity()) != null)
				&& welcome.isFinishing());
		assertEquals(HomePage.class.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(HomePage.class, next[0]).setup().get();
	}

	@Test
	public void launcherOpensHomePageWithTheUsersData() throws Exception {
		final HomePage home = start();
		waitFor(() -> text(home, R.id.unread).contains("9") && text(home, R.id.tv_todaystep).contains("6832"));
		assertEquals("余额：128.5元", text(home, R.id.fragment_homepage_text_balance));
		assertEquals("未读消息：9", text(home, R.id.unread));
		assertEquals("今日步数：6832", text(home, R.id.tv_todaystep));
		// the app's own image-loader configuration is in force: it names cached files by the address's hash code
		String avatar = "http://www.health-portal.example/avatar/10001";
		assertEquals(String.valueOf(avatar.hashCode()), ImageLoader.getInstance().getDiskCache().get(avatar).getName());
		System.out.println("Home page: " + text(home, R.id.fragment_homepage_text_balance) + ", "
				+ text(home, R.id.tv_todaystep) + ", " + text(home, R.id.unread));

		// logged out as the Me tab does: the client still holds the session cookie
		AppSpData.setLoginInfo(RuntimeEnvironment.getApplication(), null, null);
		// A fresh HomePage, built without the welcome intent after the login info is cleared, must
		// show zero counts.
		assertNoUsersData(Robolectric.buildActivity(HomePage.class).setup().get());
	}

	@Test
	public void nobodyLoggedInSeesNoUsersData() throws Exception {
		AppSpData.setLoginInfo(RuntimeEnvironment.getApplication(), null, null);
		assertNoUsersData(start());
	}

	private static void assertNoUsersData(HomePage home) throws Exception {
		// Waits only for both fields to be non-empty, then requires both counts to be 0.
		waitFor(() -> !text(home, R.id.unread).isEmpty() && !text(home, R.id.tv_todaystep).isEmpty());
		assertEquals("今日步数：0 未读消息：0", text(home, R.id.tv_todaystep) + " " + text(home, R.id.unread));
	}

	@Test
	public void radiosAndSwipesSwitchThePanels() throws Exception {
		HomePage home = start();
		ViewPager pager = (ViewPager) home.findViewById(R.id.vp);
		RadioButton radio1 = (RadioButton) home.findViewById(R.id.radio1);
		RadioButton radio2 = (RadioButton) home.findViewById(R.id.radio2);

		radio2.performClick();
		// radio0, radio1 and radio2 select pages 0, 1 and 2.
		assertEquals(2, pager.getCurrentItem());
		View balance = home.findViewById(R.id.id_balance);
		// The null check keeps a missing view from throwing; isShown is true only if the view and
		// all its parents are visible.
		assertTrue(balance != null && balance.isShown());

		radio1.performClick();
		assertEquals(1, pager.getCurrentItem());

		pager.setCurrentItem(0);
		// The link works the other way too: moving the pager checks the matching radio.
		assertTrue(((RadioButton) home.findViewById(R.id.radio0)).isChecked());
		pager.setCurrentItem(2);
		assertTrue(radio2.isChecked());

		// the home page's view is made again: still three panels
		FragmentManager fm = home.getSupportFragmentManager();
		Fragment page = fm.findFragmentById(R.id.fml);
		// Each transaction is executed before the next one, so the detach removes the view before
		// the attach creates a new one.
		fm.beginTransaction().detach(page).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(page).commit();
		fm.executePendingTransactions();
		// The ViewPager is looked up again because the old one belonged to the removed view; the
		// page count must stay 3.
		assertEquals(3, ((ViewPager) home.findViewById(R.id.vp)).getAdapter().getCount());
	}
}
