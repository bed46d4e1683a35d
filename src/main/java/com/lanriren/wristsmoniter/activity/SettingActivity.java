/*
 * Settings screen that shows its layout and handles only the back icon, which closes the activity.
 */
package com.lanriren.wristsmoniter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lanriren.wristsmoniter.R;

public class SettingActivity extends Activity implements View.OnClickListener{
	ImageView imageView_setting_back;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        
        imageView_setting_back=(ImageView) findViewById(R.id.imageView_setting_back);
        imageView_setting_back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Other views fall to default and are ignored, and the back icon is the only view given
		// this listener here.
		case R.id.imageView_setting_back:
			finish();
			break;
		default:
			break;
		}
	}

}
