/*
 * Recharges an account through RechargeActivity, opened from AccountBalanceFragmentTest.open, with
 * PayTask answering unpaid and then paid. The first click ends in a failure toast and leaves an
 * unpaid order on the server. After answerPaid(true), a second click ends in the success toast.
 */
package com.lanriren.wristsmoniter.activity;

import static com.lanriren.wristsmoniter.StandIn.waitFor;
import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.StandIn;
import com.lanriren.wristsmoniter.fragment.AccountBalanceFragmentTest;

/** Recharge by Alipay; the server makes an unpaid order, the payment stand-in answers. */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.reset();
	}

	@After
	public void tearDown() {
		// answerPaid is called on the class, so its setting outlives a test; resetting it keeps
		// later tests on the unpaid answer.
		PayTask.answerPaid(false);
	}

	@Test
	public void unpaidAnswerToldAsFailureAndPaidAsSuccess() throws Exception {
		RechargeActivity recharge = AccountBalanceFragmentTest.open(RechargeActivity.class, R.id.id_recharge);
		((EditText) recharge.findViewById(R.id.accountNo)).setText("12.34");
		recharge.findViewById(R.id.mMyPressView_recharge).performClick();
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject order = new JSONObject(StandIn.get(StandIn.HOST + "/account/list-orders")).getJSONArray("data")
				.getJSONObject(0);
		// Entering 12.34 stores 1234, so the order amount is kept in hundredths.
		assertEquals(1234, order.getInt("amount"));
		// The order exists even though payment failed; only its is-finish-pay flag says it was not
		// paid.
		assertEquals("false", order.getString("is-finish-pay"));

		PayTask.answerPaid(true);
		recharge.findViewById(R.id.mMyPressView_recharge).performClick();
		waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
	}
}
