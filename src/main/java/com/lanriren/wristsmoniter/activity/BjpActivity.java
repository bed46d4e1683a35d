/*
 * Shows a list of health products loaded from a server, plus a header image and bottom navigation
 * buttons. onCreate starts LoadBjpInfoTask, which posts the stored login on a background thread,
 * fetches a JSON array and appends one BjpInfo per element to the shared `data` list.
 * onPostExecute then wraps that same list in MyBaseAdapter and installs an item click handler that
 * opens the item's stored link. Because the adapter and the click handler read the list the task
 * filled, a list position is also an index into `data`.
 */
package com.lanriren.wristsmoniter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanriren.chatuidemo.activity.MainActivity;
import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.application.MyApplication;
import com.lanriren.wristsmoniter.data.AppSpData;
import com.lanriren.wristsmoniter.data.BjpInfo;
import com.lanriren.wristsmoniter.data.LoginInfo;
import com.lanriren.wristsmoniter.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BjpActivity extends Activity implements View.OnClickListener {

	private ListView bjp_list;
	/**
	 * Filled only in doInBackground and read on the UI thread once onPostExecute has attached the
	 * adapter, so the two never touch it at the same time.
	 */
	private List<BjpInfo> data;
	private MyBaseAdapter adapter;
	private ImageView imageView_head;
	private RadioButton homepage_rbtn_sy;
	private RadioButton homepage_rbtn_sjq;
	private RadioButton homepage_rbtn_wd;
	private ImageLoader mImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bjp);
		data = new ArrayList<BjpInfo>();		
		// The task starts before bjp_list is looked up. This works because onPostExecute is posted
		// to the main thread and cannot run until onCreate has returned and bjp_list is set.
		new LoadBjpInfoTask().execute();
		bjp_list = (ListView) findViewById(R.id.listView_bjp);
		imageView_head = (ImageView) findViewById(R.id.imageView_head);
		mImageLoader = ImageLoader.getInstance();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).build();
		mImageLoader.displayImage(
				"http://www.health-portal.example/health-product/1.jpg", imageView_head,
				MyApplication.options);
		homepage_rbtn_sy = (RadioButton) findViewById(R.id.homepage_rbtn_sy);
		homepage_rbtn_sy.setOnClickListener(this);
		homepage_rbtn_sjq = (RadioButton) findViewById(R.id.homepage_rbtn_sjq);
		homepage_rbtn_sjq.setOnClickListener(this);
		homepage_rbtn_wd = (RadioButton) findViewById(R.id.homepage_rbtn_wd);
		homepage_rbtn_wd.setOnClickListener(this);
		
	}

	/**
	 * Each navigation button starts its screen and finishes this one, so this activity is not left
	 * on the back stack; other ids are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.homepage_rbtn_sy:
			Intent homepage = new Intent(this, HomePage.class);
			startActivity(homepage);
			finish();
			break;
		case R.id.homepage_rbtn_sjq:
			Intent sjq = new Intent(this, MainActivity.class);
			startActivity(sjq);
			finish();

			break;
		case R.id.homepage_rbtn_wd:
			Intent wd = new Intent(this, MeActivity.class);
			startActivity(wd);
			finish();
			break;
		default:
			break;
		}
	}

	/*
	 * 异步获取保健品信息
	 */
	private class LoadBjpInfoTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// Both the login post and the list request use the HTTP client held by MyApplication;
			// the login response itself is not read.
			MyApplication myApp = (MyApplication) getApplication();						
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

			MyApplication.imageLoader.displayImage(
					"http://www.health-portal.example/health-product/1.jpg",
					imageView_head, MyApplication.options);
			// 获取保健品信息
			JSONArray bjpJa = HttpUtil.doGetAndGetJSONArrary(
					"http://www.health-portal.example/health-product/list",
					myApp.getHttpClient());

			if (bjpJa != null) {
				for (int i = 0; i < bjpJa.length(); i++) {
					// Each element is parsed in its own try, so a missing key or wrong type
					// (org.json getters throw JSONException) skips only that product and later
					// elements are still added.
					try {
						BjpInfo mBjpInfo = new BjpInfo();
						JSONObject io = bjpJa.getJSONObject(i);
						String taobaoUrl = io.getString("taobao-url");
						String name = io.getString("name");
						String picUrl = io.getString("pic");
						String intro = io.getString("intro");
						// The server's "score" field is kept as the price and turned into text by
						// concatenation, e.g. 120 becomes "120".
						int price = io.getInt("score");

						mBjpInfo.setTaobaoUrl(taobaoUrl);
						mBjpInfo.setPicUrl(picUrl);
						mBjpInfo.setPrice(price + "");
						mBjpInfo.setName(name);
						mBjpInfo.setIntro(intro);
						data.add(mBjpInfo);
						Log.e("io",io.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// onPostExecute does not read this result, so the adapter is built either way;
				// with a null response the list is simply empty.
				return "true";
			} else {
				return "true";			
			}
		}

		@Override
		protected void onPostExecute(String gs) {
				adapter = new MyBaseAdapter(data, BjpActivity.this,
						R.layout.list_item_bjp);
				bjp_list.setAdapter(adapter);
				bjp_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position indexes straight into `data` because the adapter is backed by
						// the same list and the ListView has no header rows.
						BjpInfo info = data.get(position);
						String taobaoUrl = info.getTaobaoUrl();						
						Intent intent = new Intent();        
						// A VIEW intent with the parsed link lets the system choose an app that
						// can open it.
						intent.setAction("android.intent.action.VIEW");    
						Uri content_url = Uri.parse(taobaoUrl);   
						intent.setData(content_url);  
						startActivity(intent);
					}

				});
		}
	}

	// listview适配器
	class MyBaseAdapter extends BaseAdapter {
		List<BjpInfo> data;
		private Context context;
		int layout;

		public MyBaseAdapter(List<BjpInfo> data, Context context, int layout) {
			this.data = data;
			this.context = context;
			this.layout = layout;
		}

		@Override
		public int getCount() {
			// The row count follows the list size, so rows appear only for products that parsed
			// successfully.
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
			// Recycled rows are reused; a row is inflated only when the ListView has none to hand
			// back.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(layout, null);
			}

			TextView tvname = (TextView) convertView
					.findViewById(R.id.textView_name);
			TextView tvprice = (TextView) convertView
					.findViewById(R.id.textView_price);
			ImageView avatar = (ImageView) convertView
					.findViewById(R.id.imageView_front);
			Log.e("position", "" + position);
			tvname.setText(data.get(position).getName());
			tvprice.setText("");
			// The stored pic value is appended directly to the host string, so it must carry its
			// own leading path separator.
			mImageLoader.displayImage("http://www.health-portal.example"
					+ data.get(position).getPicUrl(), avatar,
					MyApplication.options);
			return convertView;
		}
	}
}
