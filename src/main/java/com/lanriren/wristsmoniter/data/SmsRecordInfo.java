/*
 * Holds a payment amount and a time for one SMS record, both kept as unparsed strings. The only
 * constructor needs both values.
 */
package com.lanriren.wristsmoniter.data;

public class SmsRecordInfo {
    String paymoney;
    String time;
	public String getPaymoney() {
		return paymoney;
	}
	public void setPaymoney(String paymoney) {
		this.paymoney = paymoney;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public SmsRecordInfo(String paymoney, String time) {
		this.paymoney = paymoney;
		this.time = time;
	}


    
}
