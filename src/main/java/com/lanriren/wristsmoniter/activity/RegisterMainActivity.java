/*
 * Hosts the three registration pages (basic, device and personal info) in a CustomViewPager backed
 * by a FragmentPagerAdapter. The pages are created once per onCreate and served by index. This
 * activity adds no navigation of its own.
 */
package com.lanriren.wristsmoniter.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.fragment.RegisterBasicInfoFragment;
import com.lanriren.wristsmoniter.fragment.RegisterDeviceInfoFragment;
import com.lanriren.wristsmoniter.fragment.RegisterPersonalInfoFragment;
import com.lanriren.wristsmoniter.view.CustomViewPager;

/**
 * 注册：三页分别为基本信息、设备信息、个人信息，由各页自己切换
 */
public class RegisterMainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_main);
		// The array order fixes the page indexes: 0 basic, 1 device, 2 personal.
		final Fragment[] pages = { new RegisterBasicInfoFragment(),
				new RegisterDeviceInfoFragment(), new RegisterPersonalInfoFragment() };
		CustomViewPager viewpage = (CustomViewPager) findViewById(R.id.register_main_fragment);
		viewpage.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// The position runs from 0 to 2, and the same instances are handed back rather
				// than new ones.
				return pages[position];
			}

			@Override
			public int getCount() {
				return pages.length;
			}
		});
	}
}
