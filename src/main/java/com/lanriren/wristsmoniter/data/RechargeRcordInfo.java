/*
 * An immutable recharge record holding the success flag, time and payment channel, all as strings.
 */
package com.lanriren.wristsmoniter.data;

/**
 * 充值记录。type is the payment channel.
 */
public class RechargeRcordInfo {
	/**
	 * A string rather than a boolean, so callers compare its text.
	 */
	String isSuccess;
	String time;
	String type;

	public RechargeRcordInfo(String isSuccess, String time, String type) {
		this.isSuccess = isSuccess;
		this.time = time;
		this.type = type;
	}
	public String getIsSuccess() {
		return isSuccess;
	}
	public String getTime() {
		return time;
	}
	public String getType() {
		return type;
	}
}
