/*
 * Shows one day of blood pressure readings as a two-line chart (low and high) for the logged-in
 * user, or for a contact whose id arrives in the intent extras. Every fetch runs
 * GetBloodpressureTask. It posts the stored login, then requests data by a mode number: 0 is the
 * last day, 1 a chosen date, 2 the previous day, 3 the next day and 4 a contact's last day. On
 * success it stores the JSON through AppSpData. onPostExecute reads the stored record back into
 * info, high and low, then rebuilds the single chart item in `list`, so AppSpData is the hand-off
 * between the background work and the UI. The date field, the arrow buttons and the avatar start
 * further fetches or switch screens, and the back key returns to HomePage.
 */
package com.lanriren.wristsmoniter.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import com.lanriren.wristsmoniter.data.Bloodpressure;
import com.lanriren.wristsmoniter.data.LoginInfo;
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
 * 血压界面
 */
public class BloodpressureActivity extends Activity implements View.OnClickListener {
	/**
	 * Set by the task from the server's "msg" when the result is "false", then shown in a toast by
	 * onPostExecute.
	 */
	String msg = "";
	/**
	 * Starts as the user's own id and is replaced by the intent's user_id for a contact; every
	 * mode except 0 sends it as params[0] ("contacts-id").
	 */
	String userId = "";
	/**
	 * Set to 4 when intent extras are present. The task keeps its own `type` field, which its code
	 * reads instead of this one.
	 */
	int type = 0;
	Bloodpressure info = new Bloodpressure();
	ArrayList<ChartItem> list = new ArrayList<ChartItem>();
	String date;
	TextView editText_choosetime;
	ImageView imageView_bloodpressure_back;
	CircleImageView imageView_protrait;
	ImageView imageView_bp_left;
	ImageView imageView_right;
	TextView textView_username;
	RadioButton homepage_rbtn_wd;
	RadioButton homepage_rbtn_sjq;
	ListView lv;
	Handler handler;
	String userName;
	ChartDataAdapter cda;
	/**
	 * Copied from info and read by generateDataLine; getX takes the number of x labels from low's
	 * length.
	 */
	int[] high;
	int[] low;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bloodpressure);

		// 页面元素绑定
		imageView_bloodpressure_back = (ImageView) findViewById(R.id.imageView_bloodpressure_back);
		imageView_bloodpressure_back.setOnClickListener(this);
		imageView_protrait = (CircleImageView) findViewById(R.id.imageView_protrait);
		
		UserInfo  userinfo= AppSpData.getUserInfo();
		userId  = userinfo.getUserId();
		LoginInfo loginfo = AppSpData.getLoginInfo();
		MyApplication.imageLoader.displayImage(
				"http://www.health-portal.example/avatar/" + userinfo.getUserId(),
				imageView_protrait, MyApplication.options);
		// With no stored username, only the avatar is loaded and none of the other views or
		// listeners are set up.
		if (loginfo.getUsername() == null) {
		} else {
			// Mode 0 reads no params, so it is started with no arguments.
			new GetBloodpressureTask("", 0).execute();
			Bundle bundle = getIntent().getExtras();
			// Extras mark a contact view: a mode-4 task fetches that user's last day. Both tasks
			// use execute(), which runs them one after the other on AsyncTask's default serial
			// executor, so the contact's result is handled after the mode-0 result.
			if (bundle != null) {
				type = 4;
				userId = bundle.getString("user_id");
				userName =  bundle.getString("user_name");
				new GetBloodpressureTask("", 4).execute(userId);
				MyApplication.imageLoader.displayImage(
						"http://www.health-portal.example/avatar/" + userId,
						imageView_protrait, MyApplication.options);
				Log.i("Userid", userId);
			}
			// Until the tasks finish, the chart and date show whatever record was stored last,
			// which may be from an earlier session.
			info = AppSpData.getBloodpressureInfo();
			Calendar cd = Calendar.getInstance();
			editText_choosetime = (TextView) findViewById(R.id.editText_choosetime);
			imageView_bp_left = (ImageView) findViewById(R.id.imageView_bp_left);
			imageView_right = (ImageView) findViewById(R.id.imageView_right);
			textView_username = (TextView) findViewById(R.id.textView_username);
			editText_choosetime.setText(info.getDate());

			high = info.getHigh();
			low = info.getLow();

			lv = (ListView) findViewById(R.id.bloodpressure_listView);
			// The list holds a single chart item built from the current high and low arrays.
			list.add(new LineChartItem(generateDataLine(1), getApplicationContext()));
			cda = new ChartDataAdapter(getApplicationContext(), list);
			lv.setAdapter(cda);
			lv.deferNotifyDataSetChanged();

			homepage_rbtn_wd = (RadioButton) findViewById(R.id.homepage_rbtn_wd);
			homepage_rbtn_wd.setOnClickListener(this);
			homepage_rbtn_sjq = (RadioButton) findViewById(R.id.homepage_rbtn_sjq);
			homepage_rbtn_sjq.setOnClickListener(this);

			// 添加监听事件
			imageView_bp_left.setOnClickListener(this);
			imageView_right.setOnClickListener(this);
			imageView_protrait.setOnClickListener(this);

			textView_username.setText(AppSpData.getUserInfo().getNickname());

			// 设置时间选择器
			editText_choosetime.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The picker opens on today's date. monthOfYear is zero-based, hence the +1,
					// and no parts are padded: month index 2 and day 5 give "Y-3-5".
					new DatePickerDialog(BloodpressureActivity.this,
							new DatePickerDialog.OnDateSetListener() {

								@Override
								public void onDateSet(DatePicker view, int year,
										int monthOfYear, int dayOfMonth) {

									editText_choosetime.setText(year + "-"
											+ (monthOfYear + 1) + "-"
											+ dayOfMonth);
									// The task normalises this text with parseDate before sending
									// it as the "date" parameter.
									new GetBloodpressureTask(editText_choosetime.getText().toString(), 1).execute(userId);
								}

							}, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH),
							cd.get(Calendar.DAY_OF_MONTH)).show();
				}
			});

			// Runs on both gaining and losing focus, since hasFocus is not checked. Besides
			// showing the picker, it at once starts a mode-1 fetch for the date already in the
			// field.
			editText_choosetime.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					new DatePickerDialog(BloodpressureActivity.this,
							new DatePickerDialog.OnDateSetListener() {

								@Override
								public void onDateSet(DatePicker view, int year,
										int monthOfYear, int dayOfMonth) {

									editText_choosetime.setText(year
											+ "-"
											+ (monthOfYear + 1)
											+ "-"
											+ dayOfMonth);
									new GetBloodpressureTask(editText_choosetime.getText().toString(), 1).execute(userId);
								}

							}, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH),
							cd.get(Calendar.DAY_OF_MONTH)).show();
					new GetBloodpressureTask(editText_choosetime.getText()
							.toString(), 1).execute(userId);
				}
			});
		}
	}

	/** adapter that supports 3 different item types */
	private class ChartDataAdapter extends ArrayAdapter<ChartItem> {

		public ChartDataAdapter(Context context, List<ChartItem> objects) {
			super(context, 0, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each ChartItem builds or reuses its own row view; the adapter only forwards
			// position, the recycled view and the context.
			return getItem(position).getView(position, convertView,
					getContext());
		}

		@Override
		public int getItemViewType(int position) {
			// return the views type
			return getItem(position).getItemType();
		}

		@Override
		public int getViewTypeCount() {
			return 3; // we have 3 different item-types
		}
	}

	/*
	 * 获取血压信息
	 */
	private class GetBloodpressureTask extends
			AsyncTask<String, Void, Bloodpressure> {

		/**
		 * atday is normalised in doInBackground. type selects the request and also the branch
		 * taken in onPostExecute.
		 */
		String atday;
		int type;

		public GetBloodpressureTask(String atday, int type) {
			this.atday = atday;
			this.type = type;
		}

		@Override
		protected Bloodpressure doInBackground(String... params) {
			MyApplication myApp = (MyApplication) getApplication();
			JSONObject bloodpressure = null;
			LoginInfo loginfo = AppSpData.getLoginInfo();
			List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
			paramList.add(new BasicNameValuePair("username", loginfo
					.getUsername()));
			paramList.add(new BasicNameValuePair("password", loginfo
					.getPassword()));
			// 登录
			HttpUtil.doPostAndGetJSONObject(
					"https://www.health-portal.example/user/login", paramList,
					myApp.getHttpClient());

			// parseDate returns null when the text cannot be parsed, such as the empty string
			// passed in modes 0 and 4; neither of those modes sends atday.
			atday = parseDate(atday);
			// 获取血压信息
			switch (type) {
			// Plain GET with no parameters, so it returns the logged-in user's own last day.
			case 0:// 获取最后一天数据
				bloodpressure = HttpUtil.doGetAndGetJSONObject(
						"http://www.health-portal.example/bp/last-day",
						myApp.getHttpClient());
				break;

			case 1:// 获取指定一天数据
				List<BasicNameValuePair> atDayList = new ArrayList<BasicNameValuePair>();
				atDayList.add(new BasicNameValuePair("date", atday));
				atDayList.add(new BasicNameValuePair("contacts-id", params[0]));
				bloodpressure = HttpUtil.doGetAndGetJSONObject(
						"http://www.health-portal.example/bp/at-day", atDayList,
						myApp.getHttpClient());
				break;

			// Sends the currently shown date; the server replies with the day before it for the
			// given contact id.
			case 2:// 获取前一天数据

				List<BasicNameValuePair> preDayList = new ArrayList<BasicNameValuePair>();
				preDayList.add(new BasicNameValuePair("curr-date", atday));
				preDayList.add(new BasicNameValuePair("contacts-id", params[0]));
				bloodpressure = HttpUtil.doPostAndGetJSONObject(
						"http://www.health-portal.example/bp/previous-day", preDayList,
						myApp.getHttpClient());
				break;
			case 3:// 获取后一天数据
				List<BasicNameValuePair> nextDayList = new ArrayList<BasicNameValuePair>();
				nextDayList.add(new BasicNameValuePair("curr-date", atday));
				nextDayList.add(new BasicNameValuePair("contacts-id", params[0]));
				bloodpressure = HttpUtil.doPostAndGetJSONObject(
						"http://www.health-portal.example/bp/next-day", nextDayList,
						myApp.getHttpClient());
				break;
			// Failures return at once here. When the response is present and its result is not
			// "false", execution continues through default into the shared checks and storage
			// below.
			case 4:
				List<BasicNameValuePair> contactIdList = new ArrayList<BasicNameValuePair>();
				contactIdList
						.add(new BasicNameValuePair("contacts-id", params[0]));
				bloodpressure = HttpUtil.doPostAndGetJSONObject(
						"http://www.health-portal.example/bp/last-day", contactIdList,
						myApp.getHttpClient());
				try {
					if (bloodpressure == null) {
						return new Bloodpressure("null");
					} else if (bloodpressure.getString("result").equals("false")) {
						return new Bloodpressure("false");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			default:
				break;
			}

			// Status strings: "null" for no response, "false" for a server refusal (with msg
			// captured). If "result" is missing, getString throws, the exception is logged and the
			// object is still stored below.
			try {
				if (bloodpressure == null) {
					return new Bloodpressure("null");
				} else {
					if (bloodpressure.getString("result").equals("false")) {
						msg = bloodpressure.getString("msg");
						return new Bloodpressure("false");
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			try {
				// Stored so that onPostExecute, and the arrow handlers in onClick, can read the
				// record back as a Bloodpressure.
				AppSpData.setBloodpressureInfo(getApplicationContext(),
						bloodpressure);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return new Bloodpressure("true");

		}

		@Override
		protected void onPostExecute(Bloodpressure bp) {
			// The stored record is read back whatever the status, so after a failure the chart is
			// first rebuilt from the previously stored day.
			info = AppSpData.getBloodpressureInfo();
			low = info.getLow();
			high = info.getHigh();
			editText_choosetime.setText(info.getDate());
			list.clear();
			list.add(new LineChartItem(generateDataLine(1),
					getApplicationContext()));
			cda.notifyDataSetChanged();
			// `type` here is the task's own field. For modes 0 to 3, "null" keeps the rebuilt
			// chart and "false" empties it. For mode 4 the contact's name is shown, and a failure
			// leaves the chart empty. A mode 0 to 3 success keeps the chart built above.
			if (type != 4 && bp.getStatus().equals("null")) {
				Toast.makeText(getApplicationContext(), "暂时未取到数据，请退出重试", Toast.LENGTH_SHORT).show();
				list.clear();
				list.add(new LineChartItem(generateDataLine(1),
						getApplicationContext()));
				cda.notifyDataSetChanged();
			} else if (type != 4 && bp.getStatus().equals("false")) {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				list.clear();
				cda.notifyDataSetChanged();
			} else if (type == 4
					&& (bp.getStatus().equals("null") || bp.getStatus().equals(
							"false"))) {
				textView_username.setText(userName);
				Toast.makeText(getApplicationContext(), "您所选择用户暂无数据",
						Toast.LENGTH_SHORT).show();
				list.clear();
				cda.notifyDataSetChanged();
			} else if (type == 4) {
				textView_username.setText(userName);
				list.clear();
				list.add(new LineChartItem(generateDataLine(1),
						getApplicationContext()));
				cda.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Each reading becomes an Entry of (value, index), so the x position is the reading's order:
	 * low {70, 75} gives (70, 0) and (75, 1). Null arrays leave that set empty. The low set is
	 * added first and the high set second, with its pink line and circles.
	 */
	private LineData generateDataLine(int cnt) {

		ArrayList<Entry> e1 = new ArrayList<Entry>();
		ArrayList<Entry> e2 = new ArrayList<Entry>();

		int i;
		if (low != null) {
			for (i = 0; i < low.length; i++) {
				low = info.getLow();
				e1.add(new Entry(low[i], i));
			}
		}
		if (high != null) {
			for (i = 0; i < high.length; i++) {
				high = info.getHigh();
				e2.add(new Entry(high[i], i));
			}
		}

		LineDataSet d1 = new LineDataSet(e1, getResources().getString(
				R.string.lowbp));
		LineDataSet d2 = new LineDataSet(e2, getResources().getString(
				R.string.highbp));
		d1.setLineWidth(3f);
		d1.setCircleSize(3f);
		d1.setHighLightColor(Color.rgb(244, 117, 117));

		d2.setLineWidth(3f);
		d2.setColor(Color.rgb(255, 192, 203));

		d2.setCircleColor(Color.rgb(255, 192, 203));
		d2.setCircleSize(3f);
		d2.setHighLightColor(Color.rgb(255, 192, 203));

		ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
		sets.add(d1);
		sets.add(d2);
		// The x labels come from getX, sized by low, and are shared by both sets.
		LineData cd = new LineData(getX(), sets);

		return cd;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The fetch sends the date of the stored record. The fields set right after execute still
		// hold that record, and onPostExecute replaces them when the previous day arrives.
		case R.id.imageView_bp_left:
			info = AppSpData.getBloodpressureInfo();
			new GetBloodpressureTask(info.getDate(), 2).execute(userId);
			low = info.getLow();
			high = info.getHigh();
			editText_choosetime.setText(info.getDate());
			break;
		case R.id.imageView_right:
			info = AppSpData.getBloodpressureInfo();
			new GetBloodpressureTask(info.getDate(), 3).execute(userId);
			low = info.getLow();
			high = info.getHigh();
			break;
		case R.id.imageView_bloodpressure_back:

			finish();

			break;
		// source 1 is passed to ContactsActivity as an extra; this screen stays open underneath.
		case R.id.imageView_protrait:
			Intent contact = new Intent(BloodpressureActivity.this,
					ContactsActivity.class);
			contact.putExtra("source", 1);
			startActivity(contact);
			break;
		case R.id.homepage_rbtn_wd:
			Intent intent = new Intent(BloodpressureActivity.this,
					MeActivity.class);
			startActivity(intent);
			break;
		}

	}

	/**
	 * Produces labels "0" to "n-1", where n is low's length, so low must be non-null when this is
	 * called.
	 */
	private ArrayList<String> getX() {
		ArrayList<String> m = new ArrayList<String>();
		for (int i = 0, length = low.length; i < length; i++) {

			m.add(i + "");
		}
		return m;
	}

	/*
	 * 传递日期格式转化
	 */
	private String parseDate(String date) {
		Date datetwo;
		String day = null;
		try {
			datetwo = DateUtil.formattwo(date);
			day = DateUtil.formattwo(datetwo);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		return day;
	}

	 /**
	  * The back key opens HomePage with extra "home" = 0 and finishes this screen. Returning true
	  * for it stops the default back handling from also running.
	  */
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	 if (keyCode == KeyEvent.KEYCODE_BACK) {
	 Intent intent = new Intent(BloodpressureActivity.this, HomePage.class);
	 intent.putExtra("home", 0);
	 startActivity(intent);
	 finish();
	 }
	 return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	 }

}
