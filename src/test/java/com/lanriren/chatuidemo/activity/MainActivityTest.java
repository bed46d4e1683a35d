package com.lanriren.chatuidemo.activity;

import static com.lanriren.wristsmoniter.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.StandIn;
import com.lanriren.wristsmoniter.activity.HomePage;
import com.lanriren.wristsmoniter.application.MyApplication;
import com.lanriren.wristsmoniter.data.AppSpData;

/** The home page's social-circle tab, for logged-in users only. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.reset();
	}

	@Test
	public void tabSignsInWithStoredImAccountAndListsEveryFriend() throws Exception {
		AppSpData.setLoginInfo(RuntimeEnvironment.getApplication(), "zhangsan", "123456");
		HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
		waitFor(() -> !AppSpData.getImfriendInfo().get(0).getNickname().isEmpty());
		home.findViewById(R.id.homepage_rbtn_sjq).performClick();
		MainActivity circle = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
		MyApplication app = (MyApplication) circle.getApplication();
		assertEquals("zhangsan_im", app.getUserName());
		assertEquals("im10001", app.getPassword());
		JSONArray friends = new JSONObject(StandIn.get(StandIn.HOST + "/im/list-friends")).getJSONArray("data");
		ListAdapter list = ((ListView) circle.findViewById(R.id.list)).getAdapter();
		assertEquals(friends.length(), list.getCount());
		for (int i = 0; i < friends.length(); i++) {
			assertEquals(friends.getJSONObject(i).getString("nickname"), list.getItem(i));
		}
	}

	@Test
	public void loggedOutUserIsToldToLogIn() throws Exception {
		HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
		home.findViewById(R.id.homepage_rbtn_sjq).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
