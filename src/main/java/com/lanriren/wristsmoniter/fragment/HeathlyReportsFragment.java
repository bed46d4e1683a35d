/*
 * Shows the health report menu as six MyPressView buttons and opens a report activity for the
 * tapped one. onCreateView finds every button and registers this fragment as the listener for all
 * six. onClick picks the target by view id. Only the ECG, blood pressure and comprehensive
 * evaluation ids have a case, so taps on any other registered button do nothing.
 */
package com.lanriren.wristsmoniter.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.activity.BloodpressureReportActivity;
import com.lanriren.wristsmoniter.activity.ComprehensiveEvaluationActivity;
import com.lanriren.wristsmoniter.activity.EcgReportActivity;
import com.lanriren.wristsmoniter.view.MyPressView;

/**
 * 健康报告界面
 */
public class HeathlyReportsFragment extends Fragment implements View.OnClickListener {

	FragmentManager manager;

	private MyPressView mButton_ecg, button_healthFragment_comprehensiveEvaluation;
	private MyPressView mButton_bloodpressure;
	private MyPressView mButton_oxygen;
	private MyPressView mButton_temperature;
	private MyPressView mButton_pressure;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		// No parent is passed, so the root's XML layout params are not applied; the lint warning
		// is suppressed above.
		View healthyView = inflater.inflate(R.layout.fragment_healthyreports, null);

		// The casts require these ids to be MyPressView in the layout; a different view type
		// throws ClassCastException.
		mButton_ecg = (MyPressView) healthyView.findViewById(R.id.button_healthReport_ecg);
		mButton_bloodpressure = (MyPressView) healthyView.findViewById(R.id.button_healthReport_bloodpressure);
		mButton_oxygen = (MyPressView) healthyView.findViewById(R.id.button_healthFragment_oxygen);
		mButton_temperature = (MyPressView) healthyView.findViewById(R.id.button_healthFragment_temperature);
		mButton_pressure = (MyPressView) healthyView.findViewById(R.id.button_healthFragment_pressure);
		button_healthFragment_comprehensiveEvaluation = (MyPressView) healthyView
				.findViewById(R.id.button_healthFragment_comprehensiveEvaluation);

		manager = getActivity().getSupportFragmentManager();
		mButton_ecg.setOnClickListener(this);
		mButton_bloodpressure.setOnClickListener(this);
		mButton_oxygen.setOnClickListener(this);
		mButton_temperature.setOnClickListener(this);
		mButton_pressure.setOnClickListener(this);
		// Every button is registered, but only ids with a case in onClick open a screen.
		button_healthFragment_comprehensiveEvaluation.setOnClickListener(this);

		return healthyView;
	}

	@Override
	public void onClick(View v) {
		// Dispatch by id: each handled case starts one activity with a bare Intent, and all other
		// ids fall into default.
		switch (v.getId()) {
		case R.id.button_healthReport_bloodpressure:
			Intent bloodpressure = new Intent(getActivity(), BloodpressureReportActivity.class);
			startActivity(bloodpressure);
			break;
		case R.id.button_healthReport_ecg:
			Intent ecg = new Intent(getActivity(), EcgReportActivity.class);
			startActivity(ecg);
			break;
		case R.id.button_healthFragment_comprehensiveEvaluation:
			Intent cEvaluationnew = new Intent(getActivity(), ComprehensiveEvaluationActivity.class);
			startActivity(cEvaluationnew);
			break;
		default:
			break;
		}
	}

}
