package com.lanriren.wristsmoniter.data;

/**
 * 脉搏：一天的读数, the same shape as Heartrate.
 */
public class Pulse extends Heartrate {

	public Pulse() {

	}
	public Pulse(String status) {
		super(status);
	}
	public Pulse(String date, String s2, int[] value, String[] raw) {
		super(date, s2, value, raw);
	}
}
