/*
 * Lists the people the user follows and the people who follow the user, first from locally stored
 * lists. A background task then logs in, fetches both lists plus IM friend and IM login data,
 * saves them through AppSpData and rebinds the two adapters. Two radio buttons switch which list
 * is visible. Tapping an entry in the follows list opens a screen chosen by the source extra,
 * passing the contact's id and name (or, for chat, the stored IM credentials and the contact's
 * name), and then closes this screen. The fields data and focusmedata are shared by the adapters,
 * the click listener and the task's completion step.
 */
package com.lanriren.wristsmoniter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriren.chatuidemo.activity.MainActivity;
import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.application.MyApplication;
import com.lanriren.wristsmoniter.data.AppSpData;
import com.lanriren.wristsmoniter.data.ContactsInfo;
import com.lanriren.wristsmoniter.data.LoginInfo;
import com.lanriren.wristsmoniter.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsActivity extends Activity implements View.OnClickListener {

	List<ContactsInfo> data = new ArrayList<ContactsInfo>();
	List<ContactsInfo> focusmedata = new ArrayList<ContactsInfo>();
	private MyBaseAdapter adapter;
	private MyBaseAdapter adapterfocusme;
	ImageView imageView_personal_back;
	ImageView imageView_personal_add;
	RadioButton contacts;
	RadioButton contactsfocusme;

	private MyApplication app;
	ListView contacts_list;
	ListView contacts_focusme_list;
	/**
	 * Chooses which screen a tapped contact opens: 1 blood pressure, 2 pulse, 3 heart rate, 10
	 * chat; any other value opens nothing.
	 */
	int source;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);
		// The task is started before the views are looked up; onPostExecute is delivered on the UI
		// thread, so it cannot run until onCreate has returned and the adapters below are
		// assigned.
		new LoadContactsTask().execute();
		Bundle bundle = this.getIntent().getExtras();
		// 10 applies only when the intent carries no extras; with extras but no source key,
		// Bundle.getInt returns 0 and a tap opens nothing.
		source = 10;
		if (bundle != null) {
			source = bundle.getInt("source");
			Log.e("Userid", source + "");
		}
		contacts_list = (ListView) findViewById(R.id.contacts_listview);
		contacts_focusme_list = (ListView) findViewById(R.id.contacts_focusme_listview);
		imageView_personal_back = (ImageView) findViewById(R.id.imageView_personal_back);
		imageView_personal_back.setOnClickListener(this);
		imageView_personal_add = (ImageView) findViewById(R.id.imageView_personal_add);
		imageView_personal_add.setOnClickListener(this);
		contacts = (RadioButton) findViewById(R.id.heart_heart0);
		contactsfocusme = (RadioButton) findViewById(R.id.heart_heart1);
		contacts.setOnClickListener(this);
		contactsfocusme.setOnClickListener(this);

		app = (MyApplication) this.getApplication();
		data = AppSpData.getContactsInfoList();
		focusmedata = AppSpData.getContactsfocusmeInfoList();

		if (data != null) {
			adapter = new MyBaseAdapter(data, this, R.layout.item_contacts);
			Log.e("~~~~~~~~~~~~", data.size()+"");
			contacts_list.setDividerHeight(0);
			contacts_list.setAdapter(adapter);
			contacts_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// Indexes the outer data field, which the task replaces together with
					// adapter.data, so a position refers to the same list the adapter shows.
					ContactsInfo info = data.get(position);
					Toast.makeText(ContactsActivity.this, "点中\t" + info.getName(),
							Toast.LENGTH_SHORT).show();
					switch (source) {
					case 1:
							Intent toBloodpressure = new Intent(
									ContactsActivity.this,
									BloodpressureActivity.class);
							toBloodpressure.putExtra("user_id",
									data.get(position).getUser_id());
							toBloodpressure.putExtra("user_name", data
									.get(position).getName());
							startActivity(toBloodpressure);
							ContactsActivity.this.finish();
							break;

					case 2:
							Intent toPulse = new Intent(ContactsActivity.this,
									PulseActivity.class);
							toPulse.putExtra("user_id",
									data.get(position).getUser_id());
							toPulse.putExtra("user_name",
									data.get(position).getName());
							startActivity(toPulse);
							ContactsActivity.this.finish();
							break;

					case 3:
							Intent toHeartrate = new Intent(
									ContactsActivity.this,
									HeartrateActivity.class);
							toHeartrate.putExtra("user_id",
									data.get(position).getUser_id());
							toHeartrate.putExtra("user_name",
									data.get(position).getName());
							startActivity(toHeartrate);
							ContactsActivity.this.finish();
							break;
					// Chat receives the IM username and password stored through AppSpData, which
					// the loading task writes.
					case 10:
							Intent toChat = new Intent(ContactsActivity.this,
									MainActivity.class);
							toChat.putExtra("username", AppSpData.getIMLoginInfo().getImUsername());
							toChat.putExtra("psw", AppSpData.getIMLoginInfo().getImPassword());
							toChat.putExtra("toChater", data.get(position).getName());
							startActivity(toChat);
							finish();
							break;
					default:
							break;
					}
				}

			});

		}

		// The followers list gets no item click listener, so its entries are display-only.
		if( focusmedata !=null){
			adapterfocusme = new MyBaseAdapter(focusmedata, this,
					R.layout.item_contacts);
			Log.e("!!!!!!!!!!!", focusmedata.size()+"");
			contacts_focusme_list.setDividerHeight(0);
			contacts_focusme_list.setAdapter(adapterfocusme);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_personal_back:
			finish();
			break;
		case R.id.imageView_personal_add:
			Intent intent = new Intent(this, NewcontactActivity.class);
			startActivity(intent);
			break;
		case R.id.heart_heart0:

				contacts_list.setVisibility(View.VISIBLE);
				contacts_focusme_list.setVisibility(View.GONE);

			break;
		case R.id.heart_heart1:

				contacts_list.setVisibility(View.GONE);
				contacts_focusme_list.setVisibility(View.VISIBLE);

			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Every key press is consumed by returning true; only back finishes the activity.
		return true;
	}

	/**
	 * Adapts a list of contacts to rows. getItem and getItemId return fixed values, so callers
	 * read entries from the list directly, as the click listener does.
	 */
	class MyBaseAdapter extends BaseAdapter {
		List<ContactsInfo> data;
		private Context context;
		int layout;

		public MyBaseAdapter(List<ContactsInfo> data, Context context, int layout) {
			super();
			this.data = data;
			this.context = context;
			this.layout = layout;
		}

		@Override
		public int getCount() {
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
			// A recycled row is reused and a new one is inflated only when none is given; the
			// child views are looked up again on every call.
			if (convertView == null) {
				LayoutInflater inflater;
				inflater = LayoutInflater.from(context);

				convertView = inflater.inflate(layout, null);

			}

			TextView tvname = (TextView) convertView.findViewById(R.id.textname);
			TextView tvaddress = (TextView) convertView
					.findViewById(R.id.textaddress);
			TextView tvage = (TextView) convertView.findViewById(R.id.textage);
			TextView tvrelative = (TextView) convertView
					.findViewById(R.id.textrelative);
			TextView tvphone = (TextView) convertView
					.findViewById(R.id.textphone);
			ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);

			Log.e("position",position + "");
			tvname.setText(data.get(position).getName());
			tvaddress.setText(data.get(position).getLacation());
			tvrelative.setText(data.get(position).getRelationship());
			tvphone.setText(data.get(position).getPhone());
			tvage.setText(data.get(position).getAge() + "");
			// Each contact's avatar URI goes to the shared image loader with the shared display
			// options.
			MyApplication.imageLoader.displayImage(data.get(position).getAvatarUri(), avatar,MyApplication.options);

			return convertView;
		}

	}

	// Logs in, then fetches the contact, follower and IM lists and stores them locally.
	private class LoadContactsTask extends AsyncTask<String, Void, String> {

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

			JSONArray contactsfocusme = HttpUtil.doGetAndGetJSONArrary(
					"http://www.report-host.example/contacts/followers", myApp.getHttpClient());

			JSONArray contacts = HttpUtil.doGetAndGetJSONArrary(
					"http://www.report-host.example/contacts/follows", myApp.getHttpClient());

			JSONArray imFriends = HttpUtil.doGetAndGetJSONArrary("http://www.report-host.example/im/list-friends", myApp.getHttpClient());

			JSONObject imLoginfo = HttpUtil.doGetAndGetJSONObject("http://www.report-host.example/im/login-info", myApp.getHttpClient());
			// IM login data is saved outside the try block, so it is stored even if saving the
			// lists afterwards throws.
			AppSpData.setIMLoginInfo(getApplicationContext(),imLoginfo);
			Log.e("imLoginfo",imLoginfo.length() + "");
			Log.e("dataLength2",data.size() + "");
			// A JSONException from any save step is printed and swallowed, and the remaining steps
			// in the block are skipped; the task still returns true.
			try {
				AppSpData.setContactsfocusmeInfo(getApplicationContext(), contactsfocusme);
				AppSpData.setImFriendInfo(getApplicationContext(),imFriends);
				AppSpData.setContactsInfo(getApplicationContext(), contacts);
				AppSpData.getImfriendInfo().get(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return "true";
		}

		@Override
		protected void onPostExecute(String result) {
			// Both the outer field and the adapter's own reference are reassigned, so the click
			// listener and the adapter index the same fresh list; notifyDataSetChanged then
			// redraws each list.
			adapter.data = data = AppSpData.getContactsInfoList();
			adapterfocusme.data = focusmedata = AppSpData.getContactsfocusmeInfoList();
			adapter.notifyDataSetChanged();
			adapterfocusme.notifyDataSetChanged();
		}
	}

}
