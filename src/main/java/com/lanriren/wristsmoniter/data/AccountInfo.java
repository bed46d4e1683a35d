/*
 * Holds an account's send count, balance and remaining SMS count. The balance is stored as given
 * but read back divided by 100.
 */
package com.lanriren.wristsmoniter.data;

/**
 * 剩余次数，余额
 *
 */

public class AccountInfo {
   int send_count;
   double balance;
   int left_sms;
   
   public AccountInfo() {
	   
   }
   
   public AccountInfo(int send_count, double balance, int left_sms) {
	   this.send_count = send_count;
	   this.balance = balance;
	   this.left_sms = left_sms;
   }


public int getSend_count() {
	return send_count;
}
public void setSend_count(int send_count) {
	this.send_count = send_count;
}
public double getBalance() {
	// Example: after setBalance(1250) this returns 12.5. The setter does not scale, so a value
	// read here and set back shrinks 100 times.
	return balance/100;
}
public void setBalance(double balance) {
	this.balance = balance;
}
public int getLeft_sms() {
	return left_sms;
}
public void setLeft_sms(int left_sms) {
	this.left_sms = left_sms;
}
   
}
