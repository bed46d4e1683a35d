package com.lanriren.wristsmoniter.data;

/**
 * 登录信息。username is null when nobody has logged in.
 */
public class LoginInfo {
	String username;
	String password;

	public LoginInfo(String username, String password) {
		this.username = username;
		this.password = password;
	}
	public String getUsername() {
		return username;
	}
	public String getPassword() {
		return password;
	}
}
