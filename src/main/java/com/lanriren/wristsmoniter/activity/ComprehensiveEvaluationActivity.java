/*
 * Shows the user's profile header and a combined health report in a WebView, for a period (day,
 * week, month or year) and a date picked in a dialog. Picking a date, or pressing a period button
 * once a date is set, starts LoadComReportTask. That task posts the stored login credentials on
 * the application's HTTP client in the background. On the UI thread it then builds the report URL,
 * copies the application's saved cookies into the WebView cookie store and loads the page. The
 * fields type, month, weekOfYear and userID are shared between the click handlers and the task,
 * and the period buttons load nothing until a date has been picked.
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

public class ComprehensiveEvaluationActivity extends Activity implements
		View.OnClickListener {
	WebView webView;
	TextView editText_choosetime;
	TextView dailyreport;
	TextView weeklyreport;
	TextView monthlyreport;
	TextView annualreport;
	String userID;
	/**
	 * Holds the last picked date in the dialog's year-month-day text form, and stays empty until
	 * the dialog has been used.
	 */
	String id = "";
	/**
	 * Holds the week number of the picked date, as GregorianCalendar computes it with the device's
	 * default locale rules; the task reads it only for a weekly report.
	 */
	int weekOfYear = 1;
	/**
	 * Holds the one-based month of the picked date, and stays zero until a date is chosen.
	 */
	int month;
	/**
	 * Holds the current report period; it starts as day and each period button replaces it.
	 */
	String type = "day";
	TextView age;
	TextView textView_username;
	TextView gender;
	String reporturl;
	CircleImageView imageView_protrait;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_cevaluation);
		UserInfo info = AppSpData.getUserInfo();
		dailyreport = (TextView) findViewById(R.id.dailyreport);
		dailyreport.setOnClickListener(this);
		age = (TextView) findViewById(R.id.age);
		age.setText(info.getAge() + "岁");
		textView_username = (TextView) findViewById(R.id.textView_username);
		textView_username.setText(info.getNickname());
		gender = (TextView) findViewById(R.id.gender);
		// A gender value of 0 shows the first label, and every other value shows the second.
		gender.setText(info.getGender() == 0 ? "男" : "女");
		weeklyreport = (TextView) findViewById(R.id.weeklyreport);
		weeklyreport.setOnClickListener(this);
		monthlyreport = (TextView) findViewById(R.id.monthlyreport);
		monthlyreport.setOnClickListener(this);
		annualreport = (TextView) findViewById(R.id.annualreport);
		annualreport.setOnClickListener(this);
		imageView_protrait = (CircleImageView) findViewById(R.id.imageView_protrait);
		// The avatar is requested by user id and drawn by the shared application image loader with
		// its shared display options.
		MyApplication.imageLoader.displayImage("http://www.report-host.example/avatar/"+info.getUserId(), imageView_protrait,MyApplication.options); 

			UserInfo userInfo = AppSpData.getUserInfo();
			userID = userInfo.getUserId();
			ImageView imageView_com_back=(ImageView)findViewById(R.id.imageView_com_back);
			imageView_com_back.setOnClickListener(this);
		Calendar cd = Calendar.getInstance();
		editText_choosetime = (TextView) findViewById(R.id.editText_choosetime);
		webView = (WebView) findViewById(R.id.comreport);

		editText_choosetime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog opens on today's year, month and day, read from cd.
				DatePickerDialog dialog = new DatePickerDialog(
						ComprehensiveEvaluationActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// month and day are zero-padded to two digits
								if (monthOfYear < 9 && dayOfMonth < 10)
									editText_choosetime.setText(year + "-"
											+ "0" + (monthOfYear + 1) + "-" + "0"
											+ dayOfMonth);
								else if (monthOfYear < 9 && dayOfMonth >= 10)
									editText_choosetime.setText(year + "-"
											+ "0" + (monthOfYear + 1) + "-"
											+ dayOfMonth);

								else if (monthOfYear >= 9 && dayOfMonth >= 10)
									editText_choosetime.setText(year + "-"
											+ (monthOfYear + 1) + "-"
											+ dayOfMonth);

								else if (monthOfYear >= 9 && dayOfMonth < 10)
									editText_choosetime.setText(year + "-"
											+ (monthOfYear + 1) + "-" + "0"
											+ dayOfMonth);
								// Calendar months are zero-based, so one is added; for example
								// monthOfYear 2 and dayOfMonth 5 give the text year-03-05 and
								// month 3.
								month = monthOfYear + 1;
								// The week is recomputed from the picked date, so a weekly report
								// follows the dialog rather than the current day.
								weekOfYear = new java.util.GregorianCalendar(year, monthOfYear, dayOfMonth).get(Calendar.WEEK_OF_YEAR);
								id = editText_choosetime.getText().toString();
								// Every pick starts a new task with whichever period is selected
								// at that moment.
								new LoadComReportTask(type, id).execute();
							}
						}, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd
								.get(Calendar.DATE));
				dialog.show();
			}
		});

	}

	@Override
	public void onClick(View v) {

		editText_choosetime.getText().toString();
		String date;
		// Each period button gives itself the first background and white text and resets the other
		// three to the second background and pink text. It then reloads the report only if the
		// date text is not empty.
		switch (v.getId()) {
		case R.id.dailyreport:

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
			if (date != null && date.length() > 0) {
				new LoadComReportTask(type, date).execute();
			}
			break;
		case R.id.weeklyreport:

			type = "week";
			weeklyreport.setBackgroundResource(R.drawable.report_btn_bg01);
			dailyreport.setBackgroundResource(R.drawable.report_btn_bg02);
			monthlyreport.setBackgroundResource(R.drawable.report_btn_bg02);
			annualreport.setBackgroundResource(R.drawable.report_btn_bg02);
			dailyreport.setTextColor(Color.parseColor("#FFB6C1"));
			monthlyreport.setTextColor(Color.parseColor("#FFB6C1"));
			annualreport.setTextColor(Color.parseColor("#FFB6C1"));
			weeklyreport.setTextColor(Color.parseColor("#ffffff"));
			date = editText_choosetime.getText().toString();

			if (date != null && date.length() > 0) {
				new LoadComReportTask(type, date).execute();
			}
			break;
		case R.id.monthlyreport:

			type = "month";
			weeklyreport.setBackgroundResource(R.drawable.report_btn_bg02);
			dailyreport.setBackgroundResource(R.drawable.report_btn_bg02);
			annualreport.setBackgroundResource(R.drawable.report_btn_bg02);
			monthlyreport.setBackgroundResource(R.drawable.report_btn_bg01);
			dailyreport.setTextColor(Color.parseColor("#FFB6C1"));
			weeklyreport.setTextColor(Color.parseColor("#FFB6C1"));
			annualreport.setTextColor(Color.parseColor("#FFB6C1"));
			monthlyreport.setTextColor(Color.parseColor("#ffffff"));
			
			date = editText_choosetime.getText().toString();

			if (date != null && date.length() > 0) {
				new LoadComReportTask(type, date).execute();
			}
			break;
		case R.id.annualreport:

			type = "year";
			annualreport.setBackgroundResource(R.drawable.report_btn_bg01);
			weeklyreport.setBackgroundResource(R.drawable.report_btn_bg02);
			dailyreport.setBackgroundResource(R.drawable.report_btn_bg02);
			monthlyreport.setBackgroundResource(R.drawable.report_btn_bg02);
			dailyreport.setTextColor(Color.parseColor("#FFB6C1"));
			weeklyreport.setTextColor(Color.parseColor("#FFB6C1"));
			monthlyreport.setTextColor(Color.parseColor("#FFB6C1"));
			annualreport.setTextColor(Color.parseColor("#ffffff"));
			
			date = editText_choosetime.getText().toString();
			if (date != null && date.length() > 0) {
				new LoadComReportTask(type, date).execute();
			}
			break;
		case R.id.imageView_com_back:
			finish();
			break;
		default:
			break;
		}

	}

	// Logs in to open a session, then shows the report page using the session cookies.
	private class LoadComReportTask extends AsyncTask<String, Void, String> {
		/**
		 * Captured at construction, so a later button press that changes the outer type does not
		 * change this task's URL; month, weekOfYear and userID are still read from the activity
		 * when the task finishes.
		 */
		String type;
		String id;

		public LoadComReportTask() {
		}

		public LoadComReportTask(String type, String id) {
			this.type = type;
			this.id = id;
		}

		@Override
		protected String doInBackground(String... params) {
			MyApplication myApp = (MyApplication) getApplication();
			LoginInfo loginfo = AppSpData.getLoginInfo();
			List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
			paramList.add(new BasicNameValuePair("username", loginfo
					.getUsername()));
			paramList.add(new BasicNameValuePair("password", loginfo
					.getPassword()));

			HttpUtil.doPostAndGetJSONObject("https://www.report-host.example/user/login",
					paramList, myApp.getHttpClient());
			return "true";
		}

		@SuppressLint("SetJavaScriptEnabled")
		@Override
		protected void onPostExecute(String result) {
			String report = "";
			// type only ever holds the four values set by the activity, so default leaves report
			// empty. Every branch but day takes the first four characters of id as the year, so id
			// must start with the year, as the dialog's text does. For example, the month period
			// with month 3 gives type=month&month=3&year= followed by those four characters.
			switch (type) {
			case "day":
				report = "http://www.report-host.example/report/general-report-mobile.html?type=" + type + "&date=" + id
						+ "&contact-id=" + userID;
				break;
			case "week":
				report = "http://www.report-host.example/report/general-report-mobile.html?type=" + type + "&week="
						+ weekOfYear + "&year=" + id.substring(0, 4)
						+ "&contact-id=" + userID;
				break;
			case "year":
				report = "http://www.report-host.example/report/general-report-mobile.html?type=" + type + "&year="
						+ id.substring(0, 4) + "&contact-id=" + userID;
				break;
			case "month":
				report = "http://www.report-host.example/report/general-report-mobile.html?type=" + type + "&month="
						+ month + "&year=" + id.substring(0, 4)
						+ "&contact-id=" + userID;
				break;
			default:
				break;
			}

			// CookieSyncManager.createInstance must run before CookieSyncManager.getInstance,
			// which would otherwise throw.
			CookieSyncManager.createInstance(getApplication());
			CookieManager cookieManager = CookieManager.getInstance();
			CookieSyncManager.getInstance().startSync();

			// Each cookie saved by the application is set against the report URL with its own path
			// and domain, so the page request carries the login session. When there are no saved
			// cookies, the page loads without them and no sync is done.
			List<Cookie> sessionCookie = MyApplication.getAppCookie();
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

			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setAppCacheEnabled(true);
			webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

			webView.loadUrl(report);

			webView.getSettings().setBuiltInZoomControls(true);
			// A wide viewport together with overview mode scales the page to fit the WebView's
			// width.
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webView.getSettings().setLoadWithOverviewMode(true);

			// Every link the page follows loads in this same WebView; returning true tells the
			// WebView the app handled the navigation, so no external browser opens.
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
				});
		}
	}

}
