/*
 * Runs the first page of a registration pager, where the user enters a username, a password twice,
 * a phone number and an SMS verification code. The send-code button posts the phone number through
 * GetVcodeTask. The next button checks the username length and that the passwords match, then
 * saves the basic info with AppSpData. It then posts the phone number and code through
 * CheckVerityCodeTask, which moves the pager to page 1 only when the server reports success. Both
 * tasks run their requests off the UI thread and report results as toasts.
 */
package com.lanriren.wristsmoniter.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.activity.HomePage;
import com.lanriren.wristsmoniter.activity.LoginActivity;
import com.lanriren.wristsmoniter.application.MyApplication;
import com.lanriren.wristsmoniter.data.AppSpData;
import com.lanriren.wristsmoniter.data.BasicRegInfo;
import com.lanriren.wristsmoniter.util.CommonUtils;
import com.lanriren.wristsmoniter.util.HttpUtil;
import com.lanriren.wristsmoniter.util.InputCheck;
import com.lanriren.wristsmoniter.util.JSONUtil;
import com.lanriren.wristsmoniter.view.CustomViewPager;
import com.lanriren.wristsmoniter.view.MyPressView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

// 注册view最前面那个补充资料
public class RegisterBasicInfoFragment extends Fragment implements
		View.OnClickListener {
	public static RegisterBasicInfoFragment instance;
	private EditText usernameEditText;
	private EditText pwdEditText;
	private EditText ensurePswEditText;
	private EditText phoneNumberEditText;
	private EditText verityCodeEditText;
	private Button mMyPressView_register_next;

	TextView textView_login, textView_return;
	private MyPressView mButton_back;
	String username,password,phoneNO;
	CustomViewPager viewpage;

	/**
	 * The pager is looked up in the host activity's views, not in the inflated layout, so the
	 * activity must already contain register_main_fragment when this runs. Every clickable view
	 * here sends its clicks to onClick.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_register, container,
				false);


		viewpage = (CustomViewPager) getActivity().findViewById(
				R.id.register_main_fragment);
		textView_login = (TextView) view.findViewById(R.id.textView_login);
		textView_login.setOnClickListener(this);
		textView_return = (TextView) view.findViewById(R.id.textView_return);
		textView_return.setOnClickListener(this);

		usernameEditText = (EditText) view
				.findViewById(R.id.editText_register_username);
		pwdEditText = (EditText) view.findViewById(R.id.editText_register_psw);
		ensurePswEditText = (EditText) view
				.findViewById(R.id.editText_register_ensurePsw);
		phoneNumberEditText = (EditText) view
				.findViewById(R.id.editText_register_phoneNo);
		verityCodeEditText = (EditText) view
				.findViewById(R.id.editText_register_veritycode);
		mMyPressView_register_next = (Button) view.findViewById(R.id.mMyPressView_register_next);
		mMyPressView_register_next.setOnClickListener(this);

		// Each field gets its own listener, built by CommonUtils for that field.
		usernameEditText
				.setOnFocusChangeListener(CommonUtils
						.autoHintOnFocusChangeListener(usernameEditText));
		pwdEditText.setOnFocusChangeListener(CommonUtils
				.autoHintOnFocusChangeListener(pwdEditText));
		ensurePswEditText
				.setOnFocusChangeListener(CommonUtils
						.autoHintOnFocusChangeListener(ensurePswEditText));
		phoneNumberEditText
				.setOnFocusChangeListener(CommonUtils
						.autoHintOnFocusChangeListener(phoneNumberEditText));
		verityCodeEditText
				.setOnFocusChangeListener(CommonUtils
						.autoHintOnFocusChangeListener(verityCodeEditText));

		sendVcodeBtn = (MyPressView) view
				.findViewById(R.id.button_register_verification);
		sendVcodeBtn.setOnClickListener(this);

	
		return view;

	}

	/**
	 * Handles the same ids as onClick except the login link. For next, it starts the code check
	 * first, then copies the username and password into the fields and saves them with the phone
	 * number read on entry.
	 */
	public void clickButton(View v) {

		// This local shadows the phoneNO field, so the BasicRegInfo saved below uses this value.
		String phoneNO = phoneNumberEditText.getText().toString();

		switch (v.getId()) {


		case R.id.textView_return:
			Intent homepage = new Intent(getActivity(),
					HomePage.class);
			startActivity(homepage);
			break;

		case R.id.button_register_verification:
			// An empty phone field shows a prompt instead of sending a request.
			if (phoneNO != null && phoneNO.length() > 0) {
				Toast.makeText(getActivity(),
						getResources().getString(R.string.gl_wait),
						Toast.LENGTH_LONG).show();
				new GetVcodeTask().execute(phoneNO);
			} else {
				Toast.makeText(
						getActivity(),
						getResources().getString(R.string.please_your_phone),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.mMyPressView_register_next:
			new CheckVerityCodeTask().execute(
					phoneNumberEditText.getText().toString(),
					verityCodeEditText.getText().toString());
			username = this.usernameEditText.getText().toString();
			password = this.pwdEditText.getText().toString();
			AppSpData.setBasicRegInfo(getActivity().getApplicationContext(),
					new BasicRegInfo(username, password, phoneNO));
			break;
		}
	}

	/**
	 * Form field names for the phone number and the code, shared by both POST requests.
	 */
	static final String MOBILE_PARMA = "phone";
	static final String VCODE_PARAM = "code";
	private MyPressView sendVcodeBtn;

	/**
	 * Shows a spinner while the phone number is posted, then shows either the server's errorMsg or
	 * a confirmation.
	 */
	private class GetVcodeTask extends AsyncTask<String, Void, JSONObject> {
		private ProgressDialog pd;

		@Override
		protected void onPreExecute() {

			pd = new ProgressDialog(getActivity());
			// Cancelling only closes the dialog; the AsyncTask keeps running, and onPostExecute
			// still runs.
			pd.setCancelable(true);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage("验证码请求已发出，请稍后..");
			pd.show();

		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// The request goes through the HttpClient held by the application object.
			MyApplication myApp = MyApplication.getInstance();
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair(MOBILE_PARMA, params[0]));
			return HttpUtil.doPostAndGetJSONObject(
					"http://www.health-center.example/register/send-verify-code", nameValuePairs,
					myApp.getHttpClient());
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// The dialog is dismissed before either toast is shown.
			pd.dismiss();
			if (!JSONUtil.isSuccess(result)) {
				try {
					// If the response has no errorMsg key, the JSONException is caught and no
					// message appears. The toast uses the application context, not getActivity().
					Toast.makeText(MyApplication.getInstance(),
							result.getString("errorMsg"), Toast.LENGTH_SHORT)
							.show();
				} catch (JSONException e) {
				}
			} else {
					Toast.makeText(MyApplication.getInstance(),

							"验证码已经发送到手机", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Posts the phone number and code with no progress dialog. Only a successful result changes
	 * the pager page.
	 */
	private class CheckVerityCodeTask extends
			AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			MyApplication myApp = MyApplication.getInstance();
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair(MOBILE_PARMA, params[0]));
			nameValuePairs.add(new BasicNameValuePair(VCODE_PARAM, params[1]));
			return HttpUtil.doPostAndGetJSONObject(
					"http://www.health-center.example/register/check-verify-code", nameValuePairs,
					myApp.getHttpClient());

		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// On failure, the server's errorMsg is shown and the user stays on this page.
			if (!JSONUtil.isSuccess(result)) {
				try {
					Toast.makeText(MyApplication.getInstance(),
							result.getString("errorMsg"), Toast.LENGTH_SHORT)
							.show();
				} catch (JSONException e) {
				}

			} else {
				// A missing msg key is only logged as a stack trace; the page change below still
				// happens.
				try {
					Toast.makeText(MyApplication.getInstance(),
							result.getString("msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 验证通过后进入设备信息页
				viewpage.setCurrentItem(1);
			}

		}

	}

	/**
	 * Main click handler, reached from every view registered in onCreateView.
	 */
	@Override
	public void onClick(View v) {
		// The phone number is read once here, and both the send-code and next branches use it.
		String phoneNum = phoneNumberEditText.getText().toString();

		switch (v.getId()) {
		case R.id.textView_return:
			Intent homepage = new Intent(getActivity(),
					HomePage.class);
			startActivity(homepage);
			break;
		case R.id.textView_login:
			Intent login = new Intent(getActivity(),
					LoginActivity.class);
			startActivity(login);
			break;
		case R.id.button_register_verification:
			if (phoneNum != null && phoneNum.length() > 0) {
				Toast.makeText(getActivity(),
						getResources().getString(R.string.gl_wait),
						Toast.LENGTH_LONG).show();
				new GetVcodeTask().execute(phoneNum);
			} else {
				Toast.makeText(
						getActivity(),
						getResources().getString(R.string.please_your_phone),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.mMyPressView_register_next:
			
			String username = this.usernameEditText.getText().toString();
			String password = this.pwdEditText.getText().toString();

			Log.e("username",username.getBytes().length + "");
			
			// The lower bound counts bytes in the default charset (UTF-8 on Android), but the
			// upper bound counts chars. For example, "abc" is 3 bytes and is rejected, while a
			// two-character Chinese name is 6 bytes and passes. Any name over 16 chars is
			// rejected.
			if(username.getBytes().length<4 || username.length() > 16) {
				Toast.makeText(getActivity(), "用户名必须是4~16个字符", Toast.LENGTH_LONG).show();
				return;
			}
			// checkPasswordMatch returns null when the two entries are acceptable; otherwise it
			// returns the message shown to the user.
			String mismatch = InputCheck.checkPasswordMatch(password, ensurePswEditText.getText().toString());
			if (mismatch != null) {
				Toast.makeText(getActivity(), mismatch, Toast.LENGTH_LONG).show();
				return;
			}
			// The basic info is saved before the server checks the code, so it stays stored even
			// if verification fails. Only the pager move waits for success.
			AppSpData.setBasicRegInfo(getActivity().getApplicationContext(),
					new BasicRegInfo(username, password, phoneNum));
			new CheckVerityCodeTask().execute(
					phoneNumberEditText.getText().toString(),
					verityCodeEditText.getText().toString());
			break;
		}
	}
}
