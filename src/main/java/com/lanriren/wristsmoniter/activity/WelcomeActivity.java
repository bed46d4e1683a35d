/*
 * Splash screen that fades the welcome image in from transparent to opaque over 3000 ms. A Timer
 * set just before fires MyTask after the same 3000 ms to open HomePage, so the fade ends as the
 * next screen starts.
 */
package com.lanriren.wristsmoniter.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.lanriren.wristsmoniter.R;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		Timer timer = new Timer();
        timer.schedule(new MyTask(), 3000);
        
        ImageView iv=(ImageView)findViewById(R.id.welcome);
        ObjectAnimator obj_x = ObjectAnimator.ofFloat(iv, "alpha", 0f, 1f);
        obj_x.setDuration(3000);
        obj_x.start();
	}


	/**
	 * Runs on the Timer's own thread, not the UI thread; finish() closes the splash so Back does
	 * not return to it.
	 */
	private class MyTask extends TimerTask {

		@Override
		public void run() {
			Intent intent=new Intent(WelcomeActivity.this, HomePage.class);
			startActivity(intent);
			finish();
		}
	}
  
}
