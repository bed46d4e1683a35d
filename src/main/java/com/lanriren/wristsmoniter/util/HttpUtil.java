/*
 * Wraps Apache HttpClient calls that send form, query-string, JSON or multipart requests and parse
 * the UTF-8 response body as JSON. Callers pass in their own client, so cookies and parameters set
 * here persist across calls on that client. The form POST also copies the client's cookies into
 * MyApplication after each response. The JSONObject helpers return null when the body is not valid
 * JSON and turn an IOException into a failed result from makeJsonResult, while uploadFile lets
 * every exception reach the caller.
 */
package com.lanriren.wristsmoniter.util;

import android.os.Build;
import android.util.Log;

import com.lanriren.wristsmoniter.application.MyApplication;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
	private static final String TAG = HttpUtil.class.getCanonicalName();

	static {
		// Disables HTTP keep-alive only on platform versions before Froyo; the static block runs
		// once, when the class is first loaded.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
	}

	/**
	 * Sends params as a URL-encoded UTF-8 form body. The 3-second socket read timeout is set on
	 * the shared client's params, so it stays in force for later calls on that client.
	 */
	public static JSONObject doPostAndGetJSONObject(String url,
			List<BasicNameValuePair> params, DefaultHttpClient httpClient) {
		HttpPost httpPost = new HttpPost(url);
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			httpClient.getParams().setIntParameter(
					HttpConnectionParams.SO_TIMEOUT, 3000);
			HttpResponse response = httpClient.execute(httpPost);
			String data = EntityUtils.toString(response.getEntity(), "UTF-8");
			Log.d(TAG, "HTTP Response: " + data);
			// Stores every cookie the client now holds, not only those from this response, in the
			// application-wide cookie holder.
			List<Cookie> cookies = httpClient.getCookieStore().getCookies();
			MyApplication.setAppCookie(cookies);
			JSONObject result = null;
			try {
				result = new JSONObject(data);
			} catch (JSONException e) {
				Log.i(TAG, "解析json失败。" + e.getMessage() + ", data:" + data);
			}
			return result;
		} catch (IOException e) {
			try {
				// 网络出错了
				return makeJsonResult(false, "请检查网路连接");
			} catch (JSONException e1) {
			}
		}
		// Reached only if building the failure object itself throws JSONException.
		return null;
	}
	
	
	public static JSONObject doGetAndGetJSONObject(String url, List<BasicNameValuePair> params, DefaultHttpClient httpClient) {
	
		// Appends params as a UTF-8 encoded query string, so url must not already carry a query;
		// base?a=1 plus b=2 would give base?a=1?b=2.
		HttpGet httpget = new HttpGet(url + "?" + URLEncodedUtils.format(params, "UTF-8"));
		try {
			HttpResponse response = httpClient.execute(httpget);
			httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 3000);
			String data = EntityUtils.toString(response.getEntity(), "UTF-8");
			Log.d(TAG, "HTTP Response: " + data);
			JSONObject result = null;
			try{
				result = new JSONObject(data);
			}catch(JSONException e){
				Log.i(TAG, "解析json失败。"+ e.getMessage() +", data:" + data );
			}
			return result;
		} catch (IOException e) {
			Log.i(TAG, e.getMessage());
			try{
				// 网络出错了
				return makeJsonResult(false, "请检查网路连接");
			}catch(JSONException e1){}
		}
		return null;
	}
	
	
	public static JSONObject doPostAndGetJSONObject(String url,
			JSONObject jsonObject, DefaultHttpClient httpClient) {
		HttpPost httpPost = new HttpPost(url);
		try {

			// Serializes the object to a UTF-8 body with an explicit application/json content
			// type.
			StringEntity strEntity = new StringEntity(jsonObject.toString(), "UTF-8");
			strEntity.setContentType("application/json; charset=UTF-8");
			httpPost.setEntity(strEntity);
			httpClient.getParams().setIntParameter(
					HttpConnectionParams.SO_TIMEOUT, 3000);
			HttpResponse response = httpClient.execute(httpPost);
			String data = EntityUtils.toString(response.getEntity(), "UTF-8");
			Log.d(TAG, "HTTP Response: " + data);
			JSONObject result = null;
			try {
				result = new JSONObject(data);
			} catch (JSONException e) {
				Log.i(TAG, "解析json失败。" + e.getMessage() + ", data:" + data);
			}

			return result;

		} catch (IOException e) {
			Log.i(TAG, e.getMessage());
			try {
				// 网络出错了
				return makeJsonResult(false, "请检查网路连接");
			} catch (JSONException e1) {
			}
		}
		return null;
	}

	/**
	 * Unlike the other variants, this one sets no timeout, so the client's existing settings
	 * apply.
	 */
	public static JSONObject doGetAndGetJSONObject(String url,
			DefaultHttpClient httpClient) {
		HttpGet httpget = new HttpGet(url);
		try {
			HttpResponse response = httpClient.execute(httpget);
			String data = EntityUtils.toString(response.getEntity(), "UTF-8");
			Log.d(TAG, "HTTP Response: " + data);
			JSONObject result = null;
			try {
				result = new JSONObject(data);
			} catch (JSONException e) {
				Log.i(TAG, "解析json失败。" + e.getMessage() + ", data:" + data);
			}
			return result;
		} catch (IOException e) {
			// Logs the stack trace too, then maps the failure to the same failed result as the
			// other helpers.
			Log.i(TAG, e.getMessage(), e);
			try {
				// 网络出错了
				return makeJsonResult(false, "请检查网路连接");
			} catch (JSONException e1) {
			}
		}
		return null;
	}

	/**
	 * A success result carries the message under msg and a failure under errorMsg; within this
	 * file it is only called with isSuccess false.
	 */
	private static JSONObject makeJsonResult(boolean isSuccess, String msg)
			throws JSONException {
		JSONObject json = new JSONObject();
		if (isSuccess) {
			json.put("result", "success");
			json.put("msg", msg);
		} else {
			json.put("result", "failed");
			json.put("errorMsg", msg);
		}
		return json;
	}

	/**
	 * Expects an object whose data member is an array. It returns null when the body fails JSON
	 * parsing or has no data key, but an empty array on a network error, so callers must handle
	 * both.
	 */
	public static JSONArray doGetAndGetJSONArrary(String url, DefaultHttpClient httpClient) {
		JSONArray jar = null;
		HttpGet httpget = new HttpGet(url);  
		HttpResponse response;
		try {
			response = httpClient.execute(httpget);

			String data =EntityUtils.toString(response.getEntity(),"UTF-8");
			try {
				JSONObject jo = new JSONObject(data);
				jar = (JSONArray) jo.get("data");
				Log.d(TAG, "HTTP Response: " + jar);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			Log.i(TAG, "");
			jar=new JSONArray();
		}
		return jar;
	}
	/**
	 * Same contract as doGetAndGetJSONArrary, except that the body itself must be the top-level
	 * array.
	 */
	public static JSONArray doGetAndGetJSONArraryNOdata(String url, DefaultHttpClient httpClient) {
		JSONArray jar = null;
		HttpGet httpget = new HttpGet(url);  
		HttpResponse response;
		try {
			response = httpClient.execute(httpget);

			String data =EntityUtils.toString(response.getEntity(),"UTF-8");
			try {
				jar = new JSONArray(data);
				Log.d(TAG, "HTTP Response: " + jar);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			Log.i(TAG, "");
			jar=new JSONArray();
		}
		return jar;
	}
	/**
	 * 执行Http的上传文件，返回执行后结果
	 * 
	 * @param httpClient
	 * @param url
	 * @param path
	 * @return JSONObject
	 */
	public static JSONObject uploadFile(HttpClient httpClient,String url, String path) throws Exception{
		// 设置参数
		httpClient.getParams().setParameter(
				CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

		HttpPost httppost = new HttpPost(url);

		// Builds a browser-compatible multipart body with one part named file, which streams the
		// file at path.
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		// 把文件转换成流对象FileBody

		FileBody fileBody = new FileBody(new File(path));
		builder.addPart("file", fileBody);
		HttpEntity entity = builder.build();
		httppost.setEntity(entity);
		// 发送请求
		HttpResponse response = httpClient.execute(httppost);
		String data = EntityUtils.toString(response.getEntity(), "UTF-8");
		Log.d(TAG, "HTTP Response: " + data);
		// Any network, file or parse error reaches the caller rather than becoming a failed
		// result; a reply that is not JSON throws JSONException here.
		return new JSONObject(data);
	}
}
