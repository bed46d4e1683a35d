/*
 * Shows a one-day heart-rate line chart for either the logged-in user or a contact named in the
 * starting Intent's extras, and lets the user pick a date or step to the previous or next day.
 * Each query runs in GetPulseTask, which logs in again with the stored credentials, fetches JSON
 * from the server and, on success, caches it through AppSpData. onPostExecute then reads that
 * cache back into info and value and rebuilds the single-item chart list. The cache, not the
 * task's result, supplies the plotted samples and the shown date; the returned Pulse only carries
 * the status "true", "false" or "null".
 */
package com.lanriren.wristsmoniter.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.application.MyApplication;
import com.lanriren.wristsmoniter.data.AppSpData;
import com.lanriren.wristsmoniter.data.LoginInfo;
import com.lanriren.wristsmoniter.data.Pulse;
import com.lanriren.wristsmoniter.data.UserInfo;
import com.lanriren.wristsmoniter.util.ChartItem;
import com.lanriren.wristsmoniter.util.DateUtil;
import com.lanriren.wristsmoniter.util.HttpUtil;
import com.lanriren.wristsmoniter.util.LineChartItem;
import com.lanriren.wristsmoniter.view.CircleImageView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心率
 */
public class PulseActivity extends Activity implements View.OnClickListener {

