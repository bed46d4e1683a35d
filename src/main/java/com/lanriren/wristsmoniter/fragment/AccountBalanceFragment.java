/*
 * Shows the account balance and remaining SMS count from the locally stored AccountInfo, and opens
 * the recharge, SMS record or recharge record screen when the matching item is tapped. The values
 * are read once, in onCreateView, so later changes to the stored account info appear only when the
 * view is made again.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.activity.RechargeActivity;
import com.lanriren.wristsmoniter.activity.RechargeRecordActivity;
import com.lanriren.wristsmoniter.activity.SmsRecordActivity;
import com.lanriren.wristsmoniter.data.AccountInfo;
import com.lanriren.wristsmoniter.data.AppSpData;

/**
 * 账户余额界面
 */
public class AccountBalanceFragment extends Fragment implements View.OnClickListener {

	FragmentManager manager;

	LinearLayout id_sms;

	TextView id_rechargeList;
	TextView id_recharge;
	private TextView tv_left_sms, tv_balance;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		// Inflating with no parent means the root's layout params from the XML are not applied;
		// the SuppressLint above silences the warning about this.
		View balanceView = inflater.inflate(R.layout.fragment_accountbalance, null);

		// Read once here; a newer balance saved later by another screen does not refresh these
		// TextViews.
		AccountInfo info = AppSpData.getAccountInfo();

		tv_left_sms = (TextView) balanceView.findViewById(R.id.id_left_sms);
		tv_balance = (TextView) balanceView.findViewById(R.id.id_balance);

		id_recharge = (TextView) balanceView.findViewById(R.id.id_recharge);

		id_rechargeList = (TextView) balanceView.findViewById(R.id.id_rechargeList);

		id_recharge.setOnClickListener(this);
		id_rechargeList.setOnClickListener(this);

		// Concatenating with an empty string turns the value into text, so setText is given a
		// CharSequence and not an int that Android would treat as a resource id.
		tv_balance.setText(info.getBalance() + "");
		tv_left_sms.setText("" + info.getLeft_sms());

		id_sms = (LinearLayout) balanceView.findViewById(R.id.id_sms);
		id_sms.setOnClickListener(this);

		return balanceView;

	}

	@Override
	public void onClick(View v) {
		// The three listeners set in onCreateView are routed by view id; each case starts one
		// activity with no extras.
		switch (v.getId()) {
		case R.id.id_recharge:
			Intent recharge = new Intent(getActivity(), RechargeActivity.class);
			startActivity(recharge);
			break;
		case R.id.id_sms:
			Intent smsRecord = new Intent(getActivity(), SmsRecordActivity.class);
			startActivity(smsRecord);
			break;
		case R.id.id_rechargeList:
			Intent rechargeRecord = new Intent(getActivity(), RechargeRecordActivity.class);
			startActivity(rechargeRecord);
			break;
		default:
			break;
		}
	}
}
