/*
 * Shows a blood-pressure report for the stored user in a WebView, where the user picks a date and
 * a period of day, week, month or year. Picking a date or tapping a period tab starts a
 * LoadBpReportTask. The task posts the stored login credentials on a background thread. Back on
 * the UI thread, it builds the report address from the period and date, copies the application's
 * stored cookies into the WebView cookie store and loads the page. The id, month and weekOfYear
 * fields are written only by the date picker, while type is written by the tabs.
 */
package com.lanriren.wristsmoniter.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.application.MyApplication;
import com.lanriren.wristsmoniter.data.AppSpData;
import com.lanriren.wristsmoniter.data.LoginInfo;
import com.lanriren.wristsmoniter.data.UserInfo;
import com.lanriren.wristsmoniter.util.HttpUtil;
import com.lanriren.wristsmoniter.view.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.message.BasicNameValuePair;

/**
 * Handles taps on the back arrow and the four period tabs itself; the date field has its own
 * listener set in onCreate.
 */
public class BloodpressureReportActivity extends Activity implements View.OnClickListener {

	
	@SuppressWarnings("unused")
	private WebView myWebView;
	
	CircleImageView imageView_protrait;

	/**
	 * Padded date shown in the date field, as year-month-day with two-digit month and day.
	 */
	String id = "";
	/**
	 * Week number of the picked date; it stays 1 until a date is chosen, and the week report reads
	 * it.
	 */
	int weekOfYear = 1;
	String reporturl;
	/**
	 * 1-based month of the picked date; it stays 0 until a date is chosen, and the month report
	 * reads it.
	 */
	int month ;
	TextView  editText_choosetime;
	ImageView imageView_pulse_back;
	TextView dailyreport;
	TextView age;
	TextView textView_username;
	TextView gender;
	TextView weeklyreport;
	TextView monthlyreport;
	TextView annualreport;
	String userID;