	ImageView imageView_pulse_back;
	/**
	 * Filled in the background by GetPulseTask with the server's "msg" when the result is "false",
	 * then shown as a toast in onPostExecute; AsyncTask runs onPostExecute after doInBackground,
	 * so the value is already set when read.
	 */
	String msg = "";
	/**
	 * Latest Pulse read from AppSpData; it is re-read after every task and before every day step,
	 * so it follows the cache rather than any one response.
	 */
	Pulse info = new Pulse();
	RadioButton homepage_rbtn_wd;
	String userId;
	String userName;
	CircleImageView imageView_protrait;
	ImageView imageView_right, imageView_pulse_left;
	TextView editText_choosetime, textView_username;
	String date;
	/**
	 * Heart-rate samples for the chart; null until a successful task copies them from info, so the
	 * first chart built in onCreate has no points and no x labels.
	 */
	int[] value;
	ListView lv;
	/**
	 * Set to 4 when the activity is opened with extras for another user, otherwise 0; GetPulseTask
	 * has its own type field that hides this one inside the task.
	 */
	int type = 0;
	ChartDataAdapter cda;
	/**
	 * Holds the single chart row; each adapter is built on this same list, so clearing it empties
	 * whichever adapter the ListView currently shows.
	 */
	ArrayList<ChartItem> list = new ArrayList<ChartItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pulse);
		imageView_pulse_back = (ImageView) findViewById(R.id.imageView_pulse_back);
		imageView_pulse_back.setOnClickListener(this);
		imageView_protrait = (CircleImageView) findViewById(R.id.imageView_protrait);
		editText_choosetime = (TextView) findViewById(R.id.editText_choosetime);
		textView_username = (TextView) findViewById(R.id.textView_username);
		imageView_pulse_left = (ImageView) findViewById(R.id.imageView_pulse_left);
		imageView_right = (ImageView) findViewById(R.id.imageView_right);

		Bundle bundle = getIntent().getExtras();
		UserInfo userInfo = AppSpData.getUserInfo();

		// 获取头像
		MyApplication.imageLoader.displayImage(
				"http://www.health-center.example/avatar/" + userInfo.getUserId(),
				imageView_protrait, MyApplication.options);

		// 如果是其他页面传入，要请求服务器数据
		if (bundle != null) {
			// Extras mean another user's data is requested: mode 4 sends that user's id as
			// params[0] and later shows userName instead of the logged-in nickname.
			type = 4;
			// 其他用户
			userId = bundle.getString("user_id");
			userName = bundle.getString("user_name");
			new GetPulseTask("", 4).execute(userId);
			// 获取头像
			MyApplication.imageLoader.displayImage(
					"http://www.health-center.example/avatar/" + userId, imageView_protrait,
					MyApplication.options);
			Log.e("Userid", userId);
		}

		LoginInfo loginfo = AppSpData.getLoginInfo();
		if (loginfo.getUsername() != null && bundle == null) {
			userId = userInfo.getUserId();
			// Mode 0 reads no params, so execute() with none is enough; every later query passes
			// userId, which here is the logged-in user's own id.
			new GetPulseTask("", 0).execute();
		}

		info = AppSpData.getPulseInfo();
		// 日历当前时间
		final Calendar cd = Calendar.getInstance();
		editText_choosetime.setText(info.getDate());
		textView_username.setText(AppSpData.getUserInfo().getNickname());
		// 心率图表列表
		lv = (ListView) findViewById(R.id.pulse_listView);
		// In mode 4 no chart is added yet; onPostExecute of the mode 4 task builds it.
		if (type != 4) {
			list.add(new LineChartItem(generateDataLine(1),
					getApplicationContext()));
			cda = new ChartDataAdapter(getApplicationContext(), list);
			lv.setAdapter(cda);
			lv.deferNotifyDataSetChanged();
		}

		homepage_rbtn_wd = (RadioButton) findViewById(R.id.homepage_rbtn_wd);
		homepage_rbtn_wd.setOnClickListener(this);
		// 头像
		imageView_protrait.setOnClickListener(this);
		// 前一天
		imageView_pulse_left.setOnClickListener(this);
		// 后一天
		imageView_right.setOnClickListener(this);
		// 日历时间选择
		editText_choosetime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(PulseActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// monthOfYear from the picker is zero-based, so 1 is added: index
								// 0 becomes month 1. The dialog always opens at the day the
								// activity was created, since cd is captured once.
								editText_choosetime.setText(year + "-"
										+ (monthOfYear + 1) + "-" + dayOfMonth);
								new GetPulseTask(editText_choosetime.getText().toString(), 1).execute(userId);
							}
						}, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd
								.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		editText_choosetime
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Runs on every focus change, gaining or losing, because hasFocus is not
						// checked: it opens the picker and at once queries mode 1 with whatever
						// date the text field holds.
						new DatePickerDialog(PulseActivity.this,
								new DatePickerDialog.OnDateSetListener() {
									@Override
									public void onDateSet(DatePicker view,
											int year, int monthOfYear,
											int dayOfMonth) {
										editText_choosetime.setText(year + "-"
												+ (monthOfYear + 1) + "-"
												+ dayOfMonth);
										new GetPulseTask(editText_choosetime.getText().toString(), 1).execute(userId);

									}
								}, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd
										.get(Calendar.DAY_OF_MONTH)).show();
						new GetPulseTask(editText_choosetime.getText()
								.toString(), 1).execute(userId);
					}
				});
	}

	// 获得X坐标
	private ArrayList<String> getX() {
		// One label per sample, "0" to "n-1", so label i matches the entry at index i; empty when
		// value is null.
		ArrayList<String> xAxis = new ArrayList<String>();
		if (value != null) {
			int numOfPoints = value.length;
			for (int i = 0; i < numOfPoints; i++) {
				xAxis.add("" + i);
			}
		}
		return xAxis;
	}

	// 设置Y坐标
	private LineData generateDataLine(int cnt) {
		ArrayList<Entry> e1 = new ArrayList<Entry>();
		// cnt 2 gives a single zero point; every call in this class passes 1, which plots the
		// samples.
		if (cnt == 2) {
			e1.add(new Entry(0f, 0));
		} else if (value != null && cnt != 2) {
			for (int i = 0; i < value.length; i++) {
				// Re-reads the array from info on each pass, so the points come from the cached
				// Pulse; callers copy info's array into value first, so both hold the same
				// samples.
				value = info.getValue();
				e1.add(new Entry(value[i], i));
			}
		}
		LineDataSet d1 = new LineDataSet(e1, getResources().getString(
				R.string.pulse_change_curve));
		d1.setLineWidth(1f);
		// Circle size 0 hides the point markers and leaves only the line, drawn and highlighted in
		// the same crimson.
		d1.setCircleSize(0f);
		d1.setHighLightColor(Color.rgb(220, 20, 60));
		d1.setColor(Color.rgb(220, 20, 60));
		ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
		sets.add(d1);
		// The chart pairs the string labels from getX with the entries by index, so both lists
		// must have the same length.
		LineData cd = new LineData(getX(), sets);
		return cd;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.homepage_rbtn_wd:
			Intent intent = new Intent(PulseActivity.this, MeActivity.class);
			startActivity(intent);
			break;
		case R.id.imageView_protrait:
			Intent contactsIntent = new Intent(PulseActivity.this,
					ContactsActivity.class);
			// Extra "source" 2 is read by ContactsActivity.
			contactsIntent.putExtra("source", 2);
			startActivity(contactsIntent);
			break;
		case R.id.imageView_right:
			// 查询下一天
			info = AppSpData.getPulseInfo();
			new GetPulseTask(info.getDate(), 3).execute(userId);
			date = info.getDate();
			editText_choosetime.setText(info.getDate());
			break;
		case R.id.imageView_pulse_back:
			this.finish();
			break;
		case R.id.imageView_pulse_left:
			// 查询前一天
			info = AppSpData.getPulseInfo();
			new GetPulseTask(info.getDate(), 2).execute(userId);
			date = info.getDate();
			editText_choosetime.setText(info.getDate());
			break;

		default:
			break;
		}
	}

	/**
	 * 转换日期格式
	 */
	private String parseDate(String date) {
		// Parses the text with DateUtil and formats it back; returns null when parsing throws
		// ParseException. Only modes 1 to 3 send the result to the server.
		Date datetwo;
		String day = null;
		try {
			datetwo = DateUtil.formattwo(date);
			day = DateUtil.formattwo(datetwo);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return day;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back goes to HomePage with extra "home" 2 instead of the previous screen; returning true
		// for this key consumes it, and other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(PulseActivity.this, HomePage.class);
			intent.putExtra("home", 2);
			startActivity(intent);
			PulseActivity.this.finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	// 初始化数据
	private class AddChartTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			MyApplication myApp = (MyApplication) getApplication();
			LoginInfo loginfo = AppSpData.getLoginInfo();
			String msg = "ss";
			ListView lv = (ListView) findViewById(R.id.pulse_listView);
			ArrayList<ChartItem> list = new ArrayList<ChartItem>();
			list.add(new LineChartItem(generateDataLine(1),
					getApplicationContext()));
			ChartDataAdapter cda = new ChartDataAdapter(
					getApplicationContext(), list);
			lv.setAdapter(cda);
			return msg;
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}

	private class GetPulseTask extends AsyncTask<String, Void, Pulse> {
		/**
		 * Date text for modes 1 to 3; replaced in doInBackground by its reparsed form.
		 */
		String atday;
		int type;

		public GetPulseTask(String atday, int type) {
			this.atday = atday;
			this.type = type;
		}

		@Override
		protected Pulse doInBackground(String... params) {
			MyApplication myApp = (MyApplication) getApplication();
			LoginInfo loginfo = AppSpData.getLoginInfo();
			List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
			paramList.add(new BasicNameValuePair("username", loginfo
					.getUsername()));
			paramList.add(new BasicNameValuePair("password", loginfo
					.getPassword()));
			// Logs in first with the saved username and password; later requests use the same
			// shared HttpClient, so they share its state with this login.
			HttpUtil.doPostAndGetJSONObject(
					"https://www.health-center.example/user/login", paramList,
					myApp.getHttpClient());
			JSONObject pulse = null;
			atday = parseDate(atday);

			switch (type) {
			case 0:
				// 获取此用户最近数据
				pulse = HttpUtil.doGetAndGetJSONObject(
						"http://www.health-center.example/pulse-value/last-day",
						myApp.getHttpClient());
				break;
			case 1:
				// 查询显示
				List<BasicNameValuePair> atDayList = new ArrayList<BasicNameValuePair>();
				atDayList.add(new BasicNameValuePair("date", atday));
				// params[0] is the user whose data is fetched: the logged-in user's own id or the
				// contact's id.
				atDayList.add(new BasicNameValuePair("contacts-id", params[0]));
				pulse = HttpUtil.doGetAndGetJSONObject(
						"http://www.health-center.example/pulse-value/at-day",
						atDayList, myApp.getHttpClient());
				break;
			case 2:
				// 前一天
				List<BasicNameValuePair> preDayList = new ArrayList<BasicNameValuePair>();
				preDayList.add(new BasicNameValuePair("curr-date", atday));
				preDayList
						.add(new BasicNameValuePair("contacts-id", params[0]));
				pulse = HttpUtil
						.doPostAndGetJSONObject(
								"http://www.health-center.example/pulse-value/previous-day",
								preDayList, myApp.getHttpClient());
				break;
			case 3:
				// 下一天
				List<BasicNameValuePair> nextDayList = new ArrayList<BasicNameValuePair>();
				nextDayList.add(new BasicNameValuePair("curr-date", atday));
				nextDayList
						.add(new BasicNameValuePair("contacts-id", params[0]));
				pulse = HttpUtil
						.doPostAndGetJSONObject(
								"http://www.health-center.example/pulse-value/next-day",
								nextDayList, myApp.getHttpClient());
				break;
			case 4:
				// 其他用户最近数据
				String url = "http://www.health-center.example/pulse-value/last-day?contacts-id="
						+ params[0];
				pulse = HttpUtil.doGetAndGetJSONObject(url,
						myApp.getHttpClient());
				try {
					if (pulse == null) {
						// For mode 4 a null or "false" reply returns here without storing the
						// server's msg, since the chart is then cleared with a fixed toast.
						return new Pulse("null");
					}
					if (pulse.getString("result").equals("false")) {
						return new Pulse("false");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			try {
				// No response gives "null"; a "false" result gives "false". A JSONException while
				// checking is only printed, and the reply is then cached as if valid.
				if (pulse == null) {
					return new Pulse("null");
				}
				if (pulse.getString("result").equals("false")) {
					msg = pulse.getString("msg");
					return new Pulse("false");
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// 缓存数据
			try {
				// Only a successful reply reaches the cache, so on failure AppSpData still holds
				// the last good day, which onPostExecute shows again.
				AppSpData.setPulseInfo(getApplicationContext(), pulse);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return new Pulse("true");
		}

		/**
		 * 在UI线程上执行
		 * */
		@Override
		protected void onPostExecute(Pulse pulse) {
			// 缓存读取数据
			info = AppSpData.getPulseInfo();
			// The date text always follows the cached day, even after a failed query.
			if (info != null) {
				editText_choosetime.setText(info.getDate());
			}
			// type here is the task's own mode. For modes 0 to 3 a failure toasts and rebuilds the
			// chart from the current value, so the last loaded samples stay on screen.
			if (type != 4 && pulse.getStatus().equals("null")) {
				Toast.makeText(getApplicationContext(), "暂时未取到数据，请退出重试",
						Toast.LENGTH_SHORT).show();
				list.clear();
				list.add(new LineChartItem(generateDataLine(1),
						getApplicationContext()));
				cda = new ChartDataAdapter(getApplicationContext(), list);
				cda.notifyDataSetChanged();
				lv.setAdapter(cda);
				lv.deferNotifyDataSetChanged();
			} else if (type != 4 && pulse.getStatus().equals("false")) {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT)
						.show();
				list.clear();
				list.add(new LineChartItem(generateDataLine(1),
						getApplicationContext()));
				cda = new ChartDataAdapter(getApplicationContext(), list);
				cda.notifyDataSetChanged();
				lv.setAdapter(cda);
				lv.deferNotifyDataSetChanged();
			} else if (type == 4
					&& (pulse.getStatus().equals("null") || pulse.getStatus()
							.equals("false"))) {
				// Failure for another user: the chart is emptied by clearing the shared list, and
				// the name is still shown.
				textView_username.setText(userName);
				Toast.makeText(getApplicationContext(), "您所选择用户暂无数据",
						Toast.LENGTH_SHORT).show();
				list.clear();
				lv.setAdapter(cda);
				cda = new ChartDataAdapter(getApplicationContext(), list);
				cda.notifyDataSetChanged();
			} else if (type == 4) {
				// Success for another user: samples come from the freshly cached Pulse and the
				// contact's name replaces the nickname.
				value = info.getValue();
				textView_username.setText(userName);
				list.clear();
				list.add(new LineChartItem(generateDataLine(1),
						getApplicationContext()));
				cda = new ChartDataAdapter(getApplicationContext(), list);
				cda.notifyDataSetChanged();
				lv.setAdapter(cda);
				lv.deferNotifyDataSetChanged();
			} else {
				// Success in modes 0 to 3: the chart is rebuilt with the newly cached samples.
				list.clear();
				value = info.getValue();
				list.add(new LineChartItem(generateDataLine(1),
						getApplicationContext()));
				cda = new ChartDataAdapter(getApplicationContext(), list);
				cda.notifyDataSetChanged();
				lv.setAdapter(cda);
				lv.deferNotifyDataSetChanged();
			}
		}
	}

	/**
	 * 心率图表处理
	 */
	private class ChartDataAdapter extends ArrayAdapter<ChartItem> {
		public ChartDataAdapter(Context context, List<ChartItem> objects) {
			super(context, 0, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each ChartItem builds its own row view; the adapter only forwards position, recycled
			// view and context.
			return getItem(position).getView(position, convertView,
					getContext());
		}

		@Override
		public int getItemViewType(int position) {
			return getItem(position).getItemType();
		}

		@Override
		public int getViewTypeCount() {
			// ListView needs every getItemViewType result to be in the range 0 to 2, so each
			// ChartItem's getItemType must stay below 3.
			return 3; // we have 3 different item-types
		}
	}
}
