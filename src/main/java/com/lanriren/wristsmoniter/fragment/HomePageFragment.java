/*
 * Main screen: a header with the user's name, region, balance, step count and unread notices,
 * above a ViewPager of three child fragments (data display, health reports, account balance) kept
 * in step with three radio buttons. onCreateView starts two AsyncTasks. Each logs in with the
 * stored credentials and then fetches data. One reads today's step count. The other saves fresh
 * account info, reads the unread notice count and loads the avatar. The tasks pass results to
 * their onPostExecute through the fields todaystep and unreadcount. The header first shows cached
 * values from AppSpData and is overwritten when the tasks finish.
 */
package com.lanriren.wristsmoniter.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.activity.LoginActivity;
import com.lanriren.wristsmoniter.activity.NoticeActivity;
import com.lanriren.wristsmoniter.activity.PersonalInfoActivity;
import com.lanriren.wristsmoniter.activity.RegisterMainActivity;
import com.lanriren.wristsmoniter.application.MyApplication;
import com.lanriren.wristsmoniter.data.AccountInfo;
import com.lanriren.wristsmoniter.data.AppSpData;
import com.lanriren.wristsmoniter.data.LoginInfo;
import com.lanriren.wristsmoniter.data.UserInfo;
import com.lanriren.wristsmoniter.util.HttpUtil;
import com.lanriren.wristsmoniter.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面
 */
public class HomePageFragment extends Fragment implements View.OnClickListener {



	ViewPager vp;
	RadioButton rbt0, rbt1, rbt2;

	/**
	 * Backs the pager adapter; its order fixes the page indices used by the radio buttons and
	 * onPageSelected.
	 */
	List<Fragment> fragments = new ArrayList<Fragment>();

	TextView tv_balance, address;

	RelativeLayout re1, re2;


	private ImageLoader loader;

	TextView todaystepTv;

	CircleImageView avatar;

	ImageView notice,modify;

	TextView unread;
	
	
	 /**
	  * Written on the background threads and read in onPostExecute; AsyncTask makes the write
	  * visible there. They stay 0, or keep an earlier value, when a request or parse fails.
	  */
	 int unreadcount,todaystep,leftMoney;
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The tasks start before the views are looked up, but onPostExecute runs on the main
		// thread only after this method returns, so unread, tv_balance, todaystepTv and avatar are
		// assigned by then.
		new GetUnreadInfoTask().execute();
		new GetStepInfoTask().execute();

		View view = inflater.inflate(R.layout.fragment_homepage, null);

		re1 = (RelativeLayout) view.findViewById(R.id.RelativeLayout1);
		re2 = (RelativeLayout) view.findViewById(R.id.RelativeLayout2);
		vp = (ViewPager) view.findViewById(R.id.vp);
		rbt0 = (RadioButton) view.findViewById(R.id.radio0);
		rbt1 = (RadioButton) view.findViewById(R.id.radio1);
		rbt2 = (RadioButton) view.findViewById(R.id.radio2);
		avatar = (CircleImageView) view.findViewById(R.id.avatar);

		modify = (ImageView) view.findViewById(R.id.modify);
		modify.setOnClickListener(this);

		rbt0.setOnClickListener(this);
		rbt1.setOnClickListener(this);
		rbt2.setOnClickListener(this);

		// the view may be made again on this instance: its pages start anew
		fragments.clear();
		fragments.add(new DataDisplayFragment());
		fragments.add(new HeathlyReportsFragment());
		fragments.add(new AccountBalanceFragment());

		final TextView tv = (TextView) view.findViewById(R.id.fragment_homepage_text_login);
		TextView tv_register = (TextView) view.findViewById(R.id.fragment_homepage_text_register);

		TextView tv_name = (TextView) view.findViewById(R.id.fragment_homepage_text_name);
		tv_balance = (TextView) view.findViewById(R.id.fragment_homepage_text_balance);
		address = (TextView) view.findViewById(R.id.fragment_homepage_text_add);

		todaystepTv = (TextView) view.findViewById(R.id.tv_todaystep);

		unread = (TextView) view.findViewById(R.id.unread);

		notice = (ImageView) view.findViewById(R.id.notice);
		notice.setOnClickListener(this);

