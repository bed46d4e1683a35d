/*
 * Walks the registration screen's three ViewPager pages (account with phone code, device code,
 * personal details) and then logs the new user in. The code sent to the phone is read back with
 * StandIn.code, and a password mismatch is refused before the page changes. The details page uses
 * wheel dialogs through choose, a DatePickerDialog and AddressActivity. Both tests also check that
 * a server answer still shows as a toast after the screen has been destroyed.
 */
package com.lanriren.wristsmoniter.activity;

import static com.lanriren.wristsmoniter.StandIn.waitFor;
import static com.lanriren.wristsmoniter.activity.LoginActivityTest.logIn;
import static com.lanriren.wristsmoniter.activity.LoginActivityTest.next;
import static com.lanriren.wristsmoniter.activity.LoginActivityTest.text;
import static com.lanriren.wristsmoniter.activity.NewcontactActivityTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.StandIn;
import com.lanriren.wristsmoniter.data.AppSpData;
import com.lanriren.wristsmoniter.data.UserInfo;

/** Registration through its three pages; the new user then logs in and opens the (empty) contacts screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterMainActivityTest {

	@Before
	public void setUp() throws Exception {
		// Reset makes sure the username zhaoliu is not yet registered.
		StandIn.reset();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Opens a wheel dialog, drags its wheel up by dy pixels (0: keep the first item) and confirms. */
	private static void choose(View row, int dy) {
		row.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Child 0 of the dialog's custom view is the wheel.
		View wheel = ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 1000, 0));
		// The move carries the same timestamp as the down event and no up follows, so the wheel is
		// dragged by dy with no fling. dy 0 keeps the first item, which the blood type and
		// marriage rows rely on.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 1000 - dy, 0));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the confirm listener write the chosen item into its field.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void registerThroughThreePagesThenLogIn() throws Exception {
		HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
		home.findViewById(R.id.fragment_homepage_text_register).performClick();
		ActivityController<RegisterMainActivity> screen = Robolectric.buildActivity(RegisterMainActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		RegisterMainActivity reg = screen.get();
		ViewPager pager = (ViewPager) reg.findViewById(R.id.register_main_fragment);

		type(reg, R.id.editText_register_username, "zhaoliu");
		type(reg, R.id.editText_register_psw, "abc123");
		type(reg, R.id.editText_register_ensurePsw, "abc123");
		type(reg, R.id.editText_register_phoneNo, "13900000009");
		reg.findViewById(R.id.button_register_verification).performClick();
		waitFor(() -> ShadowToast.showedToast("验证码已经发送到手机"));
		// The code the server generated for this phone number is read back and typed in.
		type(reg, R.id.editText_register_veritycode, StandIn.code("13900000009"));
		type(reg, R.id.editText_register_ensurePsw, "abc124");
		reg.findViewById(R.id.mMyPressView_register_next).performClick();
		// The mismatch is caught on the click itself, so the toast is checked without waiting.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.editText_register_ensurePsw, "abc123");
		reg.findViewById(R.id.mMyPressView_register_next).performClick();
		// With matching passwords the page advances only after the server has checked the code.
		waitFor(() -> pager.getCurrentItem() == 1);

		type(reg, R.id.editText_register_deviceID, "WB20001");
		reg.findViewById(R.id.mMyPressView_register_deviceInfo_next).performClick();
		// The device page advances at once, without a wait.
		assertEquals(2, pager.getCurrentItem());

		type(reg, R.id.editText_main_name, "赵六");
		choose(reg.findViewById(R.id.linearLayout_info_gender), 10000);
		choose(reg.findViewById(R.id.linearLayout_info_bloodType), 0);
		choose(reg.findViewById(R.id.linearLayout_info_marrige), 0);
		reg.findViewById(R.id.editText_main_birthday).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 4 is May; this screen writes the date unpadded as "1990-5-6".
		date.updateDate(1990, 4, 6);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		type(reg, R.id.editText_main_height, "175");
		type(reg, R.id.editText_main_weight, "68");
		reg.findViewById(R.id.editText_main_address).performClick();
		AddressActivity address = next(reg, AddressActivity.class);
		// Province index 2 is chosen on the address wheel.
		address.mProvince.setCurrentItem(2);
		address.findViewById(R.id.btn_confirm).performClick();
		screen.pause().stop().restart().start().resume(); // the address screen closes
		assertEquals("浙江省", text(reg, R.id.editText_main_address));
		// The gender wheel dragged 10000 px gives the expected gender; blood type and marriage
		// kept their first items.
		assertEquals("女 A型 未婚 1990-5-6", text(reg, R.id.editText_main_gender) + " " + text(reg, R.id.editText_main_bloodType)
				+ " " + text(reg, R.id.editText_main_marrige) + " " + text(reg, R.id.editText_main_birthday));
		reg.findViewById(R.id.mMyPressView_main_register).performClick();

		waitFor(() -> ShadowToast.showedToast("注册成功"));
		LoginActivity login = next(reg, LoginActivity.class);
		// registering again is refused and stays on the page, also when the page is left meanwhile
		reg.findViewById(R.id.mMyPressView_main_register).performClick();
		waitFor(() -> ShadowToast.showedToast("用户名已被注册"));
		// A refused registration starts no new activity.
		assertNull(shadowOf(reg).getNextStartedActivity());
		int toasts = ShadowToast.shownToastCount();
		reg.findViewById(R.id.mMyPressView_main_register).performClick();
		// The screen is destroyed before the server answers; the refusal toast must still appear.
		screen.pause().stop().destroy();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("用户名已被注册", ShadowToast.getTextOfLatestToast());
		HomePage after = logIn(login, "zhaoliu", "abc123");
		assertEquals("赵六", text(after, R.id.fragment_homepage_text_name));
		UserInfo info = AppSpData.getUserInfo();
		// Gender and blood type are stored as 1, and birthday and device code as typed.
		assertEquals("1 1 175 68 1990-5-6 WB20001", info.getGender() + " " + info.getBloodtype() + " " + info.getHeight()
				+ " " + info.getWeight() + " " + info.getBirthday() + " " + info.getDeviceId());
		ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
		// A newly registered user has nobody in either contacts list.
		waitFor(() -> (names(contacts, R.id.contacts_listview) + names(contacts, R.id.contacts_focusme_listview)).isEmpty());
	}

	@Test
	public void pageLeftWhileTheCodeIsCheckedStillTellsTheAnswer() throws Exception {
		ActivityController<RegisterMainActivity> screen = Robolectric.buildActivity(RegisterMainActivity.class).setup();
		RegisterMainActivity reg = screen.get();
		type(reg, R.id.editText_register_username, "zhaoliu");
		type(reg, R.id.editText_register_phoneNo, "13900000009");
		// A wrong code; the screen is destroyed right after the click, and the server's refusal
		// must still be shown as a toast.
		type(reg, R.id.editText_register_veritycode, "000000");
		reg.findViewById(R.id.mMyPressView_register_next).performClick();
		screen.pause().stop().destroy();
		waitFor(() -> ShadowToast.showedToast("验证码错误"));
	}
}
