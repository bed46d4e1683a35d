/*
 * Shows an image picked by URI inside a movable view behind a clip frame, and on confirm saves the
 * framed square as a PNG at Constants.TOUXIANGPATH and returns RESULT_OK. Setup waits for the
 * first window focus, because view sizes and screen positions are only known once layout has run.
 * That setup stores the clip view's screen position in pos. The crop step later reuses pos to cut
 * the square out of a screenshot of the whole window.
 */
package com.lanriren.wristsmoniter.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.util.Constants;
import com.lanriren.wristsmoniter.view.ClipView;
import com.lanriren.wristsmoniter.view.MyImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class CropPicActivity extends Activity implements View.OnClickListener{

	private LinearLayout titleBack;
	private TextView titleOk;
	private MyImageView srcPic;
	private ClipView clipview;
	/**
	 * Filled once in onWindowFocusChanged with the clip view's screen x and y; getBitmap adds
	 * pos[1] to move the crop below the views above the clip view.
	 */
	private int[] pos = new int[2];
	/**
	 * Focus changes many times during the activity's life; this flag makes loading and sizing run
	 * only on the first one.
	 */
	private boolean first = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_pic);
		
		titleBack = (LinearLayout)findViewById(R.id.backLayout);
		titleOk = (TextView)findViewById(R.id.titleOk);
		srcPic = (MyImageView)findViewById(R.id.srcPic);
		clipview = (ClipView)findViewById(R.id.clipview);
		
		titleBack.setOnClickListener(this);
		titleOk.setOnClickListener(this);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		if(first){
			first = false;
			
			//get Intent
			Intent intent = getIntent();
			Uri uri = intent.getExtras().getParcelable("uri");
			
			//set default movable pic region size
			DisplayMetrics dm1 = new DisplayMetrics();
			// Both sides are set to the clip height, so the movable region starts out square.
			dm1.widthPixels = clipview.getClipHeight();
			dm1.heightPixels = clipview.getClipHeight();
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			clipview.getLocationOnScreen(pos);
			
			// Keeps only the screen height from the clip view's top edge downward.
			dm.heightPixels = dm.heightPixels - pos[1];
			srcPic.setdm(dm);
			srcPic.setSizeDm(dm1);
			srcPic.setMode(4);
			
			//set default image
			try{
				BitmapFactory.Options opt = new BitmapFactory.Options();  
		        opt.inSampleSize = 1;  
		        // The first decode only reads the image's size and allocates no pixels.
		        opt.inJustDecodeBounds = true;
		        BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, opt);
		        // Estimates 4 bytes per pixel, so a 1000x400 image needs 1,600,000 bytes, more
		        // than 4000*300 = 1,200,000, and is decoded at half width and half height.
		        if(opt.outHeight * opt.outWidth * 4 > 4000 * 300){
		        	opt.inSampleSize = 2;
		        }
		        opt.inJustDecodeBounds = false;
		        // A second stream is opened because the bounds pass has already consumed the
		        // first.
		        Bitmap bmp = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, opt);
		        srcPic.setImageBitmap(bmp);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	//get clip bitmap
	private Bitmap getBitmap(){
	
		//take screenshot
		Bitmap screenShoot = takeScreenShot();
		
		int width = clipview.getWidth();
		int height = clipview.getHeight();
		
		// Cuts a square with side height/2, centred across the width and starting height/4 below
		// pos[1]; for a 1080x1600 clip view that is an 800-pixel square at x 140, y 400+pos[1].
		Bitmap finalBitmap = Bitmap.createBitmap( screenShoot, (width-height/2)/2, height/4 + pos[1], height/2, height/2 );
        
        return finalBitmap;
	}
		
	//take screenshot
		private Bitmap takeScreenShot(){
			
			View view = getWindow().getDecorView();
			
			//open cache
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();
			
			// The cache covers the whole decor view, so the crop in getBitmap uses window
			// coordinates.
			return view.getDrawingCache();
			
		}

		
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.backLayout:
			finish();
			break;
		case R.id.titleOk:
			//get clip bitmap
			Bitmap clipBitmap = getBitmap();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument 0 has no effect on the output.
			clipBitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
			byte[] bitmapByte = baos.toByteArray();
			File file = new File(Constants.TOUXIANGPATH);
			
			try {
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(bitmapByte);
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			Intent intent = new Intent();
			// The result carries no data; the caller reads the saved file at the fixed path.
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

}
