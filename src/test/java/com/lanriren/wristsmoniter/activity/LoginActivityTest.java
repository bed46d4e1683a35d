/*
 * Tests the login screen opened from the home page's login link. Helpers type the fields, tap log
 * in and build whichever activity the previous one started, taking the intent from Robolectric's
 * shadow. A correct log-in finishes the screen, toasts success and opens a home page that shows
 * the user's name and address. Empty fields are refused locally, and only a wrong password reaches
 * the server.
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
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.StandIn;
import com.lanriren.wristsmoniter.data.AppSpData;

/** Log in from the home page's link; the home panel then shows the user. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * Nothing stores a log-in here: these tests are meant to start logged out.
	 */
	@Before
	public void setUp() throws Exception {
		StandIn.reset();
	}

	/** Builds the screen that activity started last. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails early, with both class names in the message, if the last started screen is not the
		// expected one.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Types the user name and password and taps log in. */
	static void submit(LoginActivity login, String username, String password) {
		((EditText) login.findViewById(R.id.editText_login_username)).setText(username);
		((EditText) login.findViewById(R.id.editText_login_password)).setText(password);
		login.findViewById(R.id.mMyPressView_main_login).performClick();
	}

	/** Logs in and returns the home page that the screen opens. */
	static HomePage logIn(LoginActivity login, String username, String password) throws Exception {
		submit(login, username, password);
		// The screen finishes only after the server's answer arrives, so this wait orders the
		// toast and intent checks after the log-in.
		waitFor(login::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		return next(login, HomePage.class);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static LoginActivity openFromHome() {
		HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
		// The link starts the login screen, which next builds from the home page's started intent.
		home.findViewById(R.id.fragment_homepage_text_login).performClick();
		return next(home, LoginActivity.class);
	}

	@Test
	public void seedUserLogsInAndHomeShowsTheNickname() throws Exception {
		HomePage home = logIn(openFromHome(), "zhangsan", "123456");
		assertEquals("zhangsan", AppSpData.getLoginInfo().getUsername());
		assertEquals(View.VISIBLE, home.findViewById(R.id.RelativeLayout1).getVisibility());
		assertEquals("张三", text(home, R.id.fragment_homepage_text_name));
		assertEquals("广东省深圳市", text(home, R.id.fragment_homepage_text_add));
	}

	@Test
	public void emptyFieldsAndAWrongPasswordAreTold() throws Exception {
		LoginActivity login = openFromHome();
		submit(login, "", "123456");
		assertEquals("用户名为空", ShadowToast.getTextOfLatestToast());
		submit(login, "zhangsan", "");
		assertEquals("密码为空", ShadowToast.getTextOfLatestToast());
		submit(login, "zhangsan", "000000");
		// Two toasts were already shown for the empty fields, so a count above 2 means the
		// server's reply was told.
		waitFor(() -> ShadowToast.shownToastCount() > 2);
		assertEquals("登录失败：用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// the empty fields sent nothing: else their failure would have been told before this one
		assertEquals(3, ShadowToast.shownToastCount());
		// A failed log-in leaves no stored user name.
		assertEquals(null, AppSpData.getLoginInfo().getUsername());
	}
}
