/*
 * Holds the first registration page's username, password and phone number as plain strings. They
 * are filled either through the three-argument constructor, or on an empty instance set field by
 * field. No value is checked here.
 */
package com.lanriren.wristsmoniter.data;

/**
 * 注册：基本信息
 */
public class BasicRegInfo {
	String username;
	String password;
	String phoneNO;

	public BasicRegInfo() {

	}
	public BasicRegInfo(String username, String password, String phoneNO) {
		this.username = username;
		this.password = password;
		this.phoneNO = phoneNO;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getPhoneNO() {
		return phoneNO;
	}
	public void setPhoneNO(String phoneNO) {
		this.phoneNO = phoneNO;
	}
}
