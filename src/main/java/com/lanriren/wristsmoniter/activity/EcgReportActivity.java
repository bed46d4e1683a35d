/*
 * Shows ECG reports as a web page for a chosen date and period, with a profile header filled from
 * stored user info. Picking a date formats it as yyyy-MM-dd into editText_choosetime, records
 * month and weekOfYear, and starts LoadEcgReportTask. The four period tabs set type and reload
 * when a date is already shown. The task logs in on a worker thread; onPostExecute then builds the
 * report URL for the type, copies the application's session cookies into the WebView cookie store,
 * and loads the page.
 */
package com.lanriren.wristsmoniter.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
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

public class EcgReportActivity extends Activity implements View.OnClickListener {

	private MyBaseAdapter adapter;
	ListView ecgreport_list;
	TextView editText_choosetime,textView_username;
	CircleImageView imageView_protrait;
	WebView webView;
	/**
	 * Holds the last picked date text; the tabs read the text view directly instead.
	 */
	String id = "";
	TextView dailyreport,weeklyreport,monthlyreport,annualreport,age,gender;
	/**
	 * Set only by the date picker: month is 1-based, and weekOfYear comes from the default-locale
	 * calendar.
	 */
	int month,weekOfYear=1;
	
	/**
	 * Current period, one of day, week, month or year; onPostExecute picks the URL form from it.
	 */
	String type = "day",reporturl,userID;
	
