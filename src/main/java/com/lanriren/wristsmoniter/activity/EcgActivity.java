/*
 * Fetches an ECG record from a server and plays it back as a scrolling trace, moving the strip one
 * second (250 samples) each step. GetEcgInfoTask first logs in, then asks for the latest, next,
 * previous or a given day's record. On the UI thread it sets up ecg, ecgdisplay and dataCursor.
 * Pressing play posts algoRuntask on the handler after one second. The task shifts the strip and
 * sends message 1, and the handler redraws and posts the task again one second later. The loop
 * ends at the end of the data, on pause, or once onStop sets stopFlag.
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
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.application.MyApplication;
import com.lanriren.wristsmoniter.data.AppSpData;
import com.lanriren.wristsmoniter.data.EcgData;
import com.lanriren.wristsmoniter.data.LoginInfo;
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

public class EcgActivity extends Activity implements View.OnClickListener{
	/**
	 * Ids of the four zoom entries that onCreateOptionsMenu adds.
	 */
	private static final int ITEM1 = Menu.FIRST+1;
    private static final int ITEM2 = Menu.FIRST+2;
    private static final int ITEM3 = Menu.FIRST+3;
    private static final int ITEM4 = Menu.FIRST+4;
    /**
     * Written by the pre-draw listener from the graph view's measured size; updateGraphic uses
     * heigh to centre the trace vertically.
     */
    public static int width;
    public static int heigh;
    public static float ecg_yscale = 1.0f;
    public static float ecg_xscale = 1.0f;
    private Runnable algoRuntask;
    int dayFlag=0;
    String id=null;
    public GestureDetector detector;
	public float distance_y = 0;
    public float distance_x = 0;
    class EcgDataSet { 
        public int dataOffset;     //the offset of the ecgDisplay
        public boolean isEndOfFile = false;  
    }
    private final float adcMax = 1024.0f; //ecg wave value range
    /**
     * Samples per second: each playback step shifts the strip by this many samples, and
     * updateGraphic divides by it to space points along x.
     */
    private final int freSample =250; 
    private int ecg[];  
    private EcgDataSet ecgDataSet;
    /**
     * Index in ecg of the next sample to append to the strip's tail; reset to 1500 whenever a
     * record loads.
     */
    private int dataCursor = 0; 
    private boolean bPlaying = false;
    private Timer mTimer = null;  
    private TimerTask mTaskPlay = null;
    private Button playerBtn;
	private int mHeartBeat = 0;
	private EcgGraphicView ecgGraphic;
    int[] ecgdisplay;
    String date;
    boolean not_draw; 
    static {
        try {
            System.loadLibrary("ecgalgo");
        }
        catch (Exception e) {
            Log.e("test", "error");
         }
        catch (Throwable e) {
        	Log.e("test", "err");
        }

    }
    ImageView  imageView_ecg_back;
    TextView  textView_username,editText_choosetime;
    CircleImageView imageView_protrait;
    @SuppressLint("HandlerLeak")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        // The no-argument task leaves dayFlag at 0, so the first load requests the latest record.
        new GetEcgInfoTask().execute();
        setContentView(R.layout.activity_ecg);
        
        ecgGraphic = (EcgGraphicView) this.findViewById(R.id.ecg_graphic_View);
        imageView_ecg_back = (ImageView) findViewById(R.id.imageView_ecg_back);
		imageView_ecg_back.setOnClickListener(this);
		
		UserInfo info = AppSpData.getUserInfo();
		textView_username = (TextView) findViewById(R.id.textView_username);
		textView_username.setText(info.getNickname());
	
		final Calendar cd = Calendar.getInstance();
		editText_choosetime = (TextView) findViewById(R.id.editText_choosetime);
		
		ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
		imageView_left.setOnClickListener(this);
		
		ImageView imageView_right = (ImageView) findViewById(R.id.imageView_right);
		imageView_right.setOnClickListener(this);
		
        ecgDataSet = new EcgDataSet();
        imageView_protrait = (CircleImageView) findViewById(R.id.imageView_protrait);
        MyApplication.imageLoader.displayImage("http://www.ecg-cloud.example/avatar/"+info.getUserId(), imageView_protrait,MyApplication.options);
        
		//Add click Listener
		editText_choosetime.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0){
				new DatePickerDialog(EcgActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							public void onDateSet(DatePicker dp, int year,int month, int dayOfMonth) {
								// DatePicker months count from 0, so month >= 9 means a two-digit
								// month (e.g. 9 gives "10"); smaller months get a leading zero (2
								// gives "03"), while the day is never padded.
								if(month>=9){
									editText_choosetime.setText(new StringBuilder().append(year)
											.append("-").append(month+1).append("-")
											.append(dayOfMonth));	
								}else{
									editText_choosetime.setText(new StringBuilder().append(year)
											.append("-").append("0").append(month+1).append("-")
											.append(dayOfMonth));
								}
								
								id =editText_choosetime.getText().toString();
								// Flag 3 sends the chosen date as the "date" parameter; id briefly
								// holds that date string until the task replaces it with the
								// returned record's id.
								new GetEcgInfoTask(id,3).execute();
							}
						}, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH),
						cd.get(Calendar.DAY_OF_MONTH)).show();
			}
		}); 
		
		 // Created on the UI thread, so the redraw in handleMessage runs there; each message 1
		 // schedules the next step unless stopFlag is set.
		 handler = new Handler(){
				@Override
				public void handleMessage(Message message) {
					switch (message.what) {
					case 1:
						refreshUI();
						if(!stopFlag){
							this.postDelayed(algoRuntask, 1000);
						}									
						break;
					default:
						break;
					}
					super.handleMessage(message);
				}
			};
			
			algoRuntask = new Runnable() {
            	public void run() {
            		moveEcgDisplayDataOfOneSecond();
            		if(!stopFlag){
            			// When the data runs out, bPlaying is flipped and the play icon shown, so
            			// the check below sends no further message.
            			if(ecgDataSet.isEndOfFile){
                			bPlaying = !bPlaying;
                			playerBtn.setBackgroundResource(R.drawable.btn_play_selected);
            			}
            			if(bPlaying){
            				sendAmessage(1);
            			}
            		}
                	
                }  
            };
            
            ViewTreeObserver observer=ecgGraphic.getViewTreeObserver();
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
            {

    			@Override
    			public boolean onPreDraw() {
    				// Runs before every frame, so width, heigh and scale follow the view's current
    				// size; for example a height of 798 gives scale 2.0. Returning true lets the
    				// frame draw.
    				not_draw=true;
    				width =ecgGraphic.getMeasuredWidth();
    				heigh = ecgGraphic.getMeasuredHeight();
    				scale = (double)heigh/399;
    				not_draw = false;
    				return true;
    			}
            });
         
           
            playerBtn = (Button)findViewById(R.id.btn_play);
    		playerBtn.setOnClickListener(new View.OnClickListener() {  
    			public void onClick(View v) {  
    				// Pausing removes a pending step; resuming posts the first step one second
    				// later, after which the handler keeps the loop going.
    				if(bPlaying)
    				{
    					playerBtn.setBackgroundResource(R.drawable.btn_play_selected);
    					handler.removeCallbacks(algoRuntask);
    				}
    				else
    				{
    					playerBtn.setBackgroundResource(R.drawable.btn_pause_selected);
    					// start playback
    					handler.postDelayed(algoRuntask, 1000);
    				}
    				
    				bPlaying = !bPlaying;
    			}  
    		});  
			
       }
       
       public Handler handler;
       private void sendAmessage(int num)
       {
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
        // Drops the graph view's coordinate arrays when the activity is destroyed.
        ecgGraphic.x = null;
        ecgGraphic.y = null;
		super.onDestroy();
	}  
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        
        menu.add(0, ITEM1, 0, this.getString(R.string.common_YZOOMIN)).setIcon(R.drawable.zoom_in);
        menu.add(0, ITEM2, 0, this.getString(R.string.common_YZOOMOUT)).setIcon(R.drawable.zoom_out);
        menu.add(0, ITEM3, 0, this.getString(R.string.common_XZOOMIN)).setIcon(R.drawable.zoom_in);  
        menu.add(0, ITEM4, 0, this.getString(R.string.common_XZOOMOUT)).setIcon(R.drawable.zoom_out);
        
        return true;
    }

	public double scale;

    /**
     * Maps up to the first 3000 strip entries to screen points. The graph view's x and y arrays
     * must have at least that many slots. A sample value of 1000 gives 1600*1000*5.5/81920 - 50 ≈
     * 57.4, drawn at heigh/2 - 57.4. Its x is i*32*5*2/250 = 1.28*i. Both scale fields are set to
     * 5.5 and 2 on every point.
     */
    private void updateGraphic() {
    	if(ecgdisplay!=null)
    	{
    		for(int i =0; i<3000;i++)
    		{
    			if(i<ecgdisplay.length)
    			{
   
        			
        			float y =ecgdisplay[i];
        			ecg_yscale =(float) 5.5;
        			ecg_xscale = 2;
        			y= 1600*y*ecg_yscale/81920f-50;
        			
        			ecgGraphic.y[i]= heigh/2-y;
        			
        			ecgGraphic.x[i]= (i*32*5*ecg_xscale)/freSample;
    			}
    		}
    	}

    }
    
  
    
    public void refreshUI() {
    	updateGraphic();
    	// postInvalidate only schedules a redraw of the graph, so it can also be called from a
    	// thread other than the UI thread.
    	if(mHeartBeat != 0xff)
    		ecgGraphic.postInvalidate();

	}

	/**
	 * Shifts the whole strip left by freSample and refills its last freSample entries from ecg,
	 * starting at dataCursor. With a 5000-sample record the strip holds 6500 entries. The first
	 * step moves entries 250..6499 down to 0..6249 and fills 6250..6499 with ecg[1500..1749]. When
	 * ecg is null or used up partway, isEndOfFile is set and the rest of the tail keeps its old
	 * values. The method returns false only when no strip is loaded.
	 */
	public boolean moveEcgDisplayDataOfOneSecond()
    {
    	int i;
		if (ecgdisplay != null) {
			for (i = freSample; i < ecgdisplay.length; i++) {
				ecgdisplay[i - freSample] = ecgdisplay[i];
			}

			for (i = ecgdisplay.length - freSample; i < ecgdisplay.length; i++) {
				if (ecg == null || dataCursor >= ecg.length) {
					ecgDataSet.isEndOfFile = true;
					return true;
				}
				ecgdisplay[i] = ecg[dataCursor++];
			}
		}
		else
			return false;
		return true;
    }
    
    /**
     * Writes bytes from the high end by shift (targets.length-1-i)*8; with a two-byte target,
     * 0x1234 becomes {0x12, 0x34}.
     */
    public void shortToByteArray(short s, byte[] targets) {
		for (int i = 0; i < 2; i++) {
			int offset = (targets.length - 1 - i) * 8;
			targets[i] = (byte) ((s >>> offset) & 0xff);
		}
	}
    /**
     * Reads b[0] as the low byte and b[1] as the high byte, so {0x34, 0x12} gives 0x1234.
     */
    public short getShort(byte[] b){  
        return (short) ( (((int)b[1])<<8)|(((int)b[0])&0xff) );
	}

    /**
     * Set in onStop so the handler and runnable stop scheduling steps; onStart clears it but does
     * not restart playback.
     */
    private boolean stopFlag = false;
    protected void onStart(){
    	super.onStart();
    	stopFlag = false;
    }
    protected void onStop(){
    	stopFlag = true;
    	super.onStop();
    }
	
    private class GetEcgInfoTask extends AsyncTask<Void, Void, EcgData> {
    	String currId ;  
        int dayFlag ; 
        int[] display; // the new strip, handed to the UI thread in onPostExecute
		public GetEcgInfoTask(){}
    	public GetEcgInfoTask(String currId,int dayFlag){
			this.currId=currId;
			this.dayFlag=dayFlag;
		}
        @Override
		protected EcgData doInBackground(Void... arg0) {	
    		// Logs in with the stored credentials on the same HttpClient before each record
    		// request; the login response is not read.
    		MyApplication myApp = (MyApplication) getApplication();
    		LoginInfo loginfo = AppSpData.getLoginInfo();
    		
    		List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
    		paramList.add(new BasicNameValuePair("username", loginfo.getUsername()));
    		paramList.add(new BasicNameValuePair("password", loginfo.getPassword()));
    		
    		HttpUtil.doPostAndGetJSONObject("https://www.ecg-cloud.example/user/login", paramList, myApp.getHttpClient());
    		JSONObject json;
    			// Flag 1 asks for the next record, 2 the previous one, both relative to currId.
    			// Flag 3 asks for the last record of the date in currId, and any other value gets
    			// the latest record by GET.
    			switch(dayFlag){
    			case 1:
    				List<BasicNameValuePair> paramIdn = new ArrayList<BasicNameValuePair>();
    				paramIdn.add(new BasicNameValuePair("curr-id",currId));
    				json = HttpUtil.doPostAndGetJSONObject("http://www.ecg-cloud.example/ecg/next", paramIdn, myApp.getHttpClient());
    				break;
    			case 2:
    				List<BasicNameValuePair> paramIdp = new ArrayList<BasicNameValuePair>();
    				paramIdp.add(new BasicNameValuePair("curr-id",currId));
    				json = HttpUtil.doPostAndGetJSONObject("http://www.ecg-cloud.example/ecg/previous", paramIdp, myApp.getHttpClient());
    				break;
    			case 3:
    				List<BasicNameValuePair> paramIdd = new ArrayList<BasicNameValuePair>();
    				paramIdd.add(new BasicNameValuePair("date",currId));
    				json = HttpUtil.doPostAndGetJSONObject("http://www.ecg-cloud.example/ecg/day-last", paramIdd, myApp.getHttpClient());
    				break;
    			default:
	    	    	json = HttpUtil.doGetAndGetJSONObject("http://www.ecg-cloud.example/ecg/last", myApp.getHttpClient());
			    	break;
	    		}
    		EcgData info = new EcgData();
    		// If the response is null or lacks a field, display stays null and onPostExecute keeps
    		// the current strip.
    		if(json != null){
				try {
					JSONArray ja = json.getJSONArray("data");
					
					String  time = json.getString("time");
					String  fs = json.getString("fs");
					// These activity fields are set on the worker thread; onPostExecute shows date
					// and the arrow buttons send id.
					date = time;
					id=json.getString("id");
					info.setData(ja);
					info.setFs(fs);
					info.setTime(time);
					info.setId(id);
					
					int[] ecg = info.getData();
					int l = ecg.length;
					// Puts 1500 entries of value 1000 in front of the record, so a 5000-sample
					// record yields a 6500-entry strip and playback begins on a flat line.
					display = new int[l + 1500];
					for(int i=0;i<l+1500;i++)
					{
						if(i<1500)
						{
							display[i] = 1000;
						}
						else
						{
							display[i] = ecg[i - 1500];
						}
					}
					Log.i("ecglength",""+ecg.length);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}
    		return info;
    	} 	
    	@Override 	
    	protected void onPostExecute(EcgData info){ 	
    		// ecg is taken from the result even when the request failed; a null ecg makes the next
    		// playback step mark end of file, and the toast tells the user no data was fetched.
    		ecg = info.getData();
    		if(display != null)
    			ecgdisplay = display;
    		dataCursor = 1500; // the strip's 3000 points hold 1500 of padding and the record's first 1500 samples
    		ecgDataSet.isEndOfFile = false;
    		if(ecg == null)
    			Toast.makeText(getApplicationContext(), "暂时未取到数据，请退出重试", Toast.LENGTH_SHORT).show();
        		editText_choosetime=(TextView) findViewById(R.id.editText_choosetime);
            // After a failed request date still holds the previous record's time, so the label is
            // unchanged.
            editText_choosetime.setText(date);
    	} 
    }
  
/**
 * The left arrow loads the record before the current id (flag 2) and the right arrow the one after
 * it (flag 1).
 */
@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.imageView_ecg_back:
			finish();
			break;
		case R.id.imageView_left:
			new GetEcgInfoTask(id,2).execute();
			break;
		case R.id.imageView_right:
			
			new GetEcgInfoTask(id,1).execute();
			break;
		}
	}
}
