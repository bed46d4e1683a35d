/*
 * Shows a grid of six MyPressView buttons for the health data screens, each opening its own
 * activity. onCreateView finds the buttons and registers this fragment as their single click
 * listener. onClick then picks the activity from the id of the tapped view. Adding a screen means
 * adding a view to the layout, a listener registration and a case in onClick.
 */
package com.lanriren.wristsmoniter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.activity.BloodpressureActivity;
import com.lanriren.wristsmoniter.activity.EcgActivity;
import com.lanriren.wristsmoniter.activity.HeartrateActivity;
import com.lanriren.wristsmoniter.activity.MapActivity;
import com.lanriren.wristsmoniter.activity.PulseActivity;
import com.lanriren.wristsmoniter.activity.PulsechartActivity;
import com.lanriren.wristsmoniter.view.MyPressView;

/**
 * 健康数据显示界面
 */
public class DataDisplayFragment extends Fragment implements View.OnClickListener {

	FragmentManager manager;

	private MyPressView mButton_ecg, mButton_pulsechart;
	private MyPressView mButton_pulse;
	private MyPressView mButton_heartrate;
	private MyPressView mButton_bloodpressure;
	private MyPressView mButton_location;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		
		// No parent is passed, so the root's XML layout params are not applied.
		View healthyView = inflater.inflate(R.layout.fragment_showdata, null);
		// Each cast assumes the layout declares the view as MyPressView; any other type throws
		// ClassCastException when the view is created.
		mButton_ecg = (MyPressView) healthyView.findViewById(R.id.button_datadisplay_ecg);
		mButton_pulse = (MyPressView) healthyView.findViewById(R.id.button_datadisplay_pulse);
		mButton_heartrate = (MyPressView) healthyView.findViewById(R.id.button_datadisplay_heartrate);
		mButton_bloodpressure = (MyPressView) healthyView.findViewById(R.id.button_datadisplay_bloodpressure);
		mButton_location = (MyPressView) healthyView.findViewById(R.id.button_datadisplay_location);
		mButton_pulsechart = (MyPressView) healthyView.findViewById(R.id.button_datadisplay_pulsechart);
		// getActivity() is non-null here because onCreateView runs only while the fragment is
		// attached.
		manager = getActivity().getSupportFragmentManager();
		// All six buttons share this listener, so the dispatch in onClick must have a case for
		// each id that should react.
		mButton_ecg.setOnClickListener(this);
		mButton_pulse.setOnClickListener(this);
		mButton_heartrate.setOnClickListener(this);
		mButton_bloodpressure.setOnClickListener(this);
		mButton_location.setOnClickListener(this);
		mButton_pulsechart.setOnClickListener(this);
		return healthyView;
	}

	@Override
	public void onClick(View v) {
		// Each id maps to exactly one activity started with a bare Intent; an id with no case
		// reaches default and is ignored.
		switch (v.getId()) {
		case R.id.button_datadisplay_ecg:
			Intent ecg = new Intent(getActivity(), EcgActivity.class);
			startActivity(ecg);
			break;
		case R.id.button_datadisplay_pulsechart:
			Intent pulsechart = new Intent(getActivity(), PulsechartActivity.class);
			startActivity(pulsechart);
			break;
		case R.id.button_datadisplay_heartrate:
			Intent heartrate = new Intent(getActivity(), HeartrateActivity.class);
			startActivity(heartrate);
			break;
		case R.id.button_datadisplay_bloodpressure:
			Intent bloodpressure = new Intent(getActivity(), BloodpressureActivity.class);
			startActivity(bloodpressure);
			break;
		case R.id.button_datadisplay_pulse:
			Intent pulse = new Intent(getActivity(), PulseActivity.class);
			startActivity(pulse);
			break;
		case R.id.button_datadisplay_location:
			Intent location = new Intent(getActivity(), MapActivity.class);
			startActivity(location);
			break;
		default:
			break;
		}
	}
}
