package com.lanriren.wristsmoniter.data;

/**
 * 血压：一天的读数。The one-argument form only carries a task's status ("true", "false" or "null").
 */
public class Bloodpressure {
	String date;
	int[] high;
	int[] low;
	String status;

	public Bloodpressure() {

	}
	public Bloodpressure(String status) {
		this.status = status;
	}
	public Bloodpressure(String date, int[] high, int[] low) {
		this.date = date;
		this.high = high;
		this.low = low;
	}
	public String getDate() {
		return date;
	}
	public int[] getHigh() {
		return high;
	}
	public int[] getLow() {
		return low;
	}
	public String getStatus() {
		return status;
	}
}