		UserInfo info = AppSpData.getUserInfo();
		AccountInfo ainfo = AppSpData.getAccountInfo();
		// This balance comes from storage; GetUnreadInfoTask saves fresh account info and rewrites
		// this text when it completes.
		tv_balance.setText("余额：" + ainfo.getBalance() + "元");
		// A nickname that is not empty shows re1 with the user details and hides re2; a null
		// nickname also enters this branch, since "".equals(null) is false. Otherwise both keep
		// their layout visibility.
		if (!"".equals(info.getNickname())) {
			tv_name.setText(info.getNickname());

			address.setText("" + info.getProvince() + info.getCity());

			re1.setVisibility(View.VISIBLE);
			re2.setVisibility(View.GONE);
		}

		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent login = new Intent(getActivity(), LoginActivity.class);
				startActivity(login);
			}
		});

		tv_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent register = new Intent(getActivity(), RegisterMainActivity.class);
				startActivity(register);
			}
		});

		// The child fragment manager is used because the pages are nested inside this fragment.
		vp.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager()));
		vp.setCurrentItem(0);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

				// Keeps the radio buttons matching a swipe; taps on the radio buttons go the other
				// way through onClick.
				switch (position) {
				case 0:
					rbt0.setChecked(true);
					break;
				case 1:
					rbt1.setChecked(true);
					break;
				case 2:
					rbt2.setChecked(true);
					break;
				default:
					break;

				}

			}
		});
		return view;
	}

	@Override
	public void onClick(View v) {
		// Radio ids map to pages in the list order: 0 data display, 1 health reports, 2 account
		// balance.
		switch (v.getId()) {
		case R.id.radio0:
			vp.setCurrentItem(0);
			break;
		case R.id.radio1:
			vp.setCurrentItem(1);
			break;
		case R.id.radio2:
			vp.setCurrentItem(2);
			break;
		case R.id.notice:
			Intent notice = new Intent(getActivity(), NoticeActivity.class);
			startActivity(notice);
			break;
		case R.id.modify:
			Intent modify = new Intent(getActivity(), PersonalInfoActivity.class);
			startActivity(modify);
			break;
		default:
			break;

		}
	}

	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the instance built in onCreateView, so each page is created once for each
			// view creation and not by the adapter.
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		// Pages are kept alive instead of being destroyed
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

	}


	/**
	 * Posts the stored username and password to the login endpoint, ignores the response, then
	 * performs the head-info GET on the same shared HttpClient.
	 */
	private class GetStepInfoTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			Activity activity = getActivity();
			// When the fragment is detached, the network calls are skipped, but onPostExecute
			// still runs and shows the current todaystep.
			if (activity == null) {
				return "";
			}
			
			MyApplication myApp = ((MyApplication) (activity.getApplication()));

			LoginInfo loginfo = AppSpData.getLoginInfo();

			// 提交给服务器，登录服务器
			List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
			paramList.add(new BasicNameValuePair("username", loginfo.getUsername()));
			paramList.add(new BasicNameValuePair("password", loginfo.getPassword()));
			HttpUtil.doPostAndGetJSONObject("https://www.health-portal.example/user/login", paramList, myApp.getHttpClient());

			JSONObject headinfo = HttpUtil.doGetAndGetJSONObject("http://www.health-portal.example/user/head-info",
					myApp.getHttpClient());

	

			if (headinfo != null) {
				try {
					// A missing or non-integer key logs the exception and leaves todaystep
					// unchanged.
					todaystep = headinfo.getInt("today-step-count");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return "true";
		}

		@Override
		protected void onPostExecute(String result) {
			UserInfo info = AppSpData.getUserInfo();
			// Runs on the main thread; the step value shown here is the one read in
			// doInBackground.
			todaystepTv.setText("今日步数：" + todaystep);
		}
	}

	/**
	 * Logs in the same way as the step task, then saves the account info and reads the unread
	 * notice count. Its onPostExecute refreshes the balance text, the unread label and the avatar.
	 */
	private class GetUnreadInfoTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			Activity activity = getActivity();
			if (activity == null) {
				return "";
			}
			
			MyApplication myApp = ((MyApplication) (activity.getApplication()));

			LoginInfo loginfo = AppSpData.getLoginInfo();

			// 提交给服务器，登录服务器
			List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
			paramList.add(new BasicNameValuePair("username", loginfo.getUsername()));
			paramList.add(new BasicNameValuePair("password", loginfo.getPassword()));
			HttpUtil.doPostAndGetJSONObject("https://www.health-portal.example/user/login", paramList, myApp.getHttpClient());

			// 获取账户余额信息
			JSONObject acount = HttpUtil.doGetAndGetJSONObject("http://www.health-portal.example/account/info",
					myApp.getHttpClient());

			if (acount != null) {

				try {
					// Saving the JSON lets the AppSpData.getAccountInfo() call in onPostExecute
					// show the new balance; AccountBalanceFragment reads it only when its view is
					// next created.
					AppSpData.setAccountInfo(activity, acount);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			JSONObject unreadnoticecount = HttpUtil.doGetAndGetJSONObject("http://www.health-portal.example/notice/unread-count",
					myApp.getHttpClient());

			if (unreadnoticecount != null) {
				try {
					// The count is nested as {"data": {"unread-count": n}}, whereas the step count
					// is read from the top level of its response.
					unreadcount = unreadnoticecount.getJSONObject("data").getInt("unread-count");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		
			return "true";
		}

		@Override
		protected void onPostExecute(String result) {
			UserInfo info = AppSpData.getUserInfo();
			String userID = info.getUserId();

			unread.setText("未读消息：" + unreadcount);
			
			AccountInfo ainfo = AppSpData.getAccountInfo();
			// The balance is read back from storage, so it is the value saved above if that
			// request succeeded, or the earlier stored one if it did not.
			tv_balance.setText("余额：" + ainfo.getBalance() + "元");

			// getInstance returns the Universal Image Loader singleton, which must already be
			// configured before the disk cache and displayImage calls below.
			loader = ImageLoader.getInstance();

			new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
					.cacheInMemory(true).cacheOnDisk(false).build();

			// The disk cache is looked up with the same avatar URL that displayImage loads; the
			// resolved file path is only logged.
			String cachePath = loader.getDiscCache().get("http://www.health-portal.example/avatar/" + userID).getPath();
			Log.e("cachePath", cachePath);
			// The avatar URL is built from the stored user id and loaded with the shared options
			// from MyApplication.
			loader.displayImage("http://www.health-portal.example/avatar/" + userID, avatar, MyApplication.options);
		}
	}

}
