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

/** The SMS charge records list the server's charges, fen shown as yuan. */
@RunWith(RobolectricTestRunner.class)
public class SmsRecordActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.reset();
	}

	@Test
	public void rowsHoldTheServersCharges() throws Exception {
		SmsRecordActivity records = AccountBalanceFragmentTest.open(SmsRecordActivity.class, R.id.id_sms);
		ListView list = (ListView) records.findViewById(R.id.listview_recharge);
		// Reading getAdapter before the screen sets it would give null, so the counts are read
		// only after this wait.
		waitFor(() -> list.getAdapter() != null);
		JSONArray sms = new JSONObject(StandIn.get(StandIn.HOST + "/account/list-sms")).getJSONArray("data");
		assertEquals(sms.length(), list.getAdapter().getCount());
		for (int i = 0; i < sms.length(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			String money = ((TextView) row.findViewById(R.id.isSuccess)).getText().toString();
			// pay-money is in fen: 250 gives 2.50元, formatted with the default locale's decimal
			// sign.
			assertEquals(String.format("%.2f元", sms.getJSONObject(i).getInt("pay-money") / 100.0), money);
			// The time must appear exactly as the server sends it.
			assertEquals(sms.getJSONObject(i).getString("time"), ((TextView) row.findViewById(R.id.time)).getText().toString());
		}
	}
}
