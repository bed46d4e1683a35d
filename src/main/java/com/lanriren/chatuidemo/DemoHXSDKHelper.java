package com.lanriren.chatuidemo;

import android.content.Context;

import com.easemob.EMCallBack;
import com.lanriren.chatuidemo.domain.User;

import java.util.Map;

/**
 * Stand-in for the IM SDK wrapper (the IM SDK, a sign-in service, is not rebuilt): holds the IM
 * account (user name, password) and contact list.
 */
public class DemoHXSDKHelper {
	private String hxId;
	private String password;
	private Map<String, User> contactList;

	/** Nothing to start: there is no IM SDK. */
	public void onInit(Context context) {
	}

	public String getHXId() {
		return hxId;
	}

	public void setHXId(String hxId) {
		this.hxId = hxId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Map<String, User> getContactList() {
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	/**
	 * Clears the account and contacts, then reports success.
	 */
	public void logout(EMCallBack callback) {
		hxId = null;
		password = null;
		contactList = null;
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