	/**
	 * Each new task copies this value when it is constructed, so a later tab tap does not change a
	 * task that is already running.
	 */
	String type =  "day"; //类型day-日报，week-周报，month-月报，year-年报

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_bloodpressure);
		myWebView = (WebView) findViewById(R.id.bpreport);
		// Captured once here, so the date picker always opens on the date the activity was
		// created.
		Calendar cd = Calendar.getInstance();
		
		
		imageView_pulse_back = (ImageView) findViewById(R.id.imageView_pulse_back);
		imageView_pulse_back.setOnClickListener(this);
		
		dailyreport  = (TextView) findViewById(R.id.dailyreport);
		dailyreport.setOnClickListener(this);
		weeklyreport = (TextView) findViewById(R.id.weeklyreport);
		weeklyreport.setOnClickListener(this);
		monthlyreport = (TextView) findViewById(R.id.monthlyreport);
		monthlyreport.setOnClickListener(this);
		annualreport = (TextView) findViewById(R.id.annualreport);
		annualreport.setOnClickListener(this);
		
		// Gender 0 shows the first label, and any other value shows the second.
		UserInfo userInfo = AppSpData.getUserInfo();
		age = (TextView)findViewById(R.id.age);
		 age.setText(userInfo.getAge()+"岁");
		 textView_username = (TextView)findViewById(R.id.textView_username);
		 textView_username.setText(userInfo.getNickname());
		 
		 gender = (TextView)findViewById(R.id.gender);
		 gender.setText(userInfo.getGender()==0?"男":"女");
		 
		 imageView_protrait = (CircleImageView)findViewById(R.id.imageView_protrait);
		 
 		 MyApplication.imageLoader.displayImage("http://www.health-report.example/avatar/"+userInfo.getUserId()
 				, imageView_protrait,MyApplication.options);
 		 // Kept for the contact-id query parameter of every report address.
 		 userID = userInfo.getUserId();
		editText_choosetime = (TextView) findViewById(R.id.editText_choosetime);
		
		
				editText_choosetime.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The dialog starts at the year, month and day held in cd.
						new DatePickerDialog(BloodpressureReportActivity.this,
									new DatePickerDialog.OnDateSetListener() {
	
										@Override
										public void onDateSet(DatePicker view,
												int year, int monthOfYear,
												int dayOfMonth) {
											// monthOfYear is 0-based, so a value below 9 means
											// months 1 to 9, which need a leading zero. For
											// example, monthOfYear 2 and day 5 give "03" and "05".
											if (monthOfYear < 9 && dayOfMonth < 10) {
												// 月日都小于10
												editText_choosetime.setText(year
														+ "-" + "0"
														+ (monthOfYear + 1)
														+ "-" + "0" + dayOfMonth);
											} else if (monthOfYear < 9
													&& dayOfMonth >= 10) {
												// 月小于10，日不小于10
												editText_choosetime.setText(year
														+ "-" + "0"
														+ (monthOfYear + 1)
														+ "-" + dayOfMonth);
											} else if (monthOfYear >= 9 && dayOfMonth >= 10) {
												editText_choosetime.setText(year
														+ "-" + (monthOfYear + 1)
														+ "-" + dayOfMonth);
											} else if (monthOfYear >= 9 && dayOfMonth < 10) {
												editText_choosetime.setText(year
														+ "-" + (monthOfYear + 1)
														+ "-" + "0" + dayOfMonth);
											}
											
											// Both values are set before the task starts, because
											// its week and month addresses read these fields.
											// WEEK_OF_YEAR follows the default locale's week
											// rules.
											month = monthOfYear + 1;
											weekOfYear = new java.util.GregorianCalendar(year, monthOfYear, dayOfMonth).get(Calendar.WEEK_OF_YEAR);
											// Reads the text back so the task receives exactly the
											// padded string that is shown.
											id = editText_choosetime.getText().toString();
											// Reloads at once with whichever period tab is
											// currently selected.
											new LoadBpReportTask(type,id).execute();
										}
									}, cd.get(Calendar.YEAR), 
									cd.get(Calendar.MONTH),
									cd.get(Calendar.DAY_OF_MONTH)).show();
					}
				});
				
		
	}


	@Override
	public void onClick(View v) {
		// The field is empty until a date is picked, so before that the tabs only restyle and load
		// nothing.
		String date = editText_choosetime.getText().toString();
		switch (v.getId()) {
		case R.id.imageView_pulse_back:
			finish();
			break;
		// Every tab case follows one pattern: the chosen tab gets bg01 with white text, and the
		// other three get bg02 with pink text.
		case R.id.dailyreport:
			//天
			type = "day";
			dailyreport.setBackgroundResource(R.drawable.report_btn_bg01);
			weeklyreport.setBackgroundResource(R.drawable.report_btn_bg02);
			monthlyreport.setBackgroundResource(R.drawable.report_btn_bg02);
			annualreport.setBackgroundResource(R.drawable.report_btn_bg02);
			
			weeklyreport.setTextColor(Color.parseColor("#FFB6C1"));
			monthlyreport.setTextColor(Color.parseColor("#FFB6C1"));
			annualreport.setTextColor(Color.parseColor("#FFB6C1"));
			dailyreport.setTextColor(Color.parseColor("#ffffff"));
			
			 date = editText_choosetime.getText().toString();
			if(date != null && date.length() > 0){
				new LoadBpReportTask(type,date).execute();
			}
			 
			
			break;
		// Only the year is taken from the date text here; the week number comes from weekOfYear,
		// which the date picker set.
		case R.id.weeklyreport:
			//周
			type = "week";
			weeklyreport.setBackgroundResource(R.drawable.report_btn_bg01);
			dailyreport.setBackgroundResource(R.drawable.report_btn_bg02);
			monthlyreport.setBackgroundResource(R.drawable.report_btn_bg02);
			annualreport.setBackgroundResource(R.drawable.report_btn_bg02);
			
			dailyreport.setTextColor(Color.parseColor("#FFB6C1"));
			monthlyreport.setTextColor(Color.parseColor("#FFB6C1"));
			annualreport.setTextColor(Color.parseColor("#FFB6C1"));
			weeklyreport.setTextColor(Color.parseColor("#ffffff"));
			
			if(date != null && date.length() > 0){
				new LoadBpReportTask(type,date).execute();
			}
			 
			
 			break;
			
		case R.id.monthlyreport:
			//月
			type =  "month";
			weeklyreport.setBackgroundResource(R.drawable.report_btn_bg02);
			dailyreport.setBackgroundResource(R.drawable.report_btn_bg02);
			annualreport.setBackgroundResource(R.drawable.report_btn_bg02);
			monthlyreport.setBackgroundResource(R.drawable.report_btn_bg01);
			
			dailyreport.setTextColor(Color.parseColor("#FFB6C1"));
			weeklyreport.setTextColor(Color.parseColor("#FFB6C1"));
			annualreport.setTextColor(Color.parseColor("#FFB6C1"));
			monthlyreport.setTextColor(Color.parseColor("#ffffff"));
			
			if(date != null && date.length() > 0){
				new LoadBpReportTask(type,date).execute();
			}
			
			break;
			 
		case R.id.annualreport:
			//年
			type = "year";
			annualreport.setBackgroundResource(R.drawable.report_btn_bg01);
			weeklyreport.setBackgroundResource(R.drawable.report_btn_bg02);
			dailyreport.setBackgroundResource(R.drawable.report_btn_bg02);
			monthlyreport.setBackgroundResource(R.drawable.report_btn_bg02);
			
			dailyreport.setTextColor(Color.parseColor("#FFB6C1"));
			weeklyreport.setTextColor(Color.parseColor("#FFB6C1"));
			monthlyreport.setTextColor(Color.parseColor("#FFB6C1"));
			annualreport.setTextColor(Color.parseColor("#ffffff"));
			
			if(date != null && date.length() > 0){
				new LoadBpReportTask(type,date).execute();
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Keeps its own type and date. It reads month, weekOfYear and userID from the activity only
	 * when onPostExecute runs.
	 */
	private class LoadBpReportTask extends AsyncTask<String, Void, String> {
 
	
		String type;
		String id;		
		public LoadBpReportTask(String type,String id) {
			super();
			this.type = type;
			this.id = id;
		}
		/**
		 * Ignores params and the login response, and always returns "true"; onPostExecute does not
		 * use this value.
		 */
		@Override
		protected String doInBackground(String... params) {
			// logs in first so the report page gets a session cookie
			MyApplication myApp = (MyApplication) getApplication();
			// The stored credentials go as username and password form fields through the
			// application's shared HTTP client.
			LoginInfo loginfo = AppSpData.getLoginInfo();
			List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
			paramList.add(new BasicNameValuePair("username", loginfo
					.getUsername()));
			paramList.add(new BasicNameValuePair("password", loginfo
					.getPassword()));
			HttpUtil.doPostAndGetJSONObject(
					"https://www.health-report.example/user/login", paramList,
					myApp.getHttpClient());
	
			return "true";
		}
	
		@SuppressLint("SetJavaScriptEnabled")
		@Override
		protected void onPostExecute(String gs) {
			
			 String report = "";
			 String params ="";
			// Builds the query from the captured type. For example, type week with weekOfYear 10
			// gives type=week&week=10&year= followed by the first four characters of the date,
			// then &contact-id= followed by userID.
			switch (type) {
			//type=day&date=yyyy-mm-dd&contact-id=XXX
			case "day":
				 params = "type="+type
							+"&date="+id+"&contact-id="+userID;
				 report = "http://www.health-report.example/report/bp-report-mobile.html"+"?"+params;
				break;
			//type=week&week=XXX&year=YYYY&contact-id=XXX
			case "week":
				params = "type="+type
				+"&week="+weekOfYear+"&year="+id.substring(0, 4)+"&contact-id="+userID;

				report = "http://www.health-report.example/report/bp-report-mobile.html"+"?"+params;
				
				break;
				//type=year&year=YYYY&contact-id=XXX
			case "year":
			 // The year report needs only the four-character year and the user id.
			 params = "type="+type +"&year="+id.substring(0, 4)+"&contact-id="+userID;
				
				report = "http://www.health-report.example/report/bp-report-mobile.html"+"?"+params;
				break;
				//type=month&month=XXX&year=YYYY&contact-id=XXX
			case "month":
				
				 // month comes from the activity field set by the picker, not from the date
				 // string.
				 params = "type="+type
				+"&month="+month+"&year="+id.substring(0, 4)+"&contact-id="+userID; 
				
				report = "http://www.health-report.example/report/bp-report-mobile.html"+ "?" + params;	
				break;		

			default:
				break;
			} 
			// The sync manager is created and started before any cookies are copied, and it is
			// synced again after they are added.
			CookieSyncManager.createInstance(getApplication());
			CookieManager cookieManager = CookieManager.getInstance();
			CookieSyncManager.getInstance().startSync();
		 	List<Cookie> sessionCookie = MyApplication.getAppCookie();
			// Each cookie is written as name=value with its path and domain, against the report
			// address, so the page request can carry it.
			if (sessionCookie != null) {
				for (int i = 0; i < sessionCookie.size(); i++) {
					 Cookie cookie = sessionCookie.get(i);
					String cookieString = cookie.getName() + "="
							+ cookie.getValue() + "; path="
							+ cookie.getPath() + "; domain="
							+ cookie.getDomain();
					cookieManager.setCookie(report, cookieString);
				}
				CookieSyncManager.getInstance().sync();
			}
			// JavaScript is turned on before loadUrl is called, and the method carries the
			// matching lint suppression.
			myWebView.getSettings().setJavaScriptEnabled(true);
			myWebView.getSettings().setSupportZoom(true);
			myWebView.getSettings().setAppCacheEnabled(true);
			myWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); 
			myWebView.loadUrl(report);
			myWebView.getSettings().setBuiltInZoomControls(true);  
			myWebView.getSettings().setUseWideViewPort(true);
			myWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
			myWebView.getSettings().setLoadWithOverviewMode(true);  
			// Links that are clicked are loaded back into this same WebView through view.loadUrl.
			myWebView.setWebViewClient(new WebViewClient(){


				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;	// true 点击网页使用当前webview， false 点击网页使用系统浏览器
				}
			});
		}
	}
}
