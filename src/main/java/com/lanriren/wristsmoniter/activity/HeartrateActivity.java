/*
 * Shows a one-item list holding a line chart of heart rate readings for one day, either for the
 * logged-in user or for a contact named in the launching intent's extras. Every fetch runs through
 * GetHeartrateTask, which logs in again, requests one day's data in the mode it was given, and
 * stores the JSON through AppSpData. Its onPostExecute then reads the stored Heartrate back,
 * copies its samples into the shared value array and rebuilds the chart. The date picker, the left
 * and right arrows and the contact extras each start such a task with a different mode. The arrows
 * take the current date from the stored record, not from the text view.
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
import com.lanriren.wristsmoniter.data.Heartrate;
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

public class HeartrateActivity extends Activity implements View.OnClickListener{

	
	ImageView imageView_heartrate_back;
	RadioButton homepage_rbtn_wd;
	CircleImageView imageView_protrait;
	TextView textView_username;
	ListView lv;
	ChartDataAdapter cda;
	ArrayList<ChartItem> list = new ArrayList<ChartItem>();
	/**
	 * Heart rate samples plotted by generateDataLine; each sample's index is its x position, and
	 * getX makes one label per element from the array's length.
	 */
	int [] value;
	/**
	 * Last Heartrate read from AppSpData; it is replaced after each task finishes and before each
	 * arrow press.
	 */
	Heartrate info;
	TextView editText_choosetime;
	ImageView imageView_heartrate_left;
	ImageView imageView_right;
	String date;
	/**
	 * Server message from a response whose result is "false"; it is written on the background
	 * thread and shown as a toast in onPostExecute.
	 */
	String msg;
	String userName;
	/**
	 * Whose data is requested: it starts as the logged-in user's id and is replaced by the user_id
	 * extra when a contact is passed in. It is sent as the contacts-id parameter.
	 */
	String userId="";
	int type=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_heartrate); 
		info = new Heartrate();
		imageView_heartrate_back = (ImageView)findViewById(R.id.imageView_heartrate_back);
		imageView_heartrate_back.setOnClickListener(this);
		LoginInfo loginfo = AppSpData.getLoginInfo();
		// Everything below, including the view lookups and listeners, runs only when a username is
		// stored, so without a login no request is made and no listener is attached.
		if(loginfo.getUsername()!=null)
		{
			// Mode 0 fetches the logged-in user's most recent day; it needs neither a date nor an
			// execute argument.
			new GetHeartrateTask("",0).execute();
			imageView_protrait = (CircleImageView)findViewById(R.id.imageView_protrait);
			MyApplication.imageLoader.displayImage("http://www.wristmonitor.example/avatar/"+AppSpData.getUserInfo().getUserId(), imageView_protrait,MyApplication.options);
			UserInfo userinfo;
			userinfo = AppSpData.getUserInfo();
			userId = userinfo.getUserId();
			// Extras mean the screen was opened for a contact: mode 4 fetches that contact's most
			// recent day and the avatar is reloaded for their id. Both tasks write into the same
			// AppSpData record.
			Bundle bundle = getIntent().getExtras();
			if(bundle!=null)
			{
				userId = bundle.getString("user_id");
				userName = bundle.getString("user_name");
				new GetHeartrateTask("",4).execute(userId);
				MyApplication.imageLoader.displayImage("http://www.wristmonitor.example/avatar/"+userId, imageView_protrait,MyApplication.options);
				Log.i("Userid",userId );
			}
			
			// Shows whatever record AppSpData already holds until a task replaces it, so the first
			// chart is drawn from stored data, not from the requests just started.
			info = AppSpData.getHeartrateInfo();
			final Calendar  cd = Calendar.getInstance();
			editText_choosetime = (TextView)findViewById(R.id.editText_choosetime);
			imageView_heartrate_left = (ImageView)findViewById(R.id.imageView_heartrate_left);
			imageView_right = (ImageView)findViewById(R.id.imageView_right);
			textView_username = (TextView)findViewById(R.id.textView_username);
			textView_username.setText(AppSpData.getUserInfo().getNickname());
			editText_choosetime.setText(info.getDate());
			value=info.getValue();
			
			lv = (ListView)findViewById(R.id.heartreat_listView);
			// The list always holds one LineChartItem; each refresh clears it and adds a fresh
			// chart built from value.
			list.add(new LineChartItem(generateDataLine(1), getApplicationContext()));
			cda = new ChartDataAdapter(getApplicationContext(), list);
			lv.setAdapter(cda);
			lv.deferNotifyDataSetChanged();
			homepage_rbtn_wd = (RadioButton)findViewById(R.id.homepage_rbtn_wd);
			homepage_rbtn_wd.setOnClickListener(this);
			imageView_protrait.setOnClickListener(this);
			
			imageView_heartrate_left.setOnClickListener(this);
			imageView_right.setOnClickListener(this);
			editText_choosetime.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The picker opens on today. The chosen date is written as year-month-day with
					// the zero-based month shifted by one, so year y, month index 0 and day 5 give
					// "y-1-5".
					new DatePickerDialog(HeartrateActivity.this, new DatePickerDialog.OnDateSetListener() {
						
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							editText_choosetime.setText(new StringBuilder().append(year).append("-").append(monthOfYear+1).append("-").append(dayOfMonth));
							// Mode 1 sends this text as the date parameter after parseDate has
							// reformatted it.
							new GetHeartrateTask(editText_choosetime.getText().toString(),1).execute(userId);
						}
					}, cd.get(Calendar.YEAR),   
				            cd.get(Calendar.MONTH),   
				            cd.get(Calendar.DAY_OF_MONTH)).show(); 
				}
			});
			// Each focus change, whether focus is gained or lost, opens the picker and also starts
			// a mode 1 fetch for the date already in the text view, before any date is picked.
			editText_choosetime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
						new DatePickerDialog(HeartrateActivity.this, new DatePickerDialog.OnDateSetListener() {
							
							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
								editText_choosetime.setText(new StringBuilder().append(year).append("-").append(monthOfYear+1).append("-").append(dayOfMonth));
								new GetHeartrateTask(editText_choosetime.getText().toString(),1).execute(userId);
							}
						}, cd.get(Calendar.YEAR),   
			            cd.get(Calendar.MONTH),   
			            cd.get(Calendar.DAY_OF_MONTH)).show();
						new GetHeartrateTask(editText_choosetime.getText().toString(),1).execute(userId);
				}
		
			});
			
		}
		
	}
	/**
	 * One label per sample, "0" through "n-1"; for example, three values give "0", "1", "2". The
	 * list is empty when value is null.
	 */
	private  ArrayList<String> getX() {  
		  
	        int count = value == null ? 0 : value.length;   
	  
	        ArrayList<String> m = new ArrayList<String>();  
	        for (int i = 0; i < count; i++) {  
	            m.add((i) + "");  
	        }  
	        return m;  
	    }  
	/** 
	     * Builds the heart rate line from the current values. 
	     */  
	    private  LineData generateDataLine(int cnt) {  
	  
	        // Each sample becomes an Entry with the reading as y and its index as x; when value is
	        // null the data set is empty and the chart has no points.
	        ArrayList<Entry> e1 = new ArrayList<Entry>();  
	        if(value!=null){
	        	for(int i=0;i<value.length;i++)
	        	{
	        		value = info.getValue();
	        		e1.add(new Entry(value[i], i));  
	        	}
	        }
	        
	        LineDataSet d1 = new LineDataSet(e1, getResources().getString(R.string.heartrate_change_curve));  
	        d1.setLineWidth(1.5f);  
	        // A circle size of zero draws the line without point markers.
	        d1.setCircleSize(0f);  
	        d1.setHighLightColor(Color.rgb(244, 117, 117));

	        ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();  
	        sets.add(d1);  
	  
	        // The x labels come from getX, so their count matches the number of entries.
	        LineData cd = new LineData(getX(), sets);  
	        return cd;  
	  
	    }
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.homepage_rbtn_wd:
			{
				Intent intent = new Intent(this,MeActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.imageView_heartrate_back:
			{
				finish();
				break;
			}
			case R.id.imageView_protrait:
			{
				if(type == 4)
				{
					Intent sjq = new Intent(this,ContactsActivity.class);
					sjq.putExtra("source", 3);
					startActivity(sjq);
				}else
				{
					Intent sjq = new Intent(this,ContactsActivity.class);
					sjq.putExtra("source", 3);
					startActivity(sjq);
				}
				break;
			}
			case R.id.imageView_heartrate_left:
			{
				// The arrows step from the date of the stored record, not from the text view; mode
				// 2 asks for the previous day and mode 3 for the next.
				info = AppSpData.getHeartrateInfo();
				new GetHeartrateTask(info.getDate(),2).execute(userId);
				// The text shows the old date here and is replaced by the new record's date when
				// the task finishes.
				editText_choosetime.setText(info.getDate());
				break;
			}
			case R.id.imageView_right:
			{
				info = AppSpData.getHeartrateInfo();
				new GetHeartrateTask(info.getDate(),3).execute(userId);
				break;
			}
		}
	}
	/**
	 * Hands each row's view and view type to the ChartItem itself, so the list can hold different
	 * chart kinds; getViewTypeCount must cover every value getItemType returns.
	 */
	private class ChartDataAdapter extends ArrayAdapter<ChartItem> {  
		public ChartDataAdapter(Context context, List<ChartItem> objects) {  
            super(context, 0, objects);  
        }  
        @Override  
        public View getView(int position, View convertView, ViewGroup parent) {  
            return getItem(position).getView(position, convertView, getContext());  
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
	
	/**
	 * Parses the date with DateUtil.formattwo and formats it back again; on ParseException it
	 * prints the stack trace and returns null.
	 */
	private String parseDate(String date)
	{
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
	 * type selects the request: 0 is the user's own last day, 1 a given date, 2 the previous day,
	 * 3 the next day and 4 a contact's last day. The execute argument, when present, is the
	 * contacts-id. Data travels through AppSpData; the returned Heartrate carries only the status
	 * "null", "false" or "true".
	 */
	private class GetHeartrateTask extends AsyncTask<String, Void, Heartrate>{
		String atday;
		/**
		 * Shadows the activity's type field inside this task.
		 */
		int type;
		public GetHeartrateTask(String atday,int type){
			this.atday = atday;
			this.type = type;
		}
		@Override
		protected Heartrate doInBackground(String... params) {
			JSONObject heartrate = null ;
			MyApplication myApp = (MyApplication) getApplication();
			LoginInfo loginfo = AppSpData.getLoginInfo();
			List<BasicNameValuePair> paramList1 = new ArrayList<BasicNameValuePair>();
			paramList1.add(new BasicNameValuePair("username", loginfo.getUsername()));
            paramList1.add(new BasicNameValuePair("password", loginfo.getPassword()));
            // log in before requesting the heart rate data
            HttpUtil.doPostAndGetJSONObject("https://www.wristmonitor.example/user/login", 
                    paramList1, myApp.getHttpClient());
            // Modes 0 and 4 do not send the parsed date.
            atday = parseDate(atday);
            List<BasicNameValuePair> atDayList = new ArrayList<BasicNameValuePair>();
            List<BasicNameValuePair> preDayList = new ArrayList<BasicNameValuePair>();
            List<BasicNameValuePair> nextDayList = new ArrayList<BasicNameValuePair>();
            switch (type) {
			case 0:
	            heartrate = HttpUtil.doGetAndGetJSONObject("http://www.wristmonitor.example/heart-rate/last-day", myApp.getHttpClient());
				break;
			case 1:
				atDayList.add(new BasicNameValuePair("date",atday));
				atDayList.add(new BasicNameValuePair("contacts-id",params[0]));
				heartrate = HttpUtil.doGetAndGetJSONObject("http://www.wristmonitor.example/heart-rate/at-day",atDayList,myApp.getHttpClient());
				break;
			case 2:
				preDayList.add(new BasicNameValuePair("curr-date",atday));
				preDayList.add(new BasicNameValuePair("contacts-id",params[0]));
				// Previous-day and next-day requests are POSTs carrying curr-date, while at-day
				// and last-day requests are GETs.
				heartrate = HttpUtil.doPostAndGetJSONObject("http://www.wristmonitor.example/heart-rate/previous-day",preDayList,myApp.getHttpClient());;
				break;
			case 3:
				nextDayList.add(new BasicNameValuePair("curr-date",atday));
				nextDayList.add(new BasicNameValuePair("contacts-id",params[0]));
				heartrate = HttpUtil.doPostAndGetJSONObject("http://www.wristmonitor.example/heart-rate/next-day",nextDayList,myApp.getHttpClient());;
				break;
			case 4:
				// Mode 4 puts the contact id straight into the query string instead of passing a
				// parameter list.
				String url = "http://www.wristmonitor.example/heart-rate/last-day?contacts-id="+params[0];
				heartrate = HttpUtil.doGetAndGetJSONObject(url, myApp.getHttpClient());
				try {
					if(heartrate==null){
						return new Heartrate("null");
					}
					else if(heartrate.getString("result") == "false"){
						return new Heartrate("false");
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
            try {
            	// A null response returns "null" and leaves stored data alone. A result of "false"
            	// keeps its msg and returns "false". Otherwise the whole JSON object is saved and
            	// "true" is returned; if reading result throws JSONException, the response is
            	// still saved.
            	if(heartrate==null){
            		return new Heartrate("null");
            	}else if(heartrate.getString("result").equals("false"))
				{
					msg = heartrate.getString("msg");
					return new Heartrate("false");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
            try {
            	AppSpData.setHeartrateInfo(getApplicationContext(), heartrate);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return new Heartrate("true");
		}
		@Override
		protected void onPostExecute(Heartrate heartrate) {
			// Reads the stored record back even after a failure, so the date text then shows the
			// previously stored day.
			info=AppSpData.getHeartrateInfo();
			if(info!=null){
				editText_choosetime.setText(info.getDate());
			}
			// For modes 0 to 3, a failure shows a toast and redraws from the current value. For
			// mode 4, a failure shows the contact's name and empties the list. A success copies
			// the new samples and redraws.
			if(type!=4&&heartrate.getStatus().equals("null"))
			{
				Toast.makeText(getApplicationContext(), "暂时未取到数据，请退出重试", Toast.LENGTH_SHORT).show();
				list.clear();
				list.add(new LineChartItem(generateDataLine(1), getApplicationContext()));
	            // Each refresh sets a new adapter on the list view instead of notifying the
	            // existing one.
	            cda = new ChartDataAdapter(getApplicationContext(), list);
	            cda.notifyDataSetChanged();
	            lv.setAdapter(cda);
				lv.deferNotifyDataSetChanged();
			}else if(type!=4&&heartrate.getStatus().equals("false"))
			{
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				list.clear();
				list.add(new LineChartItem(generateDataLine(1), getApplicationContext()));
	            cda = new ChartDataAdapter(getApplicationContext(), list);
	            cda.notifyDataSetChanged();
	            lv.setAdapter(cda);
				lv.deferNotifyDataSetChanged();
			}else if(type==4&&(heartrate.getStatus().equals("null")||heartrate.getStatus().equals("false")))
			{
				textView_username.setText(userName);
				Toast.makeText(getApplicationContext(), "您所选择用户暂无数据", Toast.LENGTH_SHORT).show();
				// Clearing the shared list removes the chart from the list view.
				list.clear();
				lv.setAdapter(cda);
				cda = new ChartDataAdapter(getApplicationContext(), list);
				cda.notifyDataSetChanged();
			}else if(type==4)
			{
				value = info.getValue();
				textView_username.setText(userName);
				list.clear();
				list.add(new LineChartItem(generateDataLine(1), getApplicationContext()));
	            cda = new ChartDataAdapter(getApplicationContext(), list);
	            cda.notifyDataSetChanged();
	            lv.setAdapter(cda);
				lv.deferNotifyDataSetChanged();
			}
			else
			{
				value = info.getValue();
				list.clear();
				list.add(new LineChartItem(generateDataLine(1), getApplicationContext()));
	            cda = new ChartDataAdapter(getApplicationContext(), list);
	            cda.notifyDataSetChanged();
	            lv.setAdapter(cda);
				lv.deferNotifyDataSetChanged();
			}
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens HomePage with the extra home=1 and closes this screen. Returning true for
		// back stops the default handling; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(HeartrateActivity.this,HomePage.class);
			intent.putExtra("home", 1);
			startActivity(intent);
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	
}
