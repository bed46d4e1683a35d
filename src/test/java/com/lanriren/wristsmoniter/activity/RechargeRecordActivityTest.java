/*
 * Opens the recharge record screen from the account balance fragment and compares its list, row by
 * row and in the same order, with the orders that StandIn.get returns from list-orders. Each row
 * must show the channel, a success or failure label derived from is-finish-pay, and the order
 * time.
 */
package com.lanriren.wristsmoniter.activity;

import static com.lanriren.wristsmoniter.StandIn.waitFor;
import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.StandIn;
import com.lanriren.wristsmoniter.fragment.AccountBalanceFragmentTest;

/** The recharge records list the server's orders. */
@RunWith(RobolectricTestRunner.class)
public class RechargeRecordActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.reset();
	}

	@Test
	public void rowsHoldTheServersOrders() throws Exception {
		RechargeRecordActivity records = AccountBalanceFragmentTest.open(RechargeRecordActivity.class, R.id.id_rechargeList);
		ListView list = (ListView) records.findViewById(R.id.listview_recharge);
		// The list is filled asynchronously, so the test waits until an adapter has been set.
		waitFor(() -> list.getAdapter() != null);
		JSONArray orders = new JSONObject(StandIn.get(StandIn.HOST + "/account/list-orders")).getJSONArray("data");
		// One row per order, with no header or extra rows.
		assertEquals(orders.length(), list.getAdapter().getCount());
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.getJSONObject(i);
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(o.getString("channel"), ((TextView) row.findViewById(R.id.recharge_type)).getText().toString());
			// Only the string "true" gives the success label; any other value gives the failure
			// label.
			assertEquals(o.getString("is-finish-pay").equals("true") ? "成功" : "失败",
					((TextView) row.findViewById(R.id.isSuccess)).getText().toString());
			assertEquals(o.getString("order-time"), ((TextView) row.findViewById(R.id.time)).getText().toString());
		}
	}
}
