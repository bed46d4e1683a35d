/*
 * Shows the full text of one notice, which NoticeActivity passes in under the "msg" extra when a
 * message is tapped.
 */
package com.lanriren.wristsmoniter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanriren.wristsmoniter.R;

public class NoticeContentActivity extends Activity implements View.OnClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noticecontent);
		// Expects extras on the intent; getExtras() returns null for an intent started without
		// any.
		String msg=this.getIntent().getExtras().getString("msg");
		
		TextView notice=(TextView) findViewById(R.id.noticecontent);
		notice.setText(msg);
	}
	
	public void onClick(View v) {
		
	}
}
