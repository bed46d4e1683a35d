/*
 * Static helpers shared across screens: turning gender codes and calendar dates into Chinese
 * display labels, fetching a URL body as bytes over a caller-supplied HttpClient, PNG-encoding
 * bitmaps, toggling an EditText hint on focus, and null-tolerant string comparisons.
 * drawableFromUrl and downloadFile both go through the private getUrlAsBytes, so each holds the
 * whole response in memory before decoding or writing it. The shared sdf formatter is used by
 * getDateStr only for dates more than three days old.
 */
package com.lanriren.wristsmoniter.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class CommonUtils {
	
	/**
	 * Maps 0 to male and 1 to female; any other code, e.g. 2 or -1, keeps the default label
	 * meaning undisclosed.
	 */
	public static String genderToChinese(int gender){
		String result = "保密";
		switch (gender) {
		case 0:
			result="男";
			break;
		case 1:
			result="女";
			break;

		default:
			break;
		}
		return result;
	}
	
	
	/**
	 * One static yyyy-MM-dd formatter, shared by every getDateStr call.
	 */
	@SuppressLint("SimpleDateFormat")
	public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Returns null rather than throwing when the bytes are not a decodable image, because
	 * BitmapFactory.decodeStream returns null in that case; network failures still propagate as
	 * IOException.
	 */
	public static Drawable drawableFromUrl(HttpClient httpClient, String url) throws IOException {
		byte[] picData = getUrlAsBytes(httpClient, url);
		ByteArrayInputStream is = new ByteArrayInputStream(picData);
		Bitmap b = BitmapFactory.decodeStream(is);
		Drawable d = null;
		if (b != null) {
			d = new BitmapDrawable(null, b);
		} 
		return d;
	}

	/**
	 * Reads the whole entity into memory whatever the HTTP status code, so an error page's body
	 * comes back like any other content.
	 */
	private static byte[] getUrlAsBytes(HttpClient httpClient, String url)
			throws IOException, ClientProtocolException {

		HttpGet request = new HttpGet(url);
		HttpResponse response = httpClient.execute(request);
		return EntityUtils.toByteArray(response.getEntity());
	}
	
	/**
	 * 根据url和绝对路径下载图片数据
	 * @param httpClient
	 * @param url 图片资源地址
	 * @param path 图片本地存储路径
	 * @return 是否下载成功
	 * @throws Exception
	 */
	public static boolean downloadFile(HttpClient httpClient,String url, String path) throws Exception{  
		// Returns true only when both the fetch and the write finish; every failure is thrown
		// instead, so false is never returned. The finally block closes the stream even when write
		// throws.
		FileOutputStream fos = null;  
        try {  
            byte[] picData = getUrlAsBytes(httpClient, url);
            fos = new FileOutputStream(path);
            fos.write(picData);  
        }  
        finally{ 
        	if(fos != null){
        		fos.close();  
        	}
        }  
        return true;
    }  
	
	
	/**
	 * PNG is lossless, so the quality value 100 has no effect. Recycling happens after compress,
	 * so the pixels are still valid while encoding; when needRecycle is true the caller must not
	 * use bmp afterwards.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
	    ByteArrayOutputStream output = new ByteArrayOutputStream();
	    bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
	    if (needRecycle) {
	      bmp.recycle();
	    }
	    
	    byte[] result = output.toByteArray();
	    try {
	      // Closing a ByteArrayOutputStream does not affect the result array that was already
	      // copied out.
	      output.close();
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	    
	    return result;
	}
	
	
	/**
	 * The hint is captured once, when the listener is built, so getHint() must be non-null at that
	 * point. On focus the hint is cleared and the cursor shown; on blur the original hint returns
	 * only if the field is still empty.
	 */
	public static View.OnFocusChangeListener autoHintOnFocusChangeListener(final EditText editText) {
		final String hint = editText.getHint().toString();
		return new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					editText.setCursorVisible(true);
					editText.setHint("");
				}else{
					editText.setCursorVisible(false);
					if(editText.getText() == null || editText.getText().toString().length() ==0 ){
						editText.setHint(hint);
					}
				}
			}
		};
	}
	
	
	/**
	 * Two nulls count as different, so isSameString(null, null) is false.
	 */
	public static boolean isSameString(String str1, String str2){
		return str1 != null && str2 != null && str1.equals(str2);
	} 
	
	public static boolean hasSameText(TextView tv1,TextView tv2){
		
		// Uses the same rule, so two views holding empty text compare equal, but a null text never
		// does.
		return tv1.getText() != null && tv2.getText() != null && isSameString(tv1.getText().toString(),tv2.getText().toString());
	} 

	/**
	 * Buckets the elapsed time in 24-hour windows, not calendar days. For example, 30 hours ago
	 * yields yesterday even if that was two calendar days back. Any instant after now yields
	 * future, and anything beyond 72 hours shows the yyyy-MM-dd date.
	 */
	public static String getDateStr(Calendar calendar) {
		long diff = System.currentTimeMillis() - calendar.getTimeInMillis();
		
		if(diff < 0){
			return "未来";
		}
		long MILL_DAY = 1000L * 60 * 60 * 24;
		if(diff >= 0 && diff <= MILL_DAY){
			return "今天";
		}else if(diff > MILL_DAY && diff <= 2 * MILL_DAY ){
			return "昨天";
		}
		else if(diff > 2 * MILL_DAY && diff <= 3 * MILL_DAY ){
			return "前天";
		}else{
			return sdf.format(calendar.getTime());
		}
	}


	/**
	 * Compares the year, month and day-of-month fields, so unlike getDateStr it follows calendar
	 * days as each calendar's own time zone reports them.
	 */
	public static boolean isToday(Calendar c) {
		Calendar today =  Calendar.getInstance();
		return today.get(Calendar.YEAR) == c.get(Calendar.YEAR) && today.get(Calendar.MONTH) == c.get(Calendar.MONTH) && today.get(Calendar.DATE) == c.get(Calendar.DATE);
	}
	

}
