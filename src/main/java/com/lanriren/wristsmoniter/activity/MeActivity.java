/*
 * The account page. Each time it resumes it shows the device id from the saved user info, and its
 * buttons open personal info, contacts, case history and settings. Logout blanks the saved login,
 * user and account info, then asks MyApplication to log out. Only the success callback of that
 * logout reopens the home page and closes this screen.
 */
package com.lanriren.wristsmoniter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.application.MyApplication;
import com.lanriren.wristsmoniter.data.AccountInfo;
import com.lanriren.wristsmoniter.data.AppSpData;
import com.lanriren.wristsmoniter.data.UserInfo;

public class MeActivity extends Activity implements View.OnClickListener{

	TextView textView_deviceID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me);
		textView_deviceID = (TextView) findViewById(R.id.textView_deviceID);
		findViewById(R.id.personalsetting).setOnClickListener(this);
		findViewById(R.id.toContacts).setOnClickListener(this);
		findViewById(R.id.toCasehistory).setOnClickListener(this);
		findViewById(R.id.toSetting).setOnClickListener(this);
		findViewById(R.id.mMyPressView_main_logout).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing in onResume rather than onCreate picks up a device id that was changed on a
		// page opened from here.
		textView_deviceID.setText(AppSpData.getUserInfo().getDeviceId());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personalsetting:
			startActivity(new Intent(this, PersonalInfoActivity.class));
			break;
		case R.id.toContacts:
			startActivity(new Intent(this, ContactsActivity.class));
			break;
		case R.id.toCasehistory:
			startActivity(new Intent(this, CasehistoryActivity.class));
			break;
		case R.id.toSetting:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		case R.id.mMyPressView_main_logout:
			// 清除登录信息和用户信息，退出IM，回到未登录的首页
			AppSpData.setLoginInfo(getApplicationContext(), null, null);
			// The local data is cleared before the IM logout, so it is gone whatever the callback
			// later reports.
			AppSpData.setUserInfo(getApplicationContext(), new UserInfo());
			AppSpData.setAccountInfo(getApplicationContext(), new AccountInfo());
			((MyApplication) getApplication()).logout(new EMCallBack() {
				@Override
				public void onSuccess() {
					Intent home = new Intent(MeActivity.this, HomePage.class);
					// CLEAR_TOP drops the activities stacked above an existing HomePage, so going
					// back does not return to this page.
					home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(home);
					finish();
				}

				@Override
				public void onError(int code, String message) {
				}

				@Override
				public void onProgress(int progress, String status) {
				}
			});
			break;
		}
	}
}
