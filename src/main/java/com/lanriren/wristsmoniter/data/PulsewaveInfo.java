package com.lanriren.wristsmoniter.data;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 脉搏波记录：samples, fs, time and id of one recording. getData is null until setData.
 */
public class PulsewaveInfo {
	int[] data;
	String fs;
	String time;
	String id;

	public PulsewaveInfo() {

	}
	public int[] getData() {
		return data;
	}
	public void setData(JSONArray ja) throws JSONException {
		data = new int[ja.length()];
		for (int i = 0; i < data.length; i++) {
			data[i] = ja.getInt(i);
		}
	}
	public void setFs(String fs) {
		this.fs = fs;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setId(String id) {
		this.id = id;
	}
}
