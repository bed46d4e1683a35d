/*
 * Reads the status fields of a server JSON reply. isSuccess counts only the value true under
 * result as success and throws RuntimeException when the key is missing; errorMsg logs and returns
 * null when error-msg is absent.
 */
package com.lanriren.wristsmoniter.util;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

	private static final String TAG = "JSONUtil";

	private static final String ERROR_MSG_KEY = "error-msg";
	private static final String RESULT_KEY = "result";

	public static boolean isSuccess(JSONObject data){
		try {
			return "true".equals(data.getString(RESULT_KEY));
		} catch (JSONException e) {
			Log.e(TAG, "获取操作结果boolean失败" + e.getMessage()+",data:" + data);
			throw new RuntimeException("获取操作结果boolean失败" + e.getMessage()+",data:" + data);
		}

	}

	public static String errorMsg(JSONObject data){
		String msg = null;
		try {
			msg = data.getString(ERROR_MSG_KEY);
		} catch (JSONException e) {
			Log.e(TAG, "获取操作结果boolean失败" + e.getMessage()+",data:" + data);
		}
		return msg;
	}
}
