/*
 * Signs the user in. The login button validates the username, then the password, with InputCheck.
 * If both pass, a LoginTask posts them to the login endpoint off the main thread, using the
 * application's shared HTTP client. On a success reply, the credentials and the returned user JSON
 * are saved through AppSpData and the home page is reopened. Otherwise a toast shows the failure
 * and any server "errorMsg". The other two buttons close the screen or open registration.
 */
package com.lanriren.wristsmoniter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.application.MyApplication;
import com.lanriren.wristsmoniter.data.AppSpData;
import com.lanriren.wristsmoniter.util.HttpUtil;
import com.lanriren.wristsmoniter.util.InputCheck;
import com.lanriren.wristsmoniter.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener{

	EditText usernameEt;
	EditText passwordEt;
	/**
	 * Copied from the inputs at click time. onPostExecute saves these fields, which hold the same
	 * values passed to the task.
	 */
	String username;
	String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		usernameEt = (EditText) findViewById(R.id.editText_login_username);
		passwordEt = (EditText) findViewById(R.id.editText_login_password);
		findViewById(R.id.mMyPressView_main_login).setOnClickListener(this);
		findViewById(R.id.textView_login_register).setOnClickListener(this);
		findViewById(R.id.textView_login_return).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView_login_return:
			finish();
			break;
		case R.id.textView_login_register:
			startActivity(new Intent(this, RegisterMainActivity.class));
			break;
		case R.id.mMyPressView_main_login:
			username = usernameEt.getText().toString();
			password = passwordEt.getText().toString();
			// The password is checked only when the username passes, so the toast shows the first
			// problem; a null result means the input is valid.
			String msg = InputCheck.checkUsername(username);
			if (msg == null) {
				msg = InputCheck.checkPassword("密码", password);
			}
			if (msg != null) {
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			} else {
				// The network call runs in the background. The task is an inner class, so it
				// reaches the application and these fields directly.
				new LoginTask().execute(username, password);
			}
			break;
		}
	}

	private class LoginTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			MyApplication myApp = (MyApplication) getApplication();
			List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
			paramList.add(new BasicNameValuePair("username", params[0]));
			paramList.add(new BasicNameValuePair("password", params[1]));
			return HttpUtil.doPostAndGetJSONObject("https://www.wristmonitor.example/user/login",
					paramList, myApp.getHttpClient());
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			// A null reply means nothing usable came back, and it is handled like a rejected
			// login.
			if (json != null && JSONUtil.isSuccess(json)) {
				AppSpData.setLoginInfo(getApplicationContext(), username, password);
				AppSpData.setUserInfo(getApplicationContext(), json);
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.Successful_user_login), Toast.LENGTH_SHORT).show();
				// 重新打开首页，面板显示登录用户
				Intent home = new Intent(LoginActivity.this, HomePage.class);
				// With CLEAR_TOP, an existing HomePage in the back stack has the activities above
				// it removed, so the user lands on home with this screen gone.
				home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(home);
				finish();
			} else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.Login_failed)
						+ (json == null ? "" : "：" + json.optString("errorMsg")), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
