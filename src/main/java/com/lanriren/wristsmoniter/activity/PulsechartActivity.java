/*
 * Plays back a recorded pulse-wave strip on an EcgGraphicView, one second at a time.
 * GetPulseWaveInfoTask logs in with stored credentials. It then fetches a record (the latest, the
 * latest of a picked date, or the next or previous one relative to the current id) and fills ecg
 * and the zero-padded ecgdisplay buffer. The play button posts algoRuntask, which shifts the
 * buffer by 250 samples and, while playing, sends message 1. The handler then redraws through
 * refreshUI and reposts the task a second later, so the loop runs on the main thread until it is
 * paused, the data ends or onStop sets stopFlag.
 */
package com.lanriren.wristsmoniter.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.application.MyApplication;
import com.lanriren.wristsmoniter.data.AppSpData;
import com.lanriren.wristsmoniter.data.LoginInfo;
import com.lanriren.wristsmoniter.data.PulsewaveInfo;
import com.lanriren.wristsmoniter.data.UserInfo;
import com.lanriren.wristsmoniter.util.HttpUtil;
import com.lanriren.wristsmoniter.view.CircleImageView;
import com.lanriren.wristsmoniter.view.EcgGraphicView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PulsechartActivity extends Activity implements OnClickListener {
	/**
	 * Measured size of the graph view, written by the pre-draw listener; heigh/2 is the baseline
	 * that updateGraphic draws around.
	 */
	public static int heigh;
	public static int width;

	static {
		// A load failure such as UnsatisfiedLinkError is an Error, so only the Throwable branch
		// catches it; either way it is just logged and the activity still starts.
		try {
			System.loadLibrary("ecgalgo");
		} catch (Exception e) {
			Log.e("test", "error");
		} catch (Throwable e) {
			Log.e("test", "err");
		}
	}

	public static float ecg_yscale = 1;
	public static float ecg_xscale = 1;
	private final float adcMax = 1024.0f;
	/**
	 * Samples per second: one playback step shifts this many samples, and updateGraphic divides x
	 * by it.
	 */
	private final int freSample = 250;
	/**
	 * Index into ecg of the next sample to append; onPostExecute sets it to 1500 for each new
	 * record.
	 */
	private int dataCursor = 0;
	private Button playerBtn;
	private EcgGraphicView ecgGraphic;
	private boolean bPlaying = false;
	private Timer mTimer = null;
	private TimerTask mTaskPlay = null;
	private int mHeartBeat = 0;
	/**
	 * Set in onStop and cleared in onStart; while it is set, neither the handler nor algoRuntask
	 * schedules another step, which ends the loop.
	 */
	private boolean stopFlag = false;
	private Runnable algoRuntask;
	private EcgDataSet ecgDataSet;
	public Handler handler;
	TextView editText_choosetime;
	CircleImageView imageView_protrait;
	public double scale;
	/**
	 * Playback buffer of 1500 zeros followed by the whole record; updateGraphic draws its first
	 * 3000 entries.
	 */
	int[] ecgdisplay;
	private int[] ecg;
	int dayFlag = 0;
	String id = null;
	boolean not_draw;
	public GestureDetector detector;
	public float distance_y = 0;
	public float distance_x = 0;
	TextView textView_username;
	String date;

	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses dayFlag 0, so the default branch fetches the latest record.
		new GetPulseWaveInfoTask().execute();
		setContentView(R.layout.activity_pulsechart);
		editText_choosetime = (TextView) findViewById(R.id.editText_choosetime);
		ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
		imageView_left.setOnClickListener(this);
		ImageView imageView_right = (ImageView) findViewById(R.id.imageView_right);
		imageView_right.setOnClickListener(this);

		ImageView imageView_pulse_back = (ImageView) findViewById(R.id.imageView_pulse_back);
		imageView_pulse_back.setOnClickListener(this);

		UserInfo userInfo = AppSpData.getUserInfo();

		textView_username = (TextView) findViewById(R.id.textView_username);
		textView_username.setText(userInfo.getNickname());

		Calendar cd = Calendar.getInstance();
		imageView_protrait = (CircleImageView) findViewById(R.id.imageView_protrait);
		MyApplication.imageLoader.displayImage(
				"http://www.health-server.example/avatar/" + userInfo.getUserId(),
				imageView_protrait, MyApplication.options);
		editText_choosetime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new DatePickerDialog(PulsechartActivity.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// DatePicker months are zero-based, so only monthOfYear 0-8 gets a
								// leading zero (monthOfYear 3 is written as "04"); the day is
								// never padded.
								if (monthOfYear >= 9) {
									editText_choosetime.setText(year + "-"
											+ (monthOfYear + 1) + "-" + dayOfMonth);
								} else {
									editText_choosetime.setText(year + "-" + "0"
											+ (monthOfYear + 1) + "-" + dayOfMonth);
								}

								// The chosen date string is stored as id and sent as the date
								// parameter with dayFlag 3, which asks for that day's latest
								// record.
								id = editText_choosetime.getText().toString();
								new GetPulseWaveInfoTask(id, 3).execute();
							}
						}, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH),
						cd.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		ecgGraphic = (EcgGraphicView) findViewById(R.id.ecg_graphic_View);
		ecgDataSet = new EcgDataSet();
		handler = new Handler() {

			// Message 1 comes only from algoRuntask while playing; after the redraw, the next step
			// is posted one second later unless the activity has stopped.
			public void handleMessage(Message msg) {
				switch (msg.what) {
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
					// When the shift ran out of samples, bPlaying flips back to paused and the
					// play icon returns; that same tick then sends no message, which ends the
					// loop.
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
		playerBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pausing removes any pending step; resuming posts the first step one second
				// later. bPlaying is flipped afterwards, so it then matches the new state.
				if (bPlaying) {
					playerBtn
							.setBackgroundResource(R.drawable.btn_play_selected);
					handler.removeCallbacks(algoRuntask);
				} else {
					playerBtn
							.setBackgroundResource(R.drawable.btn_pause_selected);
					handler.postDelayed(algoRuntask, 1000);
				}
				bPlaying = !bPlaying;
			}
		});
		ViewTreeObserver observer = ecgGraphic.getViewTreeObserver();
		// 获得屏幕图层及宽度
		observer.addOnPreDrawListener(new OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				not_draw = true;
				width = ecgGraphic.getMeasuredWidth();
				heigh = ecgGraphic.getMeasuredHeight();
				// Runs before every draw, so the values follow size changes; for example, a
				// 798-pixel-tall view gives a scale of 2.0. Returning true lets the draw go ahead.
				scale = heigh / 399.0;
				not_draw = false;
				return true;
			}
		});
	}

	private void sendAmessage(int num) {
		// Going through the handler makes refreshUI run on the main thread, where the handler was
		// created in onCreate.
		Message message = new Message();
		message.what = num;
		handler.sendMessage(message);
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

	
	/**
	 * Ids for the four zoom items added in onCreateOptionsMenu, offset from Menu.FIRST so that
	 * they stay distinct.
	 */
	private static final int ITEM1 = Menu.FIRST + 1;
	private static final int ITEM2 = Menu.FIRST + 2;
	private static final int ITEM3 = Menu.FIRST + 3;
	private static final int ITEM4 = Menu.FIRST + 4;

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

	/**
	 * Holds the end-of-data flag: moveEcgDisplayDataOfOneSecond sets it when ecg is exhausted,
	 * algoRuntask reads it, and a new record clears it.
	 */
	class EcgDataSet {
		public int dataOffset;
		public boolean isEndOfFile = false;

		public EcgDataSet() {
		}
	}

	private void updateGraphic() {
		if (ecgdisplay != null) {

			float y = 0;
			// Draws 3000 points, so ecgdisplay must hold at least that many entries and the view's
			// x and y arrays at least 3000 slots.
			for (int i = 0; i < 3000; i++) {
				y = ecgdisplay[i];
				ecg_yscale = 1.5f;
				ecg_xscale = 1f;
				// Sample to pixel offset is sample*1600*1.5/(80*1024); for example, 512 gives 15,
				// which is plotted 15 pixels above the centre. x is i*160/250, or 0.64 px per
				// sample, so index 2999 lands near 1919.
				y = y * 1600 * ecg_yscale / (80 * adcMax);
				ecgGraphic.y[i] = heigh / 2 - y;
				ecgGraphic.x[i] = i * 32 * 5 * ecg_xscale
						/ freSample;
			}
		}
	}

	public void refreshUI() {
		
		updateGraphic();

		// The redraw is skipped only when mHeartBeat is 255; postInvalidate queues it on the view.
		if (mHeartBeat != 255)
			ecgGraphic.postInvalidate();
	}

	public boolean moveEcgDisplayDataOfOneSecond() {
		if (ecgdisplay != null) {
			int i;
			// Drops the oldest 250 samples by shifting everything left, then refills the last 250
			// slots from ecg starting at dataCursor.
			for (i = freSample; i < ecgdisplay.length; i++) {
				ecgdisplay[i - freSample] = ecgdisplay[i];
			}
			for (i = ecgdisplay.length - freSample; i < ecgdisplay.length; i++) {
				// Once ecg is null or used up, this sets the end flag and returns at once, and the
				// remaining tail slots keep their shifted values. The method returns false only
				// when there is no buffer.
				if (ecg == null || dataCursor >= ecg.length) {
					this.ecgDataSet.isEndOfFile = true;
					return true;
				}
				ecgdisplay[i] = ecg[this.dataCursor++];
			}
			return true;
		} else
			return false;
	}

	public void shortToByteArray(short s, byte[] targets) {
		// With a two-byte target the high byte goes first: i=0 shifts by 8 and i=1 by 0, so 0x1234
		// becomes {0x12, 0x34}.
		for (int i = 0; i < 2; i++) {
			int offset = (targets.length - 1 - i) * 8;
			targets[i] = (byte) ((s >>> offset) & 0xff);
		}
	}

	public short getShort(byte[] b) {
		// Reads b[1] as the high byte and b[0] as the low one, so {0x34, 0x12} gives 0x1234;
		// masking b[0] keeps its sign bits out of the high byte.
		return (short) ((b[1] << 8) | b[0] & 0xff);
	}

	@Override
	protected void onStop() {
		stopFlag = true;
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
		stopFlag = false;
	}

	/**
	 * 获取脉搏波实体
	 * 
	 */
	private class GetPulseWaveInfoTask extends
	AsyncTask<Void, Void, PulsewaveInfo> {

		String currId;

		int dayFlag;

		public GetPulseWaveInfoTask() {
		}

		public GetPulseWaveInfoTask(String currId, int dayFlag) {
			this.currId = currId;
			this.dayFlag = dayFlag;
		}
		
		@Override
		protected PulsewaveInfo doInBackground(Void... params) {
			// The login with the stored username and password comes first on the shared
			// HttpClient; the record request is made only if that call returns JSON, and otherwise
			// an empty info is returned.
			MyApplication myApp = (MyApplication) getApplication();
			LoginInfo loginfo = AppSpData.getLoginInfo();
			PulsewaveInfo info = new PulsewaveInfo();

			List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
			paramList.add(new BasicNameValuePair("username", loginfo
					.getUsername()));
			paramList.add(new BasicNameValuePair("password", loginfo
					.getPassword()));
			JSONObject j = HttpUtil.doPostAndGetJSONObject(
					"https://www.health-server.example/user/login", paramList,
					myApp.getHttpClient());
			if (j != null) {
				JSONObject json;
				// dayFlag picks the query: 1 asks for the record after currId, 2 for the one
				// before it, 3 for the latest of the date in currId, and any other value for the
				// overall latest.
				switch (dayFlag) {
				case 1:
					List<BasicNameValuePair> paramIdn = new ArrayList<BasicNameValuePair>();
					paramIdn.add(new BasicNameValuePair("curr-id", currId));
					json = HttpUtil.doPostAndGetJSONObject(
							"http://www.health-server.example/pulse-wave/next",
							paramIdn, myApp.getHttpClient());
					break;
				case 2:
					List<BasicNameValuePair> paramIdp = new ArrayList<BasicNameValuePair>();
					paramIdp.add(new BasicNameValuePair("curr-id", currId));
					json = HttpUtil.doPostAndGetJSONObject(
							"http://www.health-server.example/pulse-wave/previous",
							paramIdp, myApp.getHttpClient());
					break;
				case 3:
					List<BasicNameValuePair> paramIdd = new ArrayList<BasicNameValuePair>();
					paramIdd.add(new BasicNameValuePair("date", currId));
					json = HttpUtil.doPostAndGetJSONObject(
							"http://www.health-server.example/pulse-wave/day-last",
							paramIdd, myApp.getHttpClient());
					break;
				default:
					json = HttpUtil.doGetAndGetJSONObject(
							"http://www.health-server.example/pulse-wave/last",
							myApp.getHttpClient());
					break;
				}
				if (json != null) {
					JSONArray ja;
					try {
						ja = json.getJSONArray("data");
						String time = json.getString("time");
						// date and id are set on the activity from the background thread; id
						// anchors the next and previous arrows, and onPostExecute shows date.
						date=time;
						String fs = json.getString("fs");
						id = json.getString("id");
						info.setData(ja);
						info.setFs(fs);
						info.setTime(time);
						info.setId(id);
						
						ecg = info.getData();
						
						// 1500 leading zero samples before the recorded data
						int l=ecg.length;
						// For example, a 5000-sample record gives a 6500-entry buffer in which
						// indices 0-1499 are 0 and 1500-6499 hold ecg[0..4999].
						ecgdisplay = new int[l+1500];
						for (int i = 0; i < l+1500; i++) {
							if (i < 1500) {
								ecgdisplay[i] = 0;
							}else{
								ecgdisplay[i] = ecg[i - 1500];
							}
						}
						Log.e("eesecglength", ecg.length+"");
						Log.e("ecgdata",ecg.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			return info;
		}
		@Override
		protected void onPostExecute(PulsewaveInfo info) {
			// ecg is null when nothing was fetched, which shows the retry toast; date then keeps
			// its previous value.
			ecg = info.getData();
			dataCursor = 1500; // the strip's 3000 points hold 1500 of padding and the record's first 1500 samples
			ecgDataSet.isEndOfFile = false;
			if(ecg==null)
				Toast.makeText(getApplicationContext(), "暂时未取到数据，请退出重试", Toast.LENGTH_SHORT).show();
			editText_choosetime = (TextView) findViewById(R.id.editText_choosetime);
			editText_choosetime.setText(date);
		}

	}

	@Override
	public void onClick(View v) {
		// The arrows step relative to the current record's id: right asks for the next record and
		// left for the previous one.
		switch (v.getId()) {
		case R.id.imageView_right:
			new GetPulseWaveInfoTask(id, 1).execute();
			break;
		case R.id.imageView_left:
			new GetPulseWaveInfoTask(id, 2).execute();
			break;
		case R.id.imageView_pulse_back:
			this.finish();
			break;
		default:
			break;
		}
	}
}
