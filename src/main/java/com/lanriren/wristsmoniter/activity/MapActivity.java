/*
 * Shows the wearer's last reported location as text. On create, a background task posts the saved
 * login credentials to the login endpoint through the application's shared HTTP client and ignores
 * that reply. It then fetches the last-location endpoint with the same client. The result shows
 * the address, latitude, longitude and time, or the server's "errorMsg" when the reply reports
 * failure.
 */
package com.lanriren.wristsmoniter.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.application.MyApplication;
import com.lanriren.wristsmoniter.data.AppSpData;
import com.lanriren.wristsmoniter.data.LoginInfo;
import com.lanriren.wristsmoniter.util.HttpUtil;
import com.lanriren.wristsmoniter.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 佩戴者最后的位置。The map SDK (a renderer) is not rebuilt: this stand-in shows the location as text.
 */
public class MapActivity extends Activity {

	TextView map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		map = (TextView) findViewById(R.id.map);
		new LoadLocationTask().execute();
	}

	private class LoadLocationTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			MyApplication myApp = (MyApplication) getApplication();
			// The credentials come from AppSpData's saved login, which LoginActivity writes on a
			// successful sign-in.
			LoginInfo loginfo = AppSpData.getLoginInfo();
			List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
			paramList.add(new BasicNameValuePair("username", loginfo.getUsername()));
			paramList.add(new BasicNameValuePair("password", loginfo.getPassword()));
			// This reply is discarded. The post completes before the location request, and both go
			// through the same client.
			HttpUtil.doPostAndGetJSONObject("https://www.wristmonitor.example/user/login",
					paramList, myApp.getHttpClient());
			return HttpUtil.doGetAndGetJSONObject("http://www.wristmonitor.example/location/last",
					myApp.getHttpClient());
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			// With no reply, the text view keeps whatever the layout gave it.
			if (json == null) {
				return;
			}
			if (JSONUtil.isSuccess(json)) {
				// Each field is read with optString, so a field missing from data shows as an
				// empty string.
				JSONObject data = json.optJSONObject("data");
				map.setText("地址：" + data.optString("address")
						+ "\n纬度：" + data.optString("latitude")
						+ "\n经度：" + data.optString("longitude")
						+ "\n时间：" + data.optString("time"));
			} else {
				map.setText(json.optString("errorMsg"));
			}
		}
	}
}
