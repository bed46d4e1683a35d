/*
 * Shows the user's notices in a pull-to-refresh, load-more list backed by a list cached in
 * AppSpData. Each LoadNoticeTask logs in with the stored credentials, asks for the first
 * noticeFlag*10 notices, stores the reply in AppSpData, then reads the list back and installs a
 * fresh adapter; refresh resets noticeFlag to 1 and load-more increments it, both after a
 * two-second delay. Tapping a row or its message text starts a MarkNoticeTask, which marks that
 * notice read, reloads the first ten notices and rebuilds the adapter; tapping the text also opens
 * NoticeContentActivity with the message.
 */
package com.lanriren.wristsmoniter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.application.MyApplication;
import com.lanriren.wristsmoniter.data.AppSpData;
import com.lanriren.wristsmoniter.data.LoginInfo;
import com.lanriren.wristsmoniter.data.NoticeInfo;
import com.lanriren.wristsmoniter.util.DateUtil;
import com.lanriren.wristsmoniter.util.HttpUtil;
import com.lanriren.wristsmoniter.view.MyPressView;
import com.lanriren.wristsmoniter.view.RefreshableView;
import com.lanriren.wristsmoniter.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener{
	
	RefreshableView refreshableView;
	ImageView imageView_personal_back;
	/**
	 * Assigned only in the two tasks' onPostExecute, so it stays null until one of them has
	 * finished.
	 */
	private MyBaseAdapter adapter;
	MyPressView mMyPressView_loadmore;
	XListView mListView;
	Handler mHandler;
	List<NoticeInfo> data=new ArrayList<NoticeInfo>();
	int noticeId;
	/**
	 * Page count for the notice request: the size sent is noticeFlag*10 and from is always 0, so
	 * each load refetches from the start, e.g. 3 gives size 30.
	 */
	int noticeFlag=1;
	 
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		// Started before mListView is looked up below; this works because onPostExecute runs on
		// the UI thread after onCreate has returned.
		new LoadNoticeTask().execute();
		imageView_personal_back=(ImageView) findViewById(R.id.imageView_personal_back);
		imageView_personal_back.setOnClickListener(this);
		
		mHandler = new Handler();
		data=AppSpData.getNoticeInfoList();
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setItemsCanFocus(true);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				
				// Uses the activity's data field, which each task's onPostExecute reassigns to the
				// same list it hands to the new adapter.
				NoticeInfo info=data.get(position);
				new MarkNoticeTask(info.getId()).execute();
				view.setBackgroundColor(0xCD0000);
				TextView msg=(TextView) view.findViewById(R.id.notice);
				msg.setTextColor(0xFFCD0000);
			}
			
		});
	}
	 
	 
	 
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.imageView_personal_back:
			finish();
			break;
		}
		
	}
	
	
	
	
	
	private void onLoad() {
		
		// Called right after a task is started, so the refresh or load-more indicator stops before
		// the new notices arrive.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
		
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				// Back to one page, so the next request asks for size 10.
				noticeFlag=1;
				new LoadNoticeTask().execute();
				onLoad();
			}
		}, 2000);

	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				noticeFlag=noticeFlag+1;
				new LoadNoticeTask().execute();
				// Runs before the new task finishes, so it redraws the old list; the new rows
				// appear when the task replaces the adapter.
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);

	}
	private class LoadNoticeTask extends AsyncTask<String,Void,String>{
		

		@Override
		protected String doInBackground(String... params) {
			MyApplication myApp=(MyApplication) getApplication();
			LoginInfo loginfo=AppSpData.getLoginInfo();
			// log in with the stored credentials before requesting the notice list
			List<BasicNameValuePair> paramList=new ArrayList<BasicNameValuePair>();
			paramList.add(new BasicNameValuePair("username", loginfo.getUsername()));
			paramList.add(new BasicNameValuePair("password", loginfo.getPassword()));
			HttpUtil.doPostAndGetJSONObject("https://www.wristband-service.example/user/login",
					paramList, myApp.getHttpClient());
			List<BasicNameValuePair> noticeparam=new ArrayList<BasicNameValuePair>();
			noticeparam.add(new BasicNameValuePair("size", noticeFlag*10+""));
			noticeparam.add(new BasicNameValuePair("from", "0"));
			JSONObject noticeinfo=HttpUtil.doPostAndGetJSONObject("http://www.wristband-service.example/notice/list", noticeparam, myApp.getHttpClient());
			
			try {
				// A JSONException here is only logged; the task still returns and onPostExecute
				// shows whatever list AppSpData then holds.
				AppSpData.setNoticeInfo(getApplicationContext(),noticeinfo);
			} catch (JSONException e) {

				e.printStackTrace();
			}
			return "true";
		}
		@Override
		protected void onPostExecute(String gs) {
			data=AppSpData.getNoticeInfoList();
			LoginInfo login=AppSpData.getLoginInfo();
			int datalength=data.size();
			// && binds tighter than ||, so the adapter is rebuilt when the list is non-empty with
			// a non-empty first id, or whenever a username is stored, even with an empty list.
			if (datalength>0&&!"".equals(data.get(0).getId())||login.getUsername()!=null){
			
			adapter=new MyBaseAdapter(data,NoticeActivity.this, R.layout.item_notice);
			mListView.setAdapter(adapter);}
			
		}
	}
	private class MarkNoticeTask extends AsyncTask<String,Void,String>{
		
		String noticeId;
		public MarkNoticeTask(String noticeId)
		{
			this.noticeId=noticeId;
		}

		@Override
		protected String doInBackground(String... params) {
			MyApplication myApp=(MyApplication) getApplication();
			List<BasicNameValuePair> noticeparam=new ArrayList<BasicNameValuePair>();
			noticeparam.add(new BasicNameValuePair("id", noticeId));
			List<BasicNameValuePair> param=new ArrayList<BasicNameValuePair>();
			// Reloads a fixed ten notices from 0 regardless of noticeFlag, so after load-more the
			// rebuilt list goes back to the first page's request size.
			param.add(new BasicNameValuePair("size", "10"));
			param.add(new BasicNameValuePair("from", "0"));
			HttpUtil.doPostAndGetJSONObject("http://www.wristband-service.example/notice/mark-as-read", noticeparam, myApp.getHttpClient());
			JSONObject noticeinfo=HttpUtil.doPostAndGetJSONObject("http://www.wristband-service.example/notice/list", param, myApp.getHttpClient());
			try {
				AppSpData.setNoticeInfo(getApplicationContext(),noticeinfo);
			} catch (JSONException e) {

				e.printStackTrace();
			}
			return "true";
		}
		@Override
		protected void onPostExecute(String gs) {
			data=AppSpData.getNoticeInfoList();
			// An empty reply leaves the current adapter in place.
			if (data.size() > 0){
			adapter=new MyBaseAdapter(data,NoticeActivity.this, R.layout.item_notice);
			mListView.setAdapter(adapter);}
		}
	}
	class MyBaseAdapter extends BaseAdapter{
		
		List<NoticeInfo> data;
		private Context context;
		int layout;
			
		public MyBaseAdapter(List<NoticeInfo> data, Context context, int layout) {
			this.data = data;
			this.context = context;
			this.layout = layout;
		}

		@Override
		public int getCount() {

			return data.size();
		}

		/**
		 * getItem and getItemId return placeholders; the click handlers read data by position
		 * instead.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			  View result = convertView;
			  if (result == null) {
				  LayoutInflater inflater = LayoutInflater.from(context);
				  result = inflater.inflate(layout, null);
			  }
			  TextView contactname=(TextView) result.findViewById(R.id.contactname);
			  TextView msg=(TextView) result.findViewById(R.id.notice);
			  TextView time=(TextView) result.findViewById(R.id.time);
			  String noticeTime=DateUtil.TimeConvert(data.get(position).getTime());
			   // Read state arrives as the string "true"; read messages are greyed, anything else
			   // counts as unread.
			   if (data.get(position).getRead().equals("true"))
			  {
				  msg.setTextColor(Color.parseColor("#E5E5E5"));
				  
			  }
			  else
			  {
				  msg.setTextColor(contactname.getTextColors());// 复用的行：未读的恢复默认色
			  }
			    // Final copy of the position for the click listener; a new listener is set on each
			    // bind, so a recycled row opens the notice it now shows.
			    final int p=position;
			  Log.e("position", ""+position);
			  // Every row shows the logged-in username, not a name taken from the notice.
			  contactname.setText(AppSpData.getLoginInfo().getUsername());
			  msg.setText(data.get(position).getMsg());
			  time.setText(noticeTime);
			  
			  msg.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if (v.getId()==R.id.notice)
					{
						NoticeInfo info=data.get(p);
						new MarkNoticeTask(info.getId()).execute();
						Intent notice=new Intent(NoticeActivity.this,NoticeContentActivity.class);
						notice.putExtra("msg", data.get(p).getMsg());
						startActivity(notice);
					}
					
				}
				  
			  });
			return result;
		}

	}

	
}
