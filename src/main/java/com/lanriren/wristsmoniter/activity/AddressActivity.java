/*
 * Lets the user pick a province, city and district on three linked wheels fed from a JSON asset
 * shaped {province:{city:[district,...]}}. The province wheel is filled once. A change on the
 * province wheel refills both cities and districts, and a change on the city wheel refills
 * districts; each level reads the current item of the wheels above it. Confirm writes the three
 * current names to MyApplication and closes the screen.
 */
package com.lanriren.wristsmoniter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.application.MyApplication;
import com.lanriren.wristsmoniter.wheelview.ArrayWheelAdapter;
import com.lanriren.wristsmoniter.wheelview.OnWheelChangedListener;
import com.lanriren.wristsmoniter.wheelview.WheelView;
import com.lanriren.wristsmoniter.wheelview.WheelView_address;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 省市区选择。数据在assets/address.json：{省:{市:[区,...]}}
 */
public class AddressActivity extends Activity implements OnWheelChangedListener, View.OnClickListener{

	WheelView_address mProvince, mCity, mDistrict;
	/**
	 * The whole parsed asset, or an empty object when the read or the parse fails.
	 */
	JSONObject mAddress;
	/**
	 * Names shown on each wheel. Each array is rebuilt together with its wheel's adapter, so a
	 * wheel's current item indexes straight into it.
	 */
	String[] mProvinces, mCities, mDistricts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		mProvince = (WheelView_address) findViewById(R.id.id_province);
		mCity = (WheelView_address) findViewById(R.id.id_city);
		mDistrict = (WheelView_address) findViewById(R.id.id_district);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		try {
			InputStream in = getAssets().open("address.json");
			byte[] buf = new byte[in.available()];
			in.read(buf);
			in.close();
			mAddress = new JSONObject(new String(buf, "UTF-8"));
		} catch (Exception e) {
			// Any exception while reading or parsing leaves an empty address tree rather than
			// ending onCreate.
			mAddress = new JSONObject();
		}
		// Provinces appear in the order the JSONObject keys iterator yields them.
		mProvinces = names(mAddress.keys());
		mProvince.setAdapter(new ArrayWheelAdapter<String>(mProvinces));
		for (WheelView_address wheel : new WheelView_address[] { mProvince, mCity, mDistrict }) {
			wheel.setVisibleItems(5);
			wheel.addChangingListener(this);
		}
		// Fills the city and district wheels for the initial province, so all three wheels have
		// content before any change event.
		updateCities();
	}

	private static String[] names(Iterator<String> keys) {
		List<String> list = new ArrayList<String>();
		while (keys.hasNext()) {
			list.add(keys.next());
		}
		return list.toArray(new String[list.size()]);
	}

	// 省变了，市跟着变
	private void updateCities() {
		// The cities are the keys of the selected province's object.
		mCities = names(mAddress.optJSONObject(mProvinces[mProvince.getCurrentItem()]).keys());
		mCity.setAdapter(new ArrayWheelAdapter<String>(mCities));
		updateDistricts();
	}

	// 市变了，区跟着变
	private void updateDistricts() {
		JSONArray districts = mAddress.optJSONObject(mProvinces[mProvince.getCurrentItem()])
				.optJSONArray(mCities[mCity.getCurrentItem()]);
		// Districts are copied by index with optString, so a non-string entry shows in its string
		// form.
		mDistricts = new String[districts.length()];
		for (int i = 0; i < mDistricts.length; i++) {
			mDistricts[i] = districts.optString(i);
		}
		mDistrict.setAdapter(new ArrayWheelAdapter<String>(mDistricts));
	}

	@Override
	public void onChanged(WheelView_address wheel, int oldValue, int newValue) {
		if (wheel == mProvince) {
			updateCities();
		} else if (wheel == mCity) {
			updateDistricts();
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
	}

	@Override
	public void onClick(View v) {
		MyApplication app = (MyApplication) getApplication();
		app.setProvince(mProvinces[mProvince.getCurrentItem()]);
		app.setCity(mCities[mCity.getCurrentItem()]);
		// Each of these arrays was rebuilt with its adapter, so the index matches the name the
		// wheel shows.
		app.setDistrict(mDistricts[mDistrict.getCurrentItem()]);
		finish();
	}
}
