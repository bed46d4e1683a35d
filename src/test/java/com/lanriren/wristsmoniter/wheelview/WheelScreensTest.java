/*
 * Robolectric tests that press each wheel screen's button, make a choice in the dialog it shows
 * and read the latest toast.
 */
package com.lanriren.wristsmoniter.wheelview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.lanriren.wristsmoniter.R;

/** Each wheel screen's button opens its choice and the choice is toasted. */
@RunWith(RobolectricTestRunner.class)
public class WheelScreensTest {

	@Test
	public void genderChoiceIsToasted() {
		MyAttention a = Robolectric.setupActivity(MyAttention.class);
		a.findViewById(R.id.Button).performClick();
		// Index 1 is the second item; the toast must end with the app's own spelling.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("famale"));
	}

	@Test
	public void heightChoiceIsToasted() {
		WheelActivity a = Robolectric.setupActivity(WheelActivity.class);
		a.findViewById(R.id.Button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's view holds the two wheels. setCurrent takes positions, and positions 138
		// and 5 must give 150.5.
		ViewGroup wheels = (ViewGroup) shadowOf(dialog).getView();
		((WheelView) wheels.getChildAt(0)).setCurrent(138);
		((WheelView) wheels.getChildAt(1)).setCurrent(5);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the tasks queued on the main looper, so anything the button posted has run before
		// the toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("150.5", ShadowToast.getTextOfLatestToast());
	}
}