	List<EcgRport> reportList = new ArrayList<EcgRport>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_report_ecg);
		dailyreport = (TextView) findViewById(R.id.dailyreport);
		dailyreport.setOnClickListener(this);
		weeklyreport = (TextView) findViewById(R.id.weeklyreport);
		weeklyreport.setOnClickListener(this);
		monthlyreport = (TextView) findViewById(R.id.monthlyreport);
		monthlyreport.setOnClickListener(this);
		annualreport = (TextView) findViewById(R.id.annualreport);
		annualreport.setOnClickListener(this);
		imageView_protrait = (CircleImageView) findViewById(R.id.imageView_protrait);
		ImageView imageView_ecg_back = (ImageView) findViewById(R.id.imageView_ecg_back);
		imageView_ecg_back.setOnClickListener(this);
		Calendar cd = Calendar.getInstance();
		editText_choosetime = (TextView) findViewById(R.id.editText_choosetime);
		webView = (WebView) findViewById(R.id.ecgreport);
		UserInfo userInfo = AppSpData.getUserInfo();
		age = (TextView) findViewById(R.id.age);
		age.setText(userInfo.getAge()+"岁");
		textView_username= (TextView) findViewById(R.id.textView_username);
		textView_username.setText(userInfo.getNickname());
		gender= (TextView) findViewById(R.id.gender);
		// A gender of 0 selects the first label and any other value the second.
		gender.setText(userInfo.getGender()==0 ? "男" : "女");
		userID=userInfo.getUserId();
		MyApplication.imageLoader.displayImage("http://health-server.example/avatar/" + userInfo.getUserId(),imageView_protrait, MyApplication.options); 
		editText_choosetime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new DatePickerDialog(EcgReportActivity.this, new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
								// Formats the date as yyyy-MM-dd with zero padding
								if(monthOfYear<9&&dayOfMonth<10){
									editText_choosetime.setText(year + "-" + 0+(monthOfYear+1)+"-" + 0+dayOfMonth);
								}else if(monthOfYear<9&&dayOfMonth>=10){
									editText_choosetime.setText(year + "-"+0 + (monthOfYear + 1) + "-" + dayOfMonth);
								}else if(monthOfYear>=9&&dayOfMonth>=10){
									editText_choosetime.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
								}else if(monthOfYear>=9&&dayOfMonth<10){
									editText_choosetime.setText(year + "-" + (monthOfYear + 1) + "-"+0 + dayOfMonth) ;
								}
								month=monthOfYear+1;
								weekOfYear=new java.util.GregorianCalendar(year, monthOfYear, dayOfMonth).get(Calendar.WEEK_OF_YEAR);
								id=editText_choosetime.getText().toString();
								// Reloads immediately for the currently selected period using the
								// new date.
								LoadEcgReportTask loadEcgReportTask=new LoadEcgReportTask(type,id);
								loadEcgReportTask.execute();
								
							}
						}, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH),cd.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Read before the switch so that each tab reloads only when a date has already been
		// picked.
		String date=editText_choosetime.getText().toString();
		switch (v.getId()) {
		case R.id.imageView_ecg_back:
			finish();
			break;
		case R.id.dailyreport:
			// Each tab case gives the chosen tab the bg01 background and white text, and the other
			// three bg02 and pink text.
			type="day";
			dailyreport.setBackgroundResource(R.drawable.report_btn_bg01);
			weeklyreport.setBackgroundResource(R.drawable.report_btn_bg02);
			monthlyreport.setBackgroundResource(R.drawable.report_btn_bg02);
			annualreport.setBackgroundResource(R.drawable.report_btn_bg02);
			weeklyreport.setTextColor(Color.parseColor("#FFB6C1"));
			monthlyreport.setTextColor(Color.parseColor("#FFB6C1"));
			annualreport.setTextColor(Color.parseColor("#FFB6C1"));
			dailyreport.setTextColor(Color.parseColor("#ffffff"));
			if(date!=null&&date.length()>0){
			new LoadEcgReportTask(type,date).execute();
			}
			break;
			
		case R.id.weeklyreport:
			type="week";
			weeklyreport.setBackgroundResource(R.drawable.report_btn_bg01);
			dailyreport.setBackgroundResource(R.drawable.report_btn_bg02);
			monthlyreport.setBackgroundResource(R.drawable.report_btn_bg02);
			annualreport.setBackgroundResource(R.drawable.report_btn_bg02);
			dailyreport.setTextColor(Color.parseColor("#FFB6C1"));
			monthlyreport.setTextColor(Color.parseColor("#FFB6C1"));
			annualreport.setTextColor(Color.parseColor("#FFB6C1"));
			weeklyreport.setTextColor(Color.parseColor("#ffffff"));
			if(date!=null&&date.length()>0){
				new LoadEcgReportTask(type,date).execute();
				}
			
			break;
			
		case R.id.monthlyreport:
			type="month";
			weeklyreport.setBackgroundResource(R.drawable.report_btn_bg02);
			dailyreport.setBackgroundResource(R.drawable.report_btn_bg02);
			annualreport.setBackgroundResource(R.drawable.report_btn_bg02);
			monthlyreport.setBackgroundResource(R.drawable.report_btn_bg01);
			dailyreport.setTextColor(Color.parseColor("#FFB6C1"));
			weeklyreport.setTextColor(Color.parseColor("#FFB6C1"));
			annualreport.setTextColor(Color.parseColor("#FFB6C1"));
			monthlyreport.setTextColor(Color.parseColor("#ffffff"));
			if(date!=null&&date.length()>0){
				new LoadEcgReportTask(type,date).execute();
				}

			break;
			
		case R.id.annualreport:
			type="year";
			annualreport.setBackgroundResource(R.drawable.report_btn_bg01);
			weeklyreport.setBackgroundResource(R.drawable.report_btn_bg02);
			dailyreport.setBackgroundResource(R.drawable.report_btn_bg02);
			monthlyreport.setBackgroundResource(R.drawable.report_btn_bg02);
			dailyreport.setTextColor(Color.parseColor("#FFB6C1"));
			weeklyreport.setTextColor(Color.parseColor("#FFB6C1"));
			monthlyreport.setTextColor(Color.parseColor("#FFB6C1"));
			annualreport.setTextColor(Color.parseColor("#ffffff"));
			if(date!=null&&date.length()>0){
				new LoadEcgReportTask(type,date).execute();
				}

			break;
			
		}
	}

	class MyBaseAdapter extends BaseAdapter {

		public MyBaseAdapter(List<EcgRport> data, Context context, int layout) {
			this.data = data;
			this.context = context;
			this.layout = layout;
		}

		List<EcgRport> data;
		private Context context;
		int layout;

		@Override
		public int getCount() {
			// The count comes from the list passed in, while getView reads the activity's
			// reportList by position. Both must hold the same items.
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(layout, null);
			}

			TextView title = (TextView) convertView.findViewById(R.id.title);
			TextView content = (TextView) convertView.findViewById(R.id.content);
			Log.e("position", position + "");
			title.setText(reportList.get(position).getTitle());
			content.setText(reportList.get(position).getContent());
			return convertView;

		}

	}

	private class EcgRport {
		String title, content;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public EcgRport() {
			super();
		}

		public EcgRport(String title, String content) {
			super();
			this.title = title;
			this.content = content;
		}
	}
	@SuppressWarnings("deprecation")
	private class LoadEcgReportTask extends AsyncTask<String, Void, String> {
		 /**
		  * These fields shadow the activity's type and id, so a task uses the period and date it
		  * was created with.
		  */
		 String type,id;
		public LoadEcgReportTask(){
			
		}
		
		public LoadEcgReportTask(String type,String id){
			this.type=type;
			this.id=id;
		}
		@SuppressWarnings("deprecation")
		@Override
		protected String doInBackground(String... params) {
			// Posts the login and ignores the response; the constant result only signals
			// completion to onPostExecute.
			MyApplication myApp = (MyApplication) getApplication();
			LoginInfo loginfo = AppSpData.getLoginInfo();
			List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
			paramList.add(new BasicNameValuePair("username", loginfo.getUsername()));
			paramList.add(new BasicNameValuePair("password", loginfo.getPassword()));
			HttpUtil.doPostAndGetJSONObject("https://health-server.example/user/login", paramList, myApp.getHttpClient());
			return "true";
		}

		@SuppressLint("SetJavaScriptEnabled")
		@SuppressWarnings("deprecation")
		protected void onPostExecute(String s) {
			String report = "";
			// The day form passes the full date. The other forms take the year from the first four
			// characters of id, so id must have at least four characters. Week and month also use
			// the activity's weekOfYear and month. Any other type leaves report empty.
			switch (type) {
			case "day":
				report = "http://health-server.example/report/ecg-report-mobile.html?type="+type+"&date="+id+"&contact-id="+userID;
				break;
			case "week":
				report = "http://health-server.example/report/ecg-report-mobile.html?type="+type+"&week="+weekOfYear+"&year="+id.substring(0,4)+"&contact-id="+userID;
				break;
			case "year":
				report = "http://health-server.example/report/ecg-report-mobile.html?type="+type+"&year="+id.substring(0,4)+"&contact-id="+userID;
				break;
			case "month":
				report = "http://health-server.example/report/ecg-report-mobile.html?type="+type+"&month="+month+"&year="+id.substring(0,4)+"&contact-id="+userID;
				break;
			}
			
			CookieSyncManager.createInstance(EcgReportActivity.this.getApplication());
			CookieManager cookieManager = CookieManager.getInstance();
			CookieSyncManager.getInstance().startSync();
			List<Cookie> sessionCookie = MyApplication.getAppCookie();
			if (sessionCookie != null) {
				for (int i = 0; i < sessionCookie.size(); i++) {
					Cookie cookie = sessionCookie.get(i);
					// Rebuilds each stored cookie as name=value with its path and domain and
					// registers it for the report URL, so the page request carries the same
					// session.
					String cookieString = cookie.getName() + "="+ cookie.getValue() + "; path=" + cookie.getPath()+ "; domain=" + cookie.getDomain();
					cookieManager.setCookie(report, cookieString);
				}
				// Sync runs only when cookies exist.
				CookieSyncManager.getInstance().sync();
			}
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setAppCacheEnabled(true);
			webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			webView.loadUrl(report);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webView.getSettings().setLoadWithOverviewMode(true);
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
