/*
 * Shows the signed-in user's SMS payment records in a list. onCreate sets up the layout and back
 * button and starts LoadSmsRecordTask only when the stored login has a username. The task posts
 * the stored credentials to the login endpoint, GETs the SMS list on the same application HTTP
 * client and stores the JSON through AppSpData. onPostExecute then reads the parsed list back and
 * binds it with MyBaseAdapter, whose rows show each payment amount and its time.
 */
package com.lanriren.wristsmoniter.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.application.MyApplication;
import com.lanriren.wristsmoniter.data.AppSpData;
import com.lanriren.wristsmoniter.data.LoginInfo;
import com.lanriren.wristsmoniter.data.SmsRecordInfo;
import com.lanriren.wristsmoniter.util.DateUtil;
import com.lanriren.wristsmoniter.util.HttpUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SmsRecordActivity extends Activity implements View.OnClickListener{
	
	Handler mHandler;
	
	ListView listview_recharge;
	ListView recharge_list;
	private MyBaseAdapter adapter;
	/**
	 * Replaced by the list from AppSpData when the task finishes; the adapter holds that same
	 * reference.
	 */
	List<SmsRecordInfo> data=new ArrayList<SmsRecordInfo>();
	int rechargeFlag=1;
	int rechargeId;
	
	ImageView imageView_recharge_record_back;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_record);
        
        listview_recharge=(ListView) findViewById(R.id.listview_recharge);
        imageView_recharge_record_back=(ImageView) findViewById(R.id.imageView_recharge_record_back);
        
        imageView_recharge_record_back.setOnClickListener(this);
        LoginInfo loginfo = AppSpData.getLoginInfo();
        // Without a saved username no request is made and the list view gets no adapter.
        if(loginfo.getUsername() != null){
    		new LoadSmsRecordTask().execute();
        }
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_recharge_record_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The network work runs here off the UI thread; the returned string is not read.
	 */
	private class LoadSmsRecordTask extends AsyncTask <String,Void,String>{

		@Override
		protected String doInBackground(String... params) {
			MyApplication myApp = (MyApplication) getApplication();
			LoginInfo loginfo = AppSpData.getLoginInfo();
			List<BasicNameValuePair> params1=new ArrayList<BasicNameValuePair>();
	        params1.add(new BasicNameValuePair("username", loginfo.getUsername()));
	        params1.add(new BasicNameValuePair("password", loginfo.getPassword()));
	        // log in again on the shared client before requesting the records
	        HttpUtil.doPostAndGetJSONObject("https://www.health-portal.example/user/login",params1, myApp.getHttpClient());
			
			// The login response is not checked; this GET is sent on the same client whatever the
			// login returned.
			JSONObject smsinfo =HttpUtil.doGetAndGetJSONObject("http://www.health-portal.example/account/list-sms", myApp.getHttpClient());
			try {
				// A JSONException is only printed; onPostExecute still runs and reads whatever
				// AppSpData then returns.
				AppSpData.setSmsInfo(getApplicationContext(), smsinfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		    return  "true";
		}
		
		@Override
        protected void onPostExecute(final String gs) {
			data = AppSpData.getSmsInfoList();
			LoginInfo login = AppSpData.getLoginInfo();
			int datalength = data.size();
			// All three checks must hold, so the adapter is attached only for a non-empty list
			// whose first time differs from "" and a saved username; an empty result leaves the
			// list view without an adapter.
			if(datalength > 0 && data.get(0).getTime() != "" && login.getUsername() != null){
				adapter = new MyBaseAdapter(data, SmsRecordActivity.this, R.layout.item_sms_record);
				listview_recharge.setAdapter(adapter);
			}
		}
		
	}
	/**
	 * Binds each SmsRecordInfo to a row from the given layout, showing its amount and converted
	 * time.
	 */
	class	MyBaseAdapter	extends	BaseAdapter{
		   	
	   		List<SmsRecordInfo> data;
	   		private	Context	context;
	   		int layout;
	   		
	   		public	MyBaseAdapter	(List<SmsRecordInfo>	data,Context	context,int layout){
	   			this.data	=	data;
	   			this.context	=	context;
	   			this.layout = layout;
	   		}
	   		
	   		@Override
	   		public int getCount() {
	   			return data.size();
	   		}

	   		/**
	   		 * Item lookup and ids are not used: every position gives null and id 0.
	   		 */
	   		@Override
	   		public Object getItem(int item) {
	   			return null;
	   		}
	
	   		@Override
	   		public long getItemId(int id) {
	   			return 0;
	   		}
	   		
	   		public View getView(final int position, View convertView, ViewGroup parent) {
	   			
	   				// Reuses a recycled row when given one and otherwise inflates a new one with a
	   				// null parent.
	   				if(convertView == null){ 
	   		        //加载布局 ,父容器
	   					LayoutInflater inflater	=	LayoutInflater.from(context);
	   					convertView = inflater.inflate(layout, null);
	   		        } 
	   			TextView isSuccess = (TextView) convertView.findViewById(R.id.isSuccess);
	   			TextView time = (TextView) convertView.findViewById(R.id.time);
	   				// No check guards this row: every position sets both texts, so TimeConvert
	   				// gets the time exactly as stored.
	   				String timeString=data.get(position).getTime();
	   				String noticeTime=DateUtil.TimeConvert(timeString);
	   				Log.e("position", ""+position);
	   				// A new formatter per row; the pattern "0.00" always gives two decimals and at
	   				// least one integer digit.
	   				DecimalFormat df = new DecimalFormat("0.00"); 
	   				// amount is stored in cents
	   				String paymoney = df.format(Float.parseFloat(data.get(position).getPaymoney())/100);
	   				// The yuan sign is appended, so a stored 1234 is shown as 12.34元.
	   				isSuccess.setText(paymoney+"元");
	   				time.setText(noticeTime);
	   		
	   			return	convertView;
	   		}
	   }

}
