/*
 * One IM friend. Only the nickname can be read back, and that is what MainActivity lists; the user
 * id and username have setters but no getters here.
 */
package com.lanriren.wristsmoniter.data;

/**
 * 环信好友
 */
public class ImFriend {
	String nickname;
	String userId;
	String username;

	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setUsername(String username) {
		this.username = username;
	}
}
