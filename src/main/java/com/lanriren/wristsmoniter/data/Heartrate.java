package com.lanriren.wristsmoniter.data;

/**
 * 心率：一天的读数。The one-argument form only carries a task's status ("true", "false" or "null").
 */
public class Heartrate {
	String date;
	int[] value;
	String status;

	public Heartrate() {

	}
	public Heartrate(String status) {
		this.status = status;
	}
	public Heartrate(String date, String s2, int[] value, String[] raw) {
		this.date = date;
		this.value = value;
	}
	public String getDate() {
		return date;
	}
	public int[] getValue() {
		return value;
	}
	public String getStatus() {
		return status;
	}
}
