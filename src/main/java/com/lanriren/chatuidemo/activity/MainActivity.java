/*
 * Takes the IM account from the launching intent's "username" and "psw" extras, or from the IM
 * login saved in AppSpData when "username" is absent, and stores it on MyApplication. It then
 * lists the nickname of each saved IM friend, one plain line per friend. An optional "toChater"
 * extra replaces the title text.
 */
package com.lanriren.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.application.MyApplication;
import com.lanriren.wristsmoniter.data.AppSpData;
import com.lanriren.wristsmoniter.data.IMLoginInfo;
import com.lanriren.wristsmoniter.data.ImFriend;

import java.util.ArrayList;
import java.util.List;

/**
 * 社交圈：用IM账号登录，列出IM好友
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		MyApplication app = (MyApplication) getApplication();
		String username = getIntent().getStringExtra("username");
		String psw = getIntent().getStringExtra("psw");
		// Only a missing username triggers the fallback, and then psw is also replaced by the
		// saved password, even when the intent carried one.
		if (username == null) {
			IMLoginInfo info = AppSpData.getIMLoginInfo();
			username = info.getImUsername();
			psw = info.getImPassword();
		}
		app.setUserName(username);
		app.setPassword(psw);

		String toChater = getIntent().getStringExtra("toChater");
		if (toChater != null) {
			((TextView) findViewById(R.id.title)).setText(toChater);
		}
		List<String> names = new ArrayList<String>();
		for (ImFriend friend : AppSpData.getImfriendInfo()) {
			names.add(friend.getNickname());
		}
		((ListView) findViewById(R.id.list)).setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names));
	}
}
