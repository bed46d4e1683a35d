package com.lanriren.wristsmoniter.data;

/**
 * 脉搏：一天的读数。The one-argument form only carries a task's status ("true", "false" or "null").
 */
public class Pulse {
	String date;
	int[] value;
	String status;

	public Pulse() {

	}
	public Pulse(String status) {
		this.status = status;
	}
	public Pulse(String date, String s2, int[] value, String[] raw) {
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
