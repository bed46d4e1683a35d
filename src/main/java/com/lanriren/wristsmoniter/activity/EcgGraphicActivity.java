/*
 * Fetches the user's latest ECG record in the background and replays it as a scrolling trace, one
 * second of samples per step. GetEcgInfoTask logs in, downloads the samples into ecg, and builds
 * ecgdisplay with 1500 zero samples in front of them. The play button posts algoRuntask to the
 * main-thread handler. Each run shifts ecgdisplay by 250 samples and, while playing, sends message
 * 1, which redraws and reposts the task one second later. The loop ends at the end of the data, on
 * a pause click, or when the activity stops.
 */
package com.lanriren.wristsmoniter.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.application.MyApplication;
import com.lanriren.wristsmoniter.data.AppSpData;
import com.lanriren.wristsmoniter.data.EcgData;
import com.lanriren.wristsmoniter.data.LoginInfo;
import com.lanriren.wristsmoniter.util.HttpUtil;
import com.lanriren.wristsmoniter.view.EcgGraphicView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class EcgGraphicActivity extends Activity {
	private EcgGraphicView ecgGraphic;
	private EcgDataSet ecgDataSet;
	private TextView tv;
	public GestureDetector detector;
	private static final int ITEM1 = Menu.FIRST + 1;
	private static final int ITEM2 = Menu.FIRST + 2;
	private static final int ITEM3 = Menu.FIRST + 3;
	private static final int ITEM4 = Menu.FIRST + 4;
	public Handler handler;
	private Runnable algoRuntask;
	private final float adcMax = 1024;
	/**
	 * Samples per second; each step shifts the display by this many samples, and updateGraphic
	 * uses it to space points in x.
	 */
	private final int freSample = 250;
	public static float ecg_yscale = 1.0f;
	public static float ecg_xscale = 1.0f;
	private int dataCursor = 1500; // the strip's 3000 points hold 1500 of padding and the record's first 1500 samples
	/**
	 * Set by the play button and cleared at end of data; while false, algoRuntask sends no
	 * message, so the loop ends.
	 */
	private boolean bPlaying = false;
	private Timer mTimer = null;
	private TimerTask mTaskPlay = null;
	private int mHeartBeat = 0;
	/**
	 * Set in onStop and cleared in onStart; while true, neither algoRuntask nor the handler
	 * schedules another step.
	 */
	private boolean stopFlag = false;
	private Button playerBtn;

	static {
		try {
			// If the native library fails to load, the error is only logged and the activity still
			// starts.
			System.loadLibrary("ecgalgo");
		} catch (Exception ex) {
			Log.e("test", "error");
		} catch (Throwable err) {
			Log.e("test", "err");
		}
	}

	/**
	 * Requires handler, which onCreate creates.
	 */
	private void sendAmessage(int num) {
		Message message = new Message();
		message.what = num;
		handler.sendMessage(message);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Started before the views are inflated. The task assigns ecg and ecgdisplay from its
		// worker thread, so ecgdisplay stays null until the data arrives.
		new GetEcgInfoTask().execute();
		setContentView(R.layout.pridalor_activity_ecggraphic);
		ecgGraphic = (EcgGraphicView) findViewById(R.id.ecg_graphic_View);
		tv = (TextView) findViewById(R.id.text_ecg_val_1);
		ecgDataSet = new EcgDataSet();
		// Created on the main thread, so it runs algoRuntask and refreshUI on the UI thread. That
		// makes the button background changes safe to do there.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Redraws the current window, then schedules the next one-second step unless the
				// activity has stopped.
				case 1:
					refreshUI();
					if (!stopFlag)
						postDelayed(algoRuntask, 1000);
					break;
				}
				super.handleMessage(msg);
			}
		};
		algoRuntask = new Runnable() {
			@Override
			public void run() {
				moveEcgDisplayDataOfOneSecond();
				if (!stopFlag) {
					// Once the samples run out, the flip turns bPlaying from true to false, so no
					// message is sent and playback halts with the play icon shown.
					if (ecgDataSet.isEndOfFile) {
						bPlaying = !bPlaying;
						playerBtn
								.setBackgroundResource(R.drawable.btn_play_selected);
					}
					if (bPlaying)
						sendAmessage(1);
				}
			}
		};
		playerBtn = (Button) findViewById(R.id.btn_play);
		playerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ecgdisplay == null)
					return; // no record yet, or none came
				// Pausing removes any pending step. Resuming schedules one after a second, which
				// restarts the chain.
				if (bPlaying) {
					playerBtn.setBackgroundResource(R.drawable.btn_play_selected);
					handler.removeCallbacks(algoRuntask);
				} else {
					playerBtn.setBackgroundResource(R.drawable.btn_pause_selected);
					handler.postDelayed(algoRuntask, 1000);
				}
				bPlaying = !bPlaying;
			}
		});

	}

	@Override
	protected void onDestroy() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTaskPlay != null) {
			mTaskPlay.cancel();
			mTaskPlay = null;
		}
		ecgGraphic.x = null;
		ecgGraphic.y = null;
		super.onDestroy();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, ITEM1, 0, getString(R.string.common_YZOOMIN)).setIcon(
				R.drawable.zoom_in);
		menu.add(0, ITEM2, 0, getString(R.string.common_YZOOMOUT)).setIcon(
				R.drawable.zoom_out);
		menu.add(0, ITEM3, 0, getString(R.string.common_XZOOMIN)).setIcon(
				R.drawable.zoom_in);
		menu.add(0, ITEM4, 0, getString(R.string.common_XZOOMOUT)).setIcon(
				R.drawable.zoom_out);
		return true;
	}

	// Converts the displayed samples into view coordinates
	private void updateGraphic() {
		// Reads the first 3000 entries of ecgdisplay and writes the view's x and y arrays. All
		// three must hold at least 3000 entries.
		for (int i = 0; i < 3000; i++) {
			float y = ecgdisplay[i];
			ecg_yscale = 1;
			ecg_xscale = 1;
			// With both scales at 1, this is y * 1920 / 51200 = y * 0.0375. A sample of 512 gives
			// 19.2, drawn at 192 - 19.2 = 172.8, so larger samples are drawn higher.
			y = 4 * 480 * y * ecg_yscale / 51200;
			ecgGraphic.y[i] = 192 - y;
			// x = i * 160 / 250 = i * 0.64. One second of 250 samples spans 160 units, and index
			// 2999 lands at 1919.36.
			ecgGraphic.x[i] = i * 32 * 5 * ecg_xscale / freSample;
		}
	}

	public void refreshUI() {
		updateGraphic();
		// When mHeartBeat equals 0xff, the previous text stays.
		if (mHeartBeat != 0xff)
			tv.setText(Integer.toString(mHeartBeat));
		ecgGraphic.postInvalidate();
	}

	int[] ecgdisplay;

	// Shifts the display buffer by one second (250 samples)
	public boolean moveEcgDisplayDataOfOneSecond() {
		// Shifts the whole buffer left by 250 samples, dropping the oldest second.
		for (int i = freSample; i < ecgdisplay.length; i++)
			ecgdisplay[i - freSample] = ecgdisplay[i];
		for (int i = ecgdisplay.length - freSample; i < ecgdisplay.length; i++) {
			// If the record ends partway, the remaining tail slots keep the values they held after
			// the shift, and isEndOfFile stops further playback. Otherwise each call consumes 250
			// samples: cursor 1500 becomes 1750.
			if (dataCursor >= ecg.length) {
				ecgDataSet.isEndOfFile = true;
				return true;
			}
			ecgdisplay[i] = ecg[dataCursor++];
		}

		return true;
	}

	class EcgDataSet {
		public int dataOffset;
		public boolean isEndOfFile = false;
	}

	/**
	 * Writes targets high byte first when targets has length 2. For example, 0x1234 gives {0x12,
	 * 0x34}.
	 */
	public void shortToByteArray(short s, byte[] targets) {
		int mask = 0xff;
		for (int i = 0; i < 2; ++i)
			targets[i] = (byte) ((s >>> (8 * (targets.length - 1 - i))) & mask);
	}

	/**
	 * Reads b[0] as the low byte and b[1] as the high byte. For example, {0x34, 0x12} gives
	 * 0x1234.
	 */
	public short getShort(byte[] b) {
		return (short) (((b[1] << 8) | b[0] & 0xff));
	}

	private int[] ecg;

	private class GetEcgInfoTask extends AsyncTask<Void, Void, EcgData> {

		@Override
		protected EcgData doInBackground(Void... params) {
			MyApplication myApp = (MyApplication) getApplication();
			LoginInfo loginfo = AppSpData.getLoginInfo();
			List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
			paramList
					.add(new BasicNameValuePair("username", loginfo
							.getUsername()));
			paramList
					.add(new BasicNameValuePair("password", loginfo
							.getPassword()));
			JSONObject json = HttpUtil.doPostAndGetJSONObject(
					"https://health-server.example/user/login", paramList, myApp.getHttpClient());

			json = HttpUtil.doGetAndGetJSONObject("http://health-server.example/ecg/last",
					myApp.getHttpClient());
			EcgData info = new EcgData();
			try {
				JSONArray ja = json.getJSONArray("data");
				String time = json.getString("time");
				String fs = json.getString("fs");
				info.setData(ja);
				info.setFs(fs);
				info.setTime(time);
				EcgGraphicActivity.this.ecg = info.getData();
				int l = ecg.length;
				// The display buffer is the record plus 1500 leading zeros. A record of 2000
				// samples gives 3500 entries: 0–1499 are zero and 1500–3499 are ecg[0..1999].
				ecgdisplay = new int[l + 1500];
				for (int i = 0; i < l + 1500; i++) {
					if (i < 1500)
						ecgdisplay[i] = 0;
					else
						ecgdisplay[i] = ecg[i - 1500];
				}
				Log.e("eesecglength", ecg.length + "");
				Log.e("ecgdata", ecg.toString());

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// After a JSONException, info is still returned, but its fields and ecgdisplay may be
			// unset.
			return info;

		}

		@Override
		protected void onPostExecute(EcgData info) {
			// Reassigns ecg on the main thread from the same EcgData the worker already read.
			ecg = info.getData();

		}

	}

	public float distance_y = 0;
	public float distance_x = 0;

	@Override
	protected void onStart() {
		super.onStart();
		// Only clears the flag; a step loop stopped by onStop resumes only through the play
		// button.
		stopFlag = false;
	}

	@Override
	protected void onStop() {
		stopFlag = true;
		super.onStop();
	}

}
