/*
 * Runs the second page of the registration pager, which asks for a device ID. Next saves the ID
 * through AppSpData and moves the pager to page 2, previous goes back to page 0, and the login and
 * return links start their activities. The pager is taken from the host activity's views.
 */
package com.lanriren.wristsmoniter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.activity.HomePage;
import com.lanriren.wristsmoniter.activity.LoginActivity;
import com.lanriren.wristsmoniter.data.AppSpData;
import com.lanriren.wristsmoniter.data.DeviceRegInfo;
import com.lanriren.wristsmoniter.util.CommonUtils;
import com.lanriren.wristsmoniter.view.CustomViewPager;

public class RegisterDeviceInfoFragment  extends Fragment implements
		View.OnClickListener {
	private EditText editText_register_deviceID ;
	public static RegisterDeviceInfoFragment instance;
	CustomViewPager viewpage;
	TextView textView_login, textView_return;
	    private Button mMyPressView_register_deviceInfo_next,mMyPressView_register_deviceInfo_previous;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The pager is found in the activity, not in this fragment's layout, so
		// register_main_fragment must already exist there.
		viewpage = (CustomViewPager) getActivity().findViewById(
				R.id.register_main_fragment);
		View view = inflater.inflate(R.layout.activity_register_deviceinfo, container,
				false);
		editText_register_deviceID = (EditText) view.findViewById(R.id.editText_register_deviceID);
		textView_return = (TextView) view.findViewById(R.id.textView_return);
		textView_return.setOnClickListener(this);
		textView_login = (TextView) view.findViewById(R.id.textView_login);
		textView_login.setOnClickListener(this);
		mMyPressView_register_deviceInfo_next = (Button) view.findViewById(R.id.mMyPressView_register_deviceInfo_next);
		mMyPressView_register_deviceInfo_next.setOnClickListener(this);
		mMyPressView_register_deviceInfo_previous = (Button) view.findViewById(R.id.mMyPressView_register_deviceInfo_previous);
		mMyPressView_register_deviceInfo_previous.setOnClickListener(this);
		
		editText_register_deviceID.setOnFocusChangeListener(CommonUtils
				.autoHintOnFocusChangeListener(editText_register_deviceID));
		
	 
		return view;
	}

	@Override
	public void onClick(View v) {
		// The ID is read on every click but used only by next.
		String deviceID = editText_register_deviceID.getText().toString();
		switch (v.getId()) {
		case R.id.textView_login:
			Intent login = new Intent(getActivity(),
					LoginActivity.class);
			startActivity(login);
			break;
		case R.id.textView_return:
			Intent homepage = new Intent(getActivity(),
					HomePage.class);
			startActivity(homepage);
			break;
		case R.id.mMyPressView_register_deviceInfo_previous:
			// Page indices: 0 is the basic-info page and 2 is the page after this one.
			viewpage.setCurrentItem(0);
			break;
		case R.id.mMyPressView_register_deviceInfo_next:
			// The ID is stored exactly as typed, including an empty string, and is saved before
			// the page switch.
			AppSpData.setDeviceRegInfo(getActivity().getApplicationContext(),
					new DeviceRegInfo(deviceID));
			viewpage.setCurrentItem(2);
			break;
		}
	}
}
