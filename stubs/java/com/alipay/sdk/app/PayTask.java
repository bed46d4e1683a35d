package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay mobile payment SDK. No payment is made: every order is answered as
 * unpaid (status 4000) in the SDK's result format, unless a test's own call to answerPaid has said
 * otherwise.
 */
public class PayTask {
	private static boolean paid;

	public PayTask(Activity activity) {
	}

	/** For tests only: makes the next answers paid (true) or unpaid (false). */
	public static void answerPaid(boolean answer) {
		paid = answer;
	}

	public String pay(String orderInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={4000};memo={订单支付失败};result={}";
	}
}
