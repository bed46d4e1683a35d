/*
 * Tests the contacts screen and adding a contact as lisi. The contacts screen loads both lists
 * from the server, and its plus icon starts the new-contact screen. There, empty phone, code and
 * relationship fields are each refused with a toast before anything is sent. A wrong code is
 * refused, while the code StandIn made for the phone adds the contact. A second contacts screen
 * then lists the new contact, and tapping it starts a chat intent carrying the IM log-in and the
 * contact's IM name.
 */
package com.lanriren.wristsmoniter.activity;

import static com.lanriren.wristsmoniter.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.StandIn;
import com.lanriren.wristsmoniter.data.AppSpData;

/** The contacts screen shows the server's lists; add a contact with the code made for its phone. */
@RunWith(RobolectricTestRunner.class)
public class NewcontactActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.reset();
		AppSpData.setLoginInfo(RuntimeEnvironment.getApplication(), "lisi", "654321");
	}

	/**
	 * Waits for the latest toast to equal the text; a toast with the same text as the previous one
	 * is detected only if the toasts were reset in between.
	 */
	private static void click(View v, String toast) throws Exception {
		v.performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The names that the rows of the contacts screen's list show. */
	static String names(Activity a, int list) {
		ListView lv = (ListView) a.findViewById(list);
		StringBuilder s = new StringBuilder();
		// Builds every row through the adapter and joins their names with single spaces, for
		// example "张三 王五".
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			s.append(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.textname)).getText()).append(' ');
		}
		return s.toString().trim();
	}

	@Test
	public void emptyFieldsToldThenCodeAskedAndContactAdded() throws Exception {
		ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
		// its own log-in makes lisi the last user, for whom this screen's cookie-less calls act
		waitFor(() -> AppSpData.getIMLoginInfo().getImUsername().equals("lisi_im"));
		waitFor(() -> names(contacts, R.id.contacts_focusme_listview).equals("张三")); // the first visit shows them
		contacts.findViewById(R.id.imageView_personal_add).performClick();
		NewcontactActivity add = Robolectric
				.buildActivity(NewcontactActivity.class, shadowOf(contacts).getNextStartedActivity()).setup().get();
		View code = add.findViewById(R.id.button_verification), save = add.findViewById(R.id.textView_save);
		EditText phone = (EditText) add.findViewById(R.id.editText_phoneNo);
		EditText vcode = (EditText) add.findViewById(R.id.editText_verifycode);

		click(code, "请输入手机号码!");
		// Clears the first "请输入手机号码!" toast, so the save check below cannot pass on that earlier
		// toast.
		ShadowToast.reset();
		click(save, "请输入手机号码!");
		phone.setText("13800000003");
		click(save, "请输入验证码!");
		vcode.setText("1");
		click(save, "请输入关系!");
		// The failed checks showed toasts only, no dialog.
		assertNull(ShadowDialog.getLatestDialog());

		// With a phone entered, the code button now asks the server to send a code.
		click(code, "验证码已经发送到手机");
		((EditText) add.findViewById(R.id.editText_relationship)).setText("同事");
		// Code "1" passes the local check but is refused by the server.
		click(save, "验证码错误");
		// StandIn.code gives the code that was made for this phone number.
		vcode.setText(StandIn.code("13800000003"));
		click(save, "成功添加联系人");
		String follows = StandIn.get(StandIn.HOST + "/contacts/follows");
		// The follows answer must hold the new contact's user id and the relationship typed in.
		assertTrue(follows, follows.contains("\"user-id\":\"10003\"") && follows.contains("同事"));
		// A new screen reloads the lists, and the new contact 王五 appears after 张三.
		ContactsActivity again = Robolectric.buildActivity(ContactsActivity.class).setup().get();
		waitFor(() -> names(again, R.id.contacts_listview).equals("张三 王五"));

		ListView lv = (ListView) again.findViewById(R.id.contacts_listview); // no source: a tap opens the chat
		// Row 1 is 王五; with no "source" extra the tap starts a chat, whose extras carry lisi's IM
		// user name, 王五's IM id and his name.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0);
		Intent chat = shadowOf(again).getNextStartedActivity();
		assertEquals("lisi_im im10002 王五", chat.getStringExtra("username") + " " + chat.getStringExtra("psw") + " " + chat.getStringExtra("toChater"));
	}
}
