/*
 * Hosts HomePageFragment and a bottom row of radio buttons that open other screens. On creation it
 * starts background tasks that post the stored credentials to the login endpoint through the
 * application's shared HTTP client before their GET requests. They store IM login info, and in one
 * task also contacts and IM friends, through AppSpData for other screens to read. The back key
 * sends the user to the launcher's home screen instead of a previous activity.
 */
package com.lanriren.wristsmoniter.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.lanriren.chatuidemo.activity.MainActivity;
import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.application.MyApplication;
import com.lanriren.wristsmoniter.data.AppSpData;
import com.lanriren.wristsmoniter.data.LoginInfo;
import com.lanriren.wristsmoniter.fragment.HomePageFragment;
import com.lanriren.wristsmoniter.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePage extends FragmentActivity implements View.OnClickListener{
	
	RadioButton homepage_rbtn_bjp;
	RadioButton homepage_rbtn_wd;
	RadioButton homepage_rbtn_sjq;
	
	/**
	 * Static handle to the most recently created HomePage, set in onCreate.
	 */
	public static HomePage instance = null;
	MyApplication myApp=(MyApplication)getApplication();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LoginInfo loginfo = AppSpData.getLoginInfo();
		if(loginfo.getUsername()!=null|loginfo==null)
		{
			// LoginTask starts only when this condition holds, while LoadContactsTask below always
			// starts.
			new LoginTask().execute();
		}
		new LoadContactsTask().execute();
		setContentView(R.layout.homepage);
		instance = this;
		FrameLayout layout = (FrameLayout)findViewById(R.id.fml);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// setContentView must run first so the R.id.fml container exists for the fragment.
		fragmentTransaction.replace(R.id.fml, new HomePageFragment());
		fragmentTransaction.commit();
		homepage_rbtn_wd = (RadioButton)findViewById(R.id.homepage_rbtn_wd);
		homepage_rbtn_wd.setOnClickListener(this);
		homepage_rbtn_bjp = (RadioButton)findViewById(R.id.homepage_rbtn_bjp);
		homepage_rbtn_bjp.setOnClickListener(this);
		homepage_rbtn_sjq = (RadioButton)findViewById(R.id.homepage_rbtn_sjq);
		homepage_rbtn_sjq.setOnClickListener(this);
	}
	
	/**
	 * Logs in with the username and password passed to execute, in that order, shows a success
	 * toast and saves the response as user info.
	 */
	private class AutoLoginTask extends AsyncTask<String, Void, JSONObject> {  
		  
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
        protected void onPostExecute(JSONObject data) {  
            Log.i("gaa", "login result : " + data.toString());  
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.Successful_user_login), Toast.LENGTH_SHORT).show();
            AppSpData.setUserInfo(getApplicationContext(), data);
        }  
  
    }
	@SuppressLint("Recycle")
	@Override
	public void onClick(View v) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction();
		switch(v.getId())
		{
			case R.id.homepage_rbtn_bjp:
			{
				// Opens BjpActivity and finishes this activity, so going back from there does not
				// return here.
				Intent mIntent = new Intent(HomePage.this,BjpActivity.class);
				startActivity(mIntent);
				finish();
				break;
			}
		case R.id.homepage_rbtn_wd:
				{
					Intent intent = new Intent(HomePage.this,MeActivity.class);
					startActivity(intent);
					break;
				}
		case R.id.homepage_rbtn_sjq:
			{
				// The chat screen needs a stored login; without a username only a toast is shown
				// and the page stays open.
				LoginInfo loginfo = AppSpData.getLoginInfo();
				if(loginfo.getUsername()==null){
					Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
				}else{
					Intent sjq = new Intent(HomePage.this,MainActivity.class);
					startActivity(sjq);
					finish();
					break;
				}
			}
		}
		
	}
	private class LoadContactsTask extends AsyncTask < String, Void, String >{
		@Override
		protected String doInBackground(String... params) {
			MyApplication myApp = (MyApplication)getApplication();
			LoginInfo loginfo = AppSpData.getLoginInfo();
			List<BasicNameValuePair> paramList1 = new ArrayList<BasicNameValuePair>();
			paramList1.add(new BasicNameValuePair("username", loginfo.getUsername()));
            paramList1.add(new BasicNameValuePair("password", loginfo.getPassword()));
            HttpUtil.doPostAndGetJSONObject("https://www.wristmonitor.example/user/login", 
                    paramList1, myApp.getHttpClient());
            
            //加载联系人信息
            JSONArray contacts = HttpUtil.doGetAndGetJSONArrary("http://www.wristmonitor.example/contacts/follows",
                    myApp.getHttpClient());
            //加载im好友信息
            JSONArray imFriends = HttpUtil.doGetAndGetJSONArrary("http://www.wristmonitor.example/im/list-friends",
                    myApp.getHttpClient());
            JSONObject imLoginfo = HttpUtil.doGetAndGetJSONObject("http://www.wristmonitor.example/im/login-info",
                    myApp.getHttpClient());
            // IM login info is saved outside the try block, so a JSONException while saving
            // friends or contacts does not stop it from being stored.
            AppSpData.setIMLoginInfo(getApplicationContext(), imLoginfo);
            try {
            	 // If saving the friends throws, the contacts are not saved either.
            	 AppSpData.setImFriendInfo(getApplicationContext(), imFriends);
 				AppSpData.setContactsInfo(getApplicationContext(),contacts);
 			} catch (JSONException e) {
 				
 				e.printStackTrace();
 			} 	

			// The result is ignored, because onPostExecute does nothing.
			return "true";
		}
		@Override
		protected void onPostExecute(String result) {
		}
		
	}
	/**
	 * Performs the same login as LoadContactsTask, then fetches and stores only the IM login info.
	 */
	private class LoginTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			LoginInfo loginfo = AppSpData.getLoginInfo();
			MyApplication myApp = (MyApplication)getApplication();
			List<BasicNameValuePair> paramList1 = new ArrayList<BasicNameValuePair>();
			paramList1.add(new BasicNameValuePair("username", loginfo.getUsername()));
            paramList1.add(new BasicNameValuePair("password", loginfo.getPassword()));
            HttpUtil.doPostAndGetJSONObject("https://www.wristmonitor.example/user/login", 
                    paramList1, myApp.getHttpClient());
            // IM login info
            JSONObject imLoginfo = HttpUtil.doGetAndGetJSONObject("http://www.wristmonitor.example/im/login-info",
                    myApp.getHttpClient());
            	AppSpData.setIMLoginInfo(getApplicationContext(), imLoginfo);
			return "";
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back launches the home-screen intent and finishes this activity; the key event is still
		// passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent myIntent = new Intent("android.intent.action.MAIN");
			     myIntent.addCategory("android.intent.category.HOME");
			     startActivity(myIntent);
			     finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
