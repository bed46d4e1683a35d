/*
 * Lets the user recharge an account through Alipay. The user types an amount and taps the pay
 * view, which starts GetPayInfoTask; in the background it logs in with stored credentials,
 * converts the amount to cents and asks the server for an Alipay order string, which it stores in
 * payInfo. Afterwards payRunnable runs on a new thread, calls PayTask.pay with that string and
 * posts the result to mHandler, which shows a toast chosen by status code. The focus listener only
 * manages the cursor and hint of the amount field.
 */
package com.lanriren.wristsmoniter.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.application.MyApplication;
import com.lanriren.wristsmoniter.data.AppSpData;
import com.lanriren.wristsmoniter.data.LoginInfo;
import com.lanriren.wristsmoniter.util.HttpUtil;
import com.lanriren.wristsmoniter.util.PayResult;
import com.lanriren.wristsmoniter.view.MyPressView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends Activity implements OnClickListener {
	EditText accountNo;
	MyPressView mMyPressView_recharge;
	ImageView imageView_recharge_back;
	String payInfo;
	Button click1;
	Button click2;
	Button click3;
	/**
	 * Selection state of click1; each tap flips it and swaps the button background.
	 */
	boolean click1Type = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		accountNo = (EditText) findViewById(R.id.accountNo);
		mMyPressView_recharge = (MyPressView) findViewById(R.id.mMyPressView_recharge);
		imageView_recharge_back = (ImageView) findViewById(R.id.imageView_recharge_back);
		imageView_recharge_back.setOnClickListener(this);
		mMyPressView_recharge.setOnClickListener(this);

		click1 = (Button) findViewById(R.id.click1);
		click1.setOnClickListener(this);
		click2 = (Button) findViewById(R.id.click2);
		click2.setOnClickListener(this);
		click3 = (Button) findViewById(R.id.click3);
		click3.setOnClickListener(this);
		
		// Gaining focus clears the hint; losing focus with an empty field brings the prompt hint
		// back.
		accountNo.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					accountNo.setCursorVisible(true);
					accountNo.setHint("");
					accountNo.setHintTextColor(Color.GRAY);
				}else{
					accountNo.setCursorVisible(false);
					if(accountNo.getText()==null||accountNo.getText().toString().length()==0)
						accountNo.setHint("请输入正确金额");
				}
			}
		});
	}
	String rechargeNo,rechargeType="alipay";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_recharge_back:
			finish();
			break;
		case R.id.click1:
			rechargeType="alipay";
			// Same as negation: each tap flips click1Type, with true showing shop_select_01 and
			// false showing shop_select_02.
			click1Type=!click1Type?true:false;
			if(click1Type){
				click1.setBackgroundResource(R.drawable.shop_select_01);
			}else{
				click1.setBackgroundResource(R.drawable.shop_select_02);
			}
			break;

		case R.id.mMyPressView_recharge:
			new GetPayInfoTask().execute();
			break;

		// click2 and click3 end up here, so tapping them has no effect.
		default:
			break;
		}
	}

	private class GetPayInfoTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			MyApplication myApp = (MyApplication) getApplication();
			LoginInfo loginfo = AppSpData.getLoginInfo();

			List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
			paramList.add(new BasicNameValuePair("username", loginfo
					.getUsername()));
			paramList.add(new BasicNameValuePair("password", loginfo
					.getPassword()));
			// The login response is ignored and the pay-info request follows regardless.
			HttpUtil.doPostAndGetJSONObject(
					"https://www.health-server.example/user/login", paramList,
					myApp.getHttpClient());

			List<BasicNameValuePair> alipayparam = new ArrayList<BasicNameValuePair>();

			// The field is read on the background thread, and an empty or non-numeric entry makes
			// Float.parseFloat throw NumberFormatException. Rounding instead of truncating keeps
			// float error from dropping a cent; "12.50" becomes 1250.
			String amount = accountNo.getText().toString();
			// amount in cents
			int amountInCents = Math.round(Float.parseFloat(amount) * 100f);
			
			alipayparam.add(new BasicNameValuePair("amount", amountInCents + ""));
			JSONObject payinfo = HttpUtil.doPostAndGetJSONObject(
					"http://www.health-server.example/pay/alipay-mobile-pay-info",
					alipayparam, myApp.getHttpClient());
			// payInfo is set only when the reply contains data.pay-info, otherwise it keeps its
			// earlier value (null on first use). doInBackground returns "true" in every case, so
			// the pay thread starts anyway.
			if (payinfo != null) {
				try {
					payInfo = payinfo.getJSONObject("data").getString("pay-info");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return "true";
		}

		protected void onPostExecute(String gs) {

			// PayTask.pay blocks until the payment flow finishes, so it runs on its own thread and
			// its result returns through mHandler.
			Thread payThread = new Thread(payRunnable);
			payThread.start();

		}
	}

	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();

				// Status "9000" means paid and "8000" means the result is still being confirmed;
				// any other code is reported as a failure.
				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(RechargeActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(RechargeActivity.this, "支付结果确认中",
							Toast.LENGTH_SHORT).show();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					Toast.makeText(RechargeActivity.this, "支付失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(RechargeActivity.this,
						"检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			default:
				break;
			}
		};
	};
	Runnable payRunnable = new Runnable() {

		@Override
		public void run() {
			// 构造PayTask 对象
			PayTask alipay = new PayTask(RechargeActivity.this);
			// 调用支付接口，获取支付结果
			String result = alipay.pay(payInfo);

			// Wraps the raw result string as SDK_PAY_FLAG so that the handler, created on the main
			// thread with the activity, can parse it and show the toast.
			Message msg = new Message();
			msg.what = SDK_PAY_FLAG;
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
	};
}
