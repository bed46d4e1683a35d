/*
 * An immutable pair of IM username and password. MainActivity reads it when the launching intent
 * gives no username.
 */
package com.lanriren.wristsmoniter.data;

/**
 * 环信登录信息
 */
public class IMLoginInfo {
	String imUsername;
	String imPassword;

	public IMLoginInfo(String imUsername, String imPassword) {
		this.imUsername = imUsername;
		this.imPassword = imPassword;
	}
	public String getImUsername() {
		return imUsername;
	}
	public String getImPassword() {
		return imPassword;
	}
}
