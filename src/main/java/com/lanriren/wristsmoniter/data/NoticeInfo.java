/*
 * An immutable notice whose read flag, time, message, user id, level and id all come from the
 * constructor as strings. The user id and level have no getter here.
 */
package com.lanriren.wristsmoniter.data;

/**
 * 通知。read is "true" once the notice has been read.
 */
public class NoticeInfo {
	/**
	 * Kept as a string rather than a boolean, so callers compare it with "true".
	 */
	String read;
	String time;
	String msg;
	String userID;
	String level;
	String id;

	public NoticeInfo(String read, String time, String msg, String userID, String level, String id) {
		this.read = read;
		this.time = time;
		this.msg = msg;
		this.userID = userID;
		this.level = level;
		this.id = id;
	}
	public String getRead() {
		return read;
	}
	public String getTime() {
		return time;
	}
	public String getMsg() {
		return msg;
	}
	public String getId() {
		return id;
	}
}
